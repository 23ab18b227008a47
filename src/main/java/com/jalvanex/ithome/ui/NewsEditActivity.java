/*
 * Lets an editor or staff member change a news article's title and HTML body in a rich editor,
 * then hands the result to a preview screen. initialize checks the user's role and reads the
 * intent extras. It wires the RichEditorHelper callbacks and the emoji keyboard, and when a news
 * id is present it styles the editor and loads the article into articleData. Camera photos reach
 * takeSuccess through TakePhoto, which is fed every activity result. A tapped image reported
 * through JsBridge leaves its URL in pendingImageUrl, so the next picked image replaces it instead
 * of being inserted. Panel visibility, the back key and theme colors are kept in step through the
 * shared editorHelper and emotionKeyboard fields.
 */
package com.jalvanex.ithome.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.UriUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.jalvanex.emotionkeyboard.fragment.EmotionKeyboardFragment;
import com.jalvanex.emotionkeyboard.panel.KeyboardPanelHelper;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.NewsEditor;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.config.SettingsUtil;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.NewsEditArticleDataEntity;
import com.jalvanex.ithome.helpers.RichEditorHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.ImageUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsEditActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = "NewsEditActivity";

    /**
     * Only changes the toolbar label in initViews: TYPE_EDIT gives the "modify" label, while
     * TYPE_NEW or the default 0 gives the "write" label.
     */
    public static final int TYPE_NEW = 1;
    public static final int TYPE_EDIT = 2;
    @BindView(R.id.rl_newPost_main) RelativeLayout rl_newPost_main;
    @BindView(R.id.appBar_newPost) AppBarLayout appBar_newPost;
    @BindView(R.id.toolbar_newPost) Toolbar toolbar_newPost;
    private int type;
    /**
     * Stays -1 when the extra is missing, in which case initialize skips initViews and
     * loadArticle, so the toolbar is not set up and articleData stays null.
     */
    private int newsId = -1;
    private RichEditorHelper editorHelper;
    /**
     * Null until loadArticle succeeds; submitting is refused while it is null, and it receives the
     * edited title and HTML just before the preview opens.
     */
    private NewsEditArticleDataEntity articleData;
    private EmotionKeyboardFragment emotionKeyboard;
    private IthomeRssItem rssItem;

    /**
     * Passes no RSS item and TYPE_NEW, so the preview later receives a null item.
     */
    public static void start(Context context, int newsId) {
        context.startActivity(createIntent(context, newsId, null, TYPE_NEW));
    }

    /**
     * The RSS item is kept only to be forwarded to NewsEditPreviewActivity on submit.
     */
    public static void start(Context context, int newsId, IthomeRssItem rssItem) {
        context.startActivity(createIntent(context, newsId, rssItem, TYPE_EDIT));
    }

    /**
     * The keys "newsId", "item" and "type" must match the reads in initialize, which fall back to
     * -1, null and 0.
     */
    public static Intent createIntent(Context context, int newsId, IthomeRssItem rssItem, int type) {
        return new Intent(context, NewsEditActivity.class)
                .putExtra("newsId", newsId)
                .putExtra("item", rssItem)
                .putExtra("type", type);
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Runs before setContentView and returns at once, so a user without the role never gets
        // views bound or an article loaded.
        if (!UserInfoController.getInstance().isEditorOrStaff()) { finish(); return; }
        setContentView(R.layout.activity_news_edit);
        ButterKnife.bind(this);
        newsId = getIntent().getIntExtra("newsId", -1);
        type = getIntent().getIntExtra("type", 0);
        rssItem = (IthomeRssItem) getIntent().getSerializableExtra("item");

        // The head and color panel callbacks close the emoji panel when either panel opens, so
        // only one panel is shown at a time. While a panel is open, the back key closes it; when
        // it closes, the default back handling is restored by clearing the listener.
        this.editorHelper = new RichEditorHelper(this, rl_newPost_main, 1, new RichEditorHelper.Callback() {

            @Override
            public void onHeadPannelChange(boolean visible) {
                if (visible) {
                    if (emotionKeyboard != null) {
                        emotionKeyboard.hideEmotionPanel(true);
                    }
                    setBackListener(new BackKeyListener() {
                        @Override
                        public void onBack() {
                            editorHelper.hideHeadView();
                        }
                    });
                }else {
                    setBackListener(null);
                }
            }

            @Override
            public void onColorPannelChange(boolean visible) {
                if (visible) {
                    if (emotionKeyboard != null) {
                        emotionKeyboard.hideEmotionPanel(true);
                    }
                    setBackListener(new BackKeyListener() {
                        @Override
                        public void onBack() {
                            editorHelper.hideFontColorView();
                        }
                    });
                }else {
                    setBackListener(null);
                }
            }

            @Override
            public void onTextChanged(String oldText, String newText) {

            }

            @Override
            public void onTitleChanged(String oldText, String newText) {
            }

            @Override
            public void onSelectPhotoBtnClick() {
                AlbumSelectActivity.start(NewsEditActivity.this, 9, 1008);
            }

            @Override
            public void onTakePhotoBtnClick() {
                // The file name comes from the current time in milliseconds, for example
                // 1700000000123.jpg in the cache dir. Each capture gets a new file.
                photoUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                getTakePhoto().onPickFromCapture(photoUri);
            }

            @Override
            public boolean enableLinkCard() {
                return false;
            }
        });

        // Focusing the title field hides the emoji layout so that emoji input only goes to the
        // body editor.
        findViewById(R.id.et_newPost_title).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && emotionKeyboard != null) {
                    emotionKeyboard.hideEmotionLayout();
                }
            }
        });
        initEmotionKeyboard();
        // An article is only loaded and styled when a non-negative id arrived.
        if (newsId > -1) {
            initViews();
            loadArticle();
        }
    }

    /**
     * Builds the emoji keyboard fragment and attaches it to the editor, the content area and the
     * emoji toggle button, with no separate bar view. The toggle listener swaps the button icon
     * and accessibility text. Opening the emoji panel hides the font color and head panels, which
     * mirrors the editor callbacks. The fragment is then placed into fl_emotionview_main through a
     * back-stack transaction.
     */
    public void initEmotionKeyboard() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("hide bar's editText and btn", true);
        emotionKeyboard = (EmotionKeyboardFragment) EmotionKeyboardFragment.newInstance(EmotionKeyboardFragment.class, bundle);
        emotionKeyboard.bindToEditor(findViewById(R.id.editor));
        emotionKeyboard.bindToContent(findViewById(R.id.ll_editor_content));
        emotionKeyboard.bindToBarView(null);
        emotionKeyboard.bindToEmotionButton(findViewById(R.id.ib_emotion_keyboard));
        emotionKeyboard.setColorReverse(ThemeHelper.getInstance().isColorReverse());
        emotionKeyboard.setPanelToggleListener(new KeyboardPanelHelper.PanelToggleListener() {
            @Override
            public void onPanelToggled(boolean show, int height) {
                ((ImageView) findViewById(R.id.ib_emotion_keyboard)).setImageDrawable(getResources().getDrawable(show ? R.drawable.rm_emotion_keyboard : R.drawable.rm_emotion_icon));
                ((ImageView) findViewById(R.id.ib_emotion_keyboard)).setContentDescription(show ? "关闭表情面板" : "显示表情面板");
                if (show) {
                    editorHelper.hideFontColorView();
                    editorHelper.hideHeadView();
                }
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionKeyboard);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single, menu);
        MenuItem item = menu.findItem(R.id.action_btn);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setTitle("提交");
        ThemeHelper.initOptionMenuColor(toolbar_newPost, item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Checks run in a fixed order: the title, then the editor HTML, then the loaded
        // articleData. The first failure shows a toast and stops. Only after all three pass are
        // the title and content copied into articleData and the preview opened with request code
        // 10.
        if (item.getItemId() == R.id.action_btn) {
            String title = editorHelper.getTitle();
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                return true;
            }

            String content = editorHelper.getEditor().getHtml();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                return true;
            }
            if (articleData == null) {
                Toast.makeText(this, "文章数据未加载", Toast.LENGTH_SHORT).show();
                return true;
            }
            articleData.setNewsTitle(title);
            articleData.setNewsContent(content);
            startActivityForResultWithCallback(NewsEditPreviewActivity.createIntent(NewsEditActivity.this, articleData, rssItem), 10, new ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // Only RESULT_OK from the preview propagates the result and closes the editor;
                    // any other result leaves the user editing.
                    if (resultCode == RESULT_OK) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }

        // Returns true for every item, so the menu event is consumed even when no branch ran.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so that TakePhoto can turn its own capture results into
        // takeSuccess or takeFail calls.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressedSupport() {
        // Back presses, and toolbar navigation through initViews, ask for confirmation first. Only
        // the positive button reaches the superclass back handling, and the negative button just
        // dismisses the dialog.
        CommonUtils.createAlertDialogBuilder(NewsEditActivity.this)
                .setTitle("确认退出？")
                .setMessage("所有已编辑内容将会丢失")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NewsEditActivity.super.onBackPressedSupport();
                    }
                })
                .setNegativeButton("继续编辑", null)
                .show();
    }

    /**
     * Shows a progress dialog that cannot be canceled, so the editor cannot be used until
     * NewsEditor reports back. Both the success and error paths dismiss it.
     */
    private void loadArticle() {
        final ProgressDialog progressDialog = CommonUtils.createProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        NewsEditor.loadEditArticle(this, newsId, false, new ResultCallback<NewsEditArticleDataEntity, String>() {

            @Override
            public void onSuccess(NewsEditArticleDataEntity entity) {
                onLoaded(entity);
            }

            public void onLoaded(NewsEditArticleDataEntity entity) {
                progressDialog.dismiss();
                // articleData is stored before the editor is filled, so a submit right after
                // loading already has data to write into.
                articleData = entity;
                setEditorContent(entity.getNewsTitle(), entity.getNewsContent());
            }

            @Override
            public void onError(String message) {
                showError(message);
            }

            public void showError(String message) {
                progressDialog.dismiss();
                Toast.makeText(NewsEditActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by article loading, image replacement and the TitleContentEvent subscriber; it
     * replaces the whole title and body.
     */
    private void setEditorContent(String title, String content) {
        editorHelper.setTitle(title);
        editorHelper.getEditor().setHtml(content);
    }

    private void initViews() {
        final String label = type != TYPE_EDIT ? "写文章" : "修改文章";
        // The toolbar must become the support action bar before getSupportActionBar is used below.
        setSupportActionBar(toolbar_newPost);
        toolbar_newPost.setTitle(label);
        toolbar_newPost.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editorHelper.closeKeyboard();
                onBackPressedSupport();
            }
        });
        getSupportActionBar().setTitle(label);
        setGestureEnabled(false);
        injectEditorStyles();

        // Page scripts reach the bridge as the global object JS, for example JS.clickImg(src).
        editorHelper.getEditor().addJavascriptInterface(new JsBridge(), "JS");
    }

    private void injectEditorStyles() {
        String url = "file:///android_asset/IthomeEditorPro/assets/css/NewsEditor.css";
        String stylesheet = "<link rel='stylesheet' href='" + url + "' type='text/css'>";
        stylesheet += "<link rel='stylesheet' href='file://" + this.getFilesDir() + File.separator + SettingsUtil.getOnlineCss() + "' type='text/css'>";
        stylesheet += "<link rel='stylesheet' href='file://" + this.getFilesDir() + File.separator + SettingsUtil.getOnlineJs() + "' type='text/css'>";

        String customFontStyle = "";
        if (CustomFontManager.isCustomFontAvailable(this)) {
            customFontStyle = "<style>@font-face{font-family: myFirstFont; src: url('file://" + CustomFontManager.getCustomFontPath(this) + "')}"
                    + "body{font-family:myFirstFont,Arial,sans-serif;}</style>";
        } else if (CustomFontManager.isSystemFontAvailable(this)) {
            customFontStyle = "<style>@font-face{font-family: myFirstFont; src: url('file://" + CustomFontManager.getSystemFontFilePath(this, false) + "') format('truetype')}"
                    + "body{font-family:myFirstFont,Arial,sans-serif;}</style>";
        }

        int colorAccent = ThemeHelper.getInstance().getColorAccent();
        // The accent color text is reused in every link, heading marker and bullet rule below.
        String colorAccentHEX = ChameleonActivity.toHexString(colorAccent);

        // The root font size is fixed at 17px. From Lollipop on, body text is justified with
        // inter-ideograph spacing; older versions instead break words anywhere to avoid overflow.
        String contentStyle = customFontStyle + "<style>html{font-size:" + 17 + "px;}"
                + "body{" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "word-wrap: break-word;" + "text-align: justify;" + "text-justify:inter-ideograph;" :
                "word-break:break-all;" + "word-wrap:break-word;") + "}"
                + ".content p:first-child{padding-top:0px;}"
                + ".content li p{margin-bottom:0px;padding:0px}"
                + ".content a{color:" + colorAccentHEX + ";text-decoration:none;border-bottom:1px solid " + colorAccentHEX + ";}"
                + ".night .gradeButton{border: 0px solid " + colorAccentHEX + ";}"
                + ".related_post h2:before{background-color:" + colorAccentHEX + ";}"
                + ".related_post1 ul li .promotion{color:" + colorAccentHEX + ";}"
                + ".related_title_h:before{background-color:" + colorAccentHEX + ";}"
                + "#newshotcomment h3.icon2:before{background-color:" + colorAccentHEX + ";}"
                + ".content li p::before{color:" + colorAccentHEX + ";}"
                + "</style>";

        // The stored radius defaults to 2, which gives img{border-radius:2px;}.
        int imgRadius = (int) SettingsStore.getValue("imgRadius", 2);
        String imageStyle = "<style>img{border-radius:" + imgRadius + "px;}</style>";

        String insertJS = "javascript:document.head.insertAdjacentHTML('beforeend', \"" + stylesheet + "\");";
        insertJS += "document.head.insertAdjacentHTML('beforeend', \"" + contentStyle + imageStyle + "\");";
        editorHelper.getEditor().exec(insertJS);
    }

    /**
     * A non-empty value means the next takeSuccess replaces the image with this src instead of
     * inserting new images. It is cleared after one replacement pass.
     */
    private String pendingImageUrl;

    public class JsBridge {
        @JavascriptInterface
        public void clickImg(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(url)) {
                        AlbumSelectActivity.start(NewsEditActivity.this, 1, 1008);
                        pendingImageUrl = url;
                    }
                }
            });
        }
    }

    /**
     * TakePhoto的图片选取逻辑
     */
    private Uri photoUri;
    /**
     * Kept only when invoke reports WAIT, so the permission result can resume the pending
     * TakePhoto call.
     */
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Created lazily and wrapped by TakePhotoInvocationHandler with this as the InvokeListener, so
     * each TakePhoto call passes through invoke for a permission check first.
     */
    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Images with no original path, or whose path cannot be resolved, are skipped. When a tapped
     * image is pending, the first usable image replaces the first img whose src matches, and
     * pendingImageUrl is then cleared. The remaining images in the same result are therefore
     * inserted. If no img matches, nothing changes but the pending URL is still dropped.
     */
    @Override
    public void takeSuccess(TResult result) {
        if (result.getImages() == null || result.getImages().isEmpty()) return;

        for (int i=0; i<result.getImages().size(); i++) {
            TImage tImage = result.getImages().get(i);
            if (tImage == null || TextUtils.isEmpty(tImage.getOriginalPath())) continue;
            final String path = ImageUtils.getPathFromUri(UriUtils.file2Uri(new File(tImage.getOriginalPath())));
            if (TextUtils.isEmpty(path)) continue;
            if (!TextUtils.isEmpty(pendingImageUrl)) {
                // 替换编辑器中被点击的图片
                Document doc = Jsoup.parse(editorHelper.getEditor().getHtml());
                Elements elements = doc.getElementsByTag("img");
                for (Element element : elements) {
                    if (!TextUtils.equals(element.attr("src"), pendingImageUrl)) continue;
                    element.attr("src", path);
                    String imageHtml = doc.body().html();
                    imageHtml = imageHtml.replaceAll("\n", "");
                    articleData.setNewsContent(imageHtml);
                    setEditorContent(articleData.getNewsTitle(), imageHtml);
                    break;
                }
                pendingImageUrl = null;
            }else {
                // The index is captured so that only the image at the last list position adds a
                // trailing paragraph. With three images, the paragraph follows index 2, unless
                // that image was skipped.
                final int imgIndex = i;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorHelper.getEditor().insertImage(path, "");
                        if (imgIndex == result.getImages().size()-1) {
                            editorHelper.getEditor().insertParagraph();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failures are only logged, and empty messages are dropped; the user sees nothing.
        if(!TextUtils.isEmpty(msg)) {
            Logger.logError(TAG, msg);
        }
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means the system permission prompt is pending, so the parameter is stored for
        // onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Re-applies the current theme to the editor, the page background, the app bar and the toolbar
     * icon and title style after a theme change.
     */
    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        editorHelper.notifyThemeModeChange();

        rl_newPost_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ThemeHelper.getInstance().getColorAccent();
        appBar_newPost.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());

        toolbar_newPost.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar_newPost.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
    }

    /**
     * Carries a title and HTML body that onSetTitleContent puts into the editor.
     */
    public static class TitleContentEvent {
        public String title;
        public String content;
        public TitleContentEvent(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    /**
     * Delivered on the main thread because it touches views, and it overwrites whatever the user
     * has typed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetTitleContent(TitleContentEvent event) {
        setEditorContent(event.title, event.content);
    }

    @Override
    public boolean needLogin() {
        return true;
    }
}
