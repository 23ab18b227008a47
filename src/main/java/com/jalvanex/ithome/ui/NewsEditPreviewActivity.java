/*
 * Renders an edited article as a read-only preview in a WebView and lets the user submit it only
 * after reaching the end. init reads the article entity and a feed item from the intent, builds
 * the WebView, then renders HTML from the entity's title and content plus the item's date, source
 * and editor. The submit frame does nothing until enableSubmit gives it a listener, which happens
 * when the loaded page cannot scroll further down or when scrolling brings the end within 100dp.
 * Submitting then runs a confirm dialog, a blocking progress dialog and NewsEditor.submitNewsEdit,
 * finishing on success and posting the title and content on EventBus on failure.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.NewsEditor;
import com.jalvanex.ithome.base.AppWebViewClient;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.ScrollViewCallbacks;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.NewsEditArticleDataEntity;
import com.jalvanex.ithome.helpers.NewsInfoHtmlRender;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.views.Observable.ScrollState;
import com.jalvanex.ithome.views.VideoEnabledWebChromeClient;
import com.jalvanex.ithome.views.VideoEnabledWebView;

import org.greenrobot.eventbus.EventBus;

public class NewsEditPreviewActivity extends BaseToolBarActivity{

    /**
     * Both extras are required. loadPreview dereferences rssItem and articleData without null
     * checks.
     */
    public static Intent createIntent(Activity activity, NewsEditArticleDataEntity entity, IthomeRssItem item){
        // The keys "entity" and "item" must match the ones init reads back.
        return new Intent(activity,NewsEditPreviewActivity.class).putExtra("entity",entity).putExtra("item",item);
    }

    public static void start(Activity activity, NewsEditArticleDataEntity entity, IthomeRssItem item){
        activity.startActivity(createIntent(activity, entity, item));
    }

    @BindView(R.id.fl_webView)
    FrameLayout fl_webView;
    /**
     * Created in code by initWebView, not bound by ButterKnife, so it is null until init has run
     * that method.
     */
    private VideoEnabledWebView webView;

    @BindView(R.id.fl_submit)
    FrameLayout fl_submit;
    @BindView(R.id.tv_submit)
    TextView tv_submit;


    private NewsEditArticleDataEntity articleData;
    private IthomeRssItem rssItem ;
    /**
     * Null until submitting is enabled. The scroll callback uses it as the flag so it calls
     * enableSubmit only once.
     */
    private SafeClickListener submitListener;




    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_news_edit_preview);
        ButterKnife.bind(this);
        init();
    }

    /**
     * initWebView must run first, because loadPreview loads HTML into the webView it
     * creates.
     */
    private void init(){
        setToolbarTitle("预览");
        articleData = (NewsEditArticleDataEntity) getIntent().getSerializableExtra("entity");
        rssItem = (IthomeRssItem) getIntent().getSerializableExtra("item");
        initWebView();
        loadPreview();
    }

    private void loadPreview() {

        String date = CommonUtils.formatDate(rssItem.getPostdate(), "yyyy-MM-dd HH:mm");
        String from = NewsInfoHtmlRender.getSource(rssItem);
        // A null editor becomes empty, and only a non-empty name gets the label prefix, so a
        // missing editor renders as an empty string rather than a bare label.
        String editor = rssItem.getZ();
        if (editor == null) editor = "";
        if (!TextUtils.isEmpty(editor)) {
            editor = "责任编辑：" + editor;
        }

        // Title, content and id come from articleData, while date, source and editor come from
        // rssItem.
        final NewsInfoHtmlRender render = new NewsInfoHtmlRender(this, articleData.getNewsID(), articleData.getNewsTitle(), date, from, articleData.getNewsContent(), editor, false, 0, null, false, null,null,false);

        // The options are applied before rend(), and the HTML is read with getHtml only after
        // rend() has run.
        NewsInfoHtmlRender.Options options = new NewsInfoHtmlRender.Options();
        options.bodyHasBackground = false;
        options.bodyPaddingTop = 20;
        options.showZebian = false;
        render.setOptions(options);
        render.rend();

        String html = render.getHtml();

        // The current time in milliseconds is appended to the base URL, so every load uses a
        // different base; the HTML goes in as UTF-8 text/html with no history URL.
        webView.loadDataWithBaseURL("https://app-base.example/" + System.currentTimeMillis(),html,"text/html","utf-8",null);
    }

    private void initWebView() {
        // The container layout is added to fl_webView first, because the two layouts the chrome
        // client needs are looked up inside it.
        View view = View.inflate(this, R.layout.webview_container,null);
        fl_webView.addView(view);

        RelativeLayout noVideoLayout = (RelativeLayout) fl_webView.findViewById(R.id.noVideoLayout);
        FrameLayout videoLayout = (FrameLayout) fl_webView.findViewById(R.id.videoLayout);
        // Inflated with attachToRoot false and then added by hand to noVideoLayout.
        webView = (VideoEnabledWebView) getLayoutInflater().inflate(R.layout.webview, noVideoLayout, false);
        noVideoLayout.addView(webView);
        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(noVideoLayout, videoLayout, webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Page finish is what catches a page too short to scroll, since the scroll callback may
        // then never fire.
        webView.setWebViewClient(new AppWebViewClient(this,true){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Content fits on screen without scrolling: enable submitting right away
                if(!webView.canScrollVertically(1)){
                    enableSubmit();
                }
            }
        });


        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode and setAcceptThirdPartyCookies exist only from API 21, hence the
        // version checks.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }

        webView.setBackgroundColor(Color.WHITE);

        webView.addScrollViewCallbacks(new ScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // Enable submitting once the reader is within 100dp of the end of the article
                if (webView.getContentHeight() * webView.getScale() - scrollY - webView.getHeight() < CommonUtils.dpToPx(getApplicationContext(), 100.0F)) {
                    // submitListener is set inside enableSubmit, so later scroll events near the
                    // end skip creating the listener again.
                    if(submitListener == null){
                        enableSubmit();
                    }
                }
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });

    }


    private void enableSubmit(){
        // Assigning submitListener here is what the scroll check reads as already enabled;
        // fl_submit has no click listener before this call, so taps on it do nothing.
        fl_submit.setOnClickListener(submitListener = new SafeClickListener() {
            @Override
            public void doClick(View view) {
                CommonUtils.createAlertDialogBuilder(NewsEditPreviewActivity.this)
                        .setTitle("提示")
                        .setMessage("确认发布？")
                        .setPositiveButton("发布", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Touch-outside and back cancel are both off, so the dialog stays
                                // until a callback dismisses it.
                                final ProgressDialog progressDialog = CommonUtils.createProgressDialog(NewsEditPreviewActivity.this);
                                progressDialog.setMessage("提交中，请稍后...");
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                NewsEditor.submitNewsEdit(getApplicationContext(), articleData, new ResultCallback() {

                                    @Override
                                    public void onSuccess(Object obj) {
                                        handleSuccess((String) obj);
                                    }

                                    @Override
                                    public void onError(Object obj) {
                                        handleError((String) obj);
                                    }

                                    public void handleSuccess(String msg) {
                                        progressDialog.dismiss();
                                        Toast.makeText(NewsEditPreviewActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        // RESULT_OK is set before finishing, so it reaches a
                                        // caller that started this screen for a result.
                                        setResult(RESULT_OK);
                                        NewsEditPreviewActivity.this.finish();
                                    }

                                    public void handleError(String msg) {
                                        progressDialog.dismiss();
                                        Toast.makeText(NewsEditPreviewActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        // On error the preview stays open for another attempt, and
                                        // the article's title and content go out as a
                                        // NewsEditActivity.TitleContentEvent.
                                        EventBus.getDefault().post(new NewsEditActivity.TitleContentEvent(articleData.getNewsTitle(), articleData.getNewsContent()));
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });

        // Only here does the frame take the accent color and the label get the submit text.
        fl_submit.setBackgroundColor(ThemeHelper.getInstance().getColorAccent());
        tv_submit.setText("提交");

    }
}
