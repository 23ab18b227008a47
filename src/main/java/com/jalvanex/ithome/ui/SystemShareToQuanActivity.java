/*
 * Handles text shared into the app from another app's share menu. It pulls a URL and a title out
 * of the intent extras and shows them with an optional site icon. The user then picks one of two
 * targets that open QuanNewPostActivity. Without a URL the screen closes at once. Otherwise
 * fetchIconUrl downloads the page on a pool thread and looks for an apple-touch-icon link. It
 * reports back through a callback to updateContent, which fills the views and loads the icon with
 * Glide.
 */
package com.jalvanex.ithome.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.views.HandlerUtils;
import com.jalvanex.ithome.views.RoundCornerImageView;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 处理系统浏览器分享至，获取分享内容
 */

public class SystemShareToQuanActivity extends BaseToolBarActivity {

    @BindView(R.id.rl_root)
    RelativeLayout rl_root;
    @BindView(R.id.pb_system_share)
    ProgressViewMe pb_system_share;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.iv_logo)
    RoundCornerImageView iv_logo;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_source)
    TextView tv_source;
    @BindView(R.id.iv_quan_logo)
    ImageView iv_quan_logo;
    @BindView(R.id.iv_tougao_logo)
    ImageView iv_tougao_logo;

    /**
     * Filled by loadSharedLink and passed unchanged to QuanNewPostActivity by both click handlers.
     */
    private String shareTitle;
    private String sourceText;
    private String shareUrl;
    private String imageUrl;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_system_share);
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);
        loadSharedLink();
    }

    private void loadSharedLink() {
        setToolbarTitle(getString(R.string.app_name));

        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        shareTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
        sourceText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (bundle != null) {
            // When extras exist, the subject replaces the EXTRA_TITLE read above, even if the
            // subject is empty.
            shareTitle = bundle.getString(Intent.EXTRA_SUBJECT);
            String text = bundle.getString(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                shareUrl = CommonUtils.extractUrl(text);
                if (TextUtils.isEmpty(shareTitle) || CommonUtils.isValidUrl(shareTitle)) {
                    shareTitle = text.replace(shareUrl, "").trim();
                }
                if (CommonUtils.isValidUrl(shareUrl)) {
                    // The source line shows the URL only when it passes isValidUrl; otherwise it
                    // keeps the EXTRA_TEXT value read earlier.
                    sourceText = shareUrl;
                }
            }
        }

        // No URL means nothing can be fetched or shared, so the user sees a failure toast and the
        // screen closes.
        if (TextUtils.isEmpty(shareUrl)) {
            pb_system_share.stop();
            Toast.makeText(this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();

            finish();
            return;
        }

        pb_system_share.start();

        // Either outcome shows the content, unless the screen is gone by then. On error imageUrl
        // stays null and the logo is collapsed.
        fetchIconUrl(new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String data) {
                imageUrl = data;
                updateContent();
            }

            @Override
            public void onError(String msg) {
                updateContent();
            }
        });
    }

    private void updateContent() {
        // The icon callback can arrive after the activity has finished, for example after a quick
        // tap on a target. Touching views or starting Glide then is skipped.
        if (isDestroyed()) return;
        pb_system_share.stop();

        ll_content.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = resolveImageUrl(imageUrl);

            Glide.with(this)
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed load collapses the logo the same way as a missing URL.
                            // Returning false leaves Glide's normal failure handling in place.
                            hideLogo();
                            return false;
                        }
                    })
                    .into(iv_logo);
        } else {
            hideLogo();
        }

        tv_title.setText(shareTitle);
        tv_source.setText(sourceText);
    }

    private void hideLogo() {
        ViewGroup.LayoutParams params = iv_logo.getLayoutParams();
        // The width is set to 1 rather than 0, so the logo becomes a one-pixel-wide sliver.
        params.width = 1;
        iv_logo.setLayoutParams(params);
    }

    private String resolveImageUrl(@NonNull String url) {
        try {
            if (url.startsWith("//")) {
                if (!TextUtils.isEmpty(sourceText) && sourceText.startsWith("https")) {
                    url = "https:".concat(url);
                } else {
                    url = "http:".concat(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    @OnClick(R.id.ll_quanzi)
    public void onQuanzi() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }

        // The two targets differ only in the string code passed here ("22") and in onTougao
        // ("18"). The activity closes after either one.
        QuanNewPostActivity.startShareWithLink(this, "22", shareTitle, sourceText, shareUrl);

        finish();
    }

    @OnClick(R.id.ll_tougao)
    public void onTougao() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }

        QuanNewPostActivity.startShareWithLink(this, "18", shareTitle, sourceText, shareUrl);

        finish();
    }

    private void fetchIconUrl(ResultCallback<String, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String iconUrl = "";

                try {
                    // The page is fetched with a timeout argument of 5000. A failure of the fetch
                    // or the parse is caught, which leaves iconUrl empty.
                    Document doc = Jsoup.parse(HttpUtils.fetchWithTimeout(shareUrl, 5000));
                    for (Element tmpElement : doc.getElementsByTag("link")) {
                        String tmpRel = tmpElement.attr("rel");
                        // Only an exact rel value of apple-touch-icon or
                        // apple-touch-icon-precomposed counts. The first match wins, and its href
                        // is taken as written, possibly relative or scheme-relative.
                        if (TextUtils.equals(tmpRel, "apple-touch-icon") || TextUtils.equals(tmpRel, "apple-touch-icon-precomposed")) {
                            iconUrl = tmpElement.attr("href");
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The value is copied to a final local so that the posted Runnable can capture it.
                final String url = iconUrl;

                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // An empty URL, whether from a failure or from no match, is reported
                            // as an error with an empty message.
                            if (!TextUtils.isEmpty(url)) {
                                callback.onSuccess(url);
                            } else {
                                callback.onError("");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        rl_root.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // The progress drawable is tinted with the accent color.
        pb_system_share.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        iv_logo.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        iv_quan_logo.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        iv_tougao_logo.setAlpha(ThemeHelper.getInstance().getImgAlpha());

        // Runs after the individual color and alpha settings above.
        SettingsActivity.applyThemeToViews(this, ThemeHelper.getInstance().isColorReverse(), rl_root);
    }


}
