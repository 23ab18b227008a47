/*
 * Customizes how a WebView inside a BaseActivity handles SSL errors, resource requests, finished
 * pages and navigation. Every resource request first asks EmotionHelper for a local emotion image,
 * then interceptAvatar for the user's avatar, and only then falls back to normal loading. Every
 * navigation is taken over: tel: links can be swallowed, and other URLs go to UriJumpHelper with
 * or without its scheme whitelist, so the WebView never follows a link itself. The flags are set
 * through the constructors or chained setters and are read on each callback.
 */
package com.jalvanex.ithome.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.helpers.EmotionHelper;
import com.jalvanex.ithome.helpers.IThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.CommonUtils;

import java.io.InputStream;

import org.jetbrains.annotations.Nullable;

public class AppWebViewClient extends WebViewClient {

    /**
     * When true, tel: links are consumed with no action; only the two-argument constructor sets
     * it.
     */
    private boolean interceptTel = false;
    private boolean reloadOnError = false;
    /**
     * Defaults to true, so navigation uses handleJumpIgnoreSchemeWhitelist unless a caller turns
     * it off.
     */
    private boolean ignoreSchemeWhitelist = true;

    private BaseActivity activity;

    public AppWebViewClient(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    public AppWebViewClient(BaseActivity activity, boolean interceptTel) {
        super();
        this.activity = activity;
        this.interceptTel = interceptTel;
    }

    public AppWebViewClient setReloadOnError(boolean reloadOnError) {
        this.reloadOnError = reloadOnError;
        return this;
    }

    public AppWebViewClient setIgnoreSchemeWhitelist(boolean ignoreSchemeWhitelist) {
        this.ignoreSchemeWhitelist = ignoreSchemeWhitelist;
        return this;
    }

    /**
     * Leaves the choice to the user: the handler stays pending until a button calls proceed or
     * cancel. The host shown comes from parsing the failing URL.
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        AlertDialog.Builder dialogBuilder = CommonUtils.createAlertDialogBuilder(activity);
        dialogBuilder.setMessage("网站(" + Uri.parse(error.getUrl()).getHost() + ")的SSL证书可能存在问题，是否继续？");
        dialogBuilder.setPositiveButton("忽略并继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                handler.proceed();
            }
        });
        dialogBuilder.setNegativeButton("停止并退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                handler.cancel();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Emotions are checked before the avatar, as in the string-URL overload, so a URL that
     * EmotionHelper claims never reaches the avatar check.
     */
    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        final Context context = view.getContext();
        String url = request.getUrl().toString();
        WebResourceResponse emotionResponse = EmotionHelper.getEmotionResponseByUrl(context, url);
        if (emotionResponse != null) {
            return emotionResponse;
        }
        WebResourceResponse avatarResponse = interceptAvatar(view, url);
        if (avatarResponse != null) {
            return avatarResponse;
        }

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Injects a copyToAppClickboard function that forwards text to a JavaScript object named
     * copyTool with a fixed success hint. It runs after each page load and is skipped in
     * NewsInfoActivity, LapinInfoActivity and LiveActivity.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!(activity instanceof NewsInfoActivity)
                && !(activity instanceof LapinInfoActivity)
                && !(activity instanceof LiveActivity)) {
            view.loadUrl("javascript:function copyToAppClickboard(copyText){copyTool.notifyAppCopyText(copyText, \"复制成功\");}");
        }
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse emotionResponse = EmotionHelper.getEmotionResponseByUrl(view.getContext(), url);
        if (emotionResponse != null) {
            return emotionResponse;
        }
        WebResourceResponse avatarResponse = interceptAvatar(view, url);
        if (avatarResponse != null) {
            return avatarResponse;
        }
        return super.shouldInterceptRequest(view, url);
    }

    // Serves the user's avatar (or the default one) for the placeholder avatar URL
    @Nullable
    public static WebResourceResponse interceptAvatar(WebView view, String url) {
        // Only an exact match on the placeholder URL is served. Any other URL returns null, so the
        // caller moves on to the next lookup.
        if ("https://selfavatar.example/self.jpg".equals(url)) {
            Bitmap bitmap = UserInfoController.getInstance().getAvatarBitmap();
            // Falls back to the bundled round default avatar, so the response always carries an
            // image.
            if (bitmap == null) {
                Context context = view.getContext();
                Drawable dr = context.getDrawable(R.drawable.avatar_default_cir);
                bitmap = CommonUtils.drawableToBitmap(dr);
            }
            InputStream inputStream = CommonUtils.bitmapToStream(bitmap);
            // The MIME type comes from the URL's extension, not from the bitmap. For the
            // placeholder ending in .jpg, getFileExtensionFromUrl yields jpg, which maps to
            // image/jpeg.
            WebResourceResponse response = new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)),
                    "UTF-8",
                    inputStream);
            return response;
        } else {
            return null;
        }
    }

    /**
     * Always returns true, so the WebView loads nothing itself. With interceptTel on, TEL:123
     * matches after lowercasing and is dropped. Every other URL goes to UriJumpHelper, including
     * tel: when interception is off.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (interceptTel && !TextUtils.isEmpty(url) && url.toLowerCase().startsWith("tel:")) {
            return true;
        } else {
            if (ignoreSchemeWhitelist) {
                UriJumpHelper.handleJumpIgnoreSchemeWhitelist(activity, url);
            } else {
                UriJumpHelper.handleJump(activity, url);
            }
            return true;
        }
    }

    /**
     * Confirms with the user before passing the URL to IThemeHelper.downloadThemeZip; choosing no
     * just closes the dialog.
     */
    private static void promptThemeDownload(Context context, final String url) {
        CommonUtils.createAlertDialogBuilder(context).setMessage("检测到动态主题，是否下载？").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IThemeHelper.downloadThemeZip(context, url);
            }
        }).setNegativeButton("否", null).show();
    }

}
