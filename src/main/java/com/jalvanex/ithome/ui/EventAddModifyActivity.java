/*
 * Screen where the user writes an event's title and rich-text details, either for a new event or
 * to change one passed in. Launch it with startAddEvent or startModifyEvent, which set the "type"
 * and "entity" extras. initialize binds the views, then reads the extras, and only then builds the
 * editor and injects its styles. The "next" menu item checks the title and body, copies them into
 * the entity and opens EventOptionActivity. The screen finishes 400 ms after that activity returns
 * RESULT_OK. Images picked through TakePhoto are inserted into the editor, and back navigation
 * asks before discarding edited content.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.EventEntity;
import com.jalvanex.ithome.helpers.RichEditorHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.FontUtils;
import com.jalvanex.ithome.utils.PreferenceUtils2;
import com.jalvanex.ithome.utils.FileUtils;

/**
 * Class 创建或修改事件Activity
 *
 */
@Deprecated
public class EventAddModifyActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Values for the "type" extra; loadIntentData falls back to TYPE_ADD, and initEditor treats
     * any value other than TYPE_MODIFY as adding.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_MODIFY = 2;

    @BindView(R.id.rl_main)
    RelativeLayout rl_main;
    @BindView(R.id.appBar_newPost)
    AppBarLayout appBar_newPost;
    @BindView(R.id.toolbar_newPost)
    Toolbar toolbar_newPost;

    /**
     * Read once in loadIntentData; it only chooses the page title.
     */
    private int type;

    /**
     * Never null after loadIntentData; when the "entity" extra is absent it is a fresh
     * EventEntity, and the "next" action writes the title and memo into it.
     */
    private EventEntity entity;

    private RichEditorHelper editorHelper;

    /**
     * Created lazily by getTakePhoto rather than here.
     */
    private TakePhoto takePhoto;
    /**
     * Holds the call that is waiting for a permission grant, stored by invoke when the check
     * returns WAIT and resumed in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;

    public static void startAddEvent(Activity activity) {
        activity.startActivity(new Intent(activity, EventAddModifyActivity.class).putExtra("type", TYPE_ADD));
    }

    /**
     * The entity travels as a Serializable extra under "entity", matching the getSerializableExtra
     * key in loadIntentData.
     */
    public static void startModifyEvent(Activity activity, EventEntity eventEntity) {
        activity.startActivity(new Intent(activity, EventAddModifyActivity.class)
        .putExtra("type", TYPE_MODIFY)
        .putExtra("entity", eventEntity));
    }
    

    /**
     * The order is needed: init reads the bound rl_main and toolbar_newPost, so setContentView and
     * ButterKnife.bind must come first.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_event_add_modify);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses a one-item menu, forcing its action button always visible and titling it "下一步"
        // (next step).
        getMenuInflater().inflate(R.menu.menu_single, menu);
        MenuItem menuItem = menu.findItem(R.id.action_btn);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setTitle("下一步");
        ThemeHelper.initOptionMenuColor(toolbar_newPost, menuItem);
        return true;
    }

    /**
     * Returns true for every item, so selections other than action_btn are consumed without
     * reaching super.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_btn) {
            // The title is checked before the body; if both are empty only the title toast shows
            // and the entity is left unchanged.
            String title = editorHelper.getTitle();
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(this, "请输入事件标题", Toast.LENGTH_SHORT).show();
                return true;
            }
            String text = editorHelper.getEditor().getHtml();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(this, "请输入事件详情", Toast.LENGTH_SHORT).show();
                return true;
            }
            entity.setTitle(title);
            entity.setMemo(text);
            // Request code 10 routes the result to this callback; any result code other than
            // RESULT_OK leaves the editor open so the user can keep editing.
            startActivityForResultWithCallback(EventOptionActivity.createIntent(this, entity), 10, new ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == RESULT_OK) {
                        // finish is delayed 400 ms through the inherited handler rather than
                        // called straight away.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 400);
                    }
                }
            });
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to TakePhoto so its camera or gallery results reach takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exits directly when the editor holds nothing meaningful; otherwise it asks for confirmation
     * first.
     */
    @Override
    public void onBackPressedSupport() {
        String content = editorHelper.getEditor().getHtml();
        //emptyContent 和 “<br></br>”、“<br>”也转为emptyContent
        if (content != null) {
            // Strips line-break tags so an editor holding only "<br>" counts as empty; a null html
            // is also empty for TextUtils.isEmpty, while "<p>a</p>" brings up the dialog.
            content = content.replaceAll("<br>", "").replaceAll("</br>", "");
        }
        if (TextUtils.isEmpty(content)) {
            super.onBackPressedSupport();
        } else {
            CommonUtils.createDialogBuilder(this)
            .setTitle("确认退出？")
            .setMessage("所有已编辑内容将会丢失")
            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Calls the superclass method directly, skipping the empty check in this
                    // override so confirming does not show the dialog again.
                    EventAddModifyActivity.super.onBackPressedSupport();
                }
            })
            .setNegativeButton("继续编辑", null).show();
        }
    }

    private void init() {
        // loadIntentData must run first, because initEditor reads both type and entity.
        loadIntentData();
        initEditor();
    }

    private void loadIntentData() {
        // A missing "type" extra defaults to TYPE_ADD.
        type = getIntent().getIntExtra("type", TYPE_ADD);
        entity = (EventEntity) getIntent().getSerializableExtra("entity");
        if (entity == null) {
            entity = new EventEntity();
        }
    }

    /**
     * Builds the rich editor inside rl_main, sets the toolbar and title, lays the editor out under
     * the app bar and fills it with any existing title and memo html.
     */
    private void initEditor() {
        editorHelper = new RichEditorHelper(this, rl_main, 1, new RichEditorHelper.Callback() {
            @Override
            public void onColorPannelChange(boolean isShow) {
                if (isShow) {
                    // While the font-colour panel is showing, back hides the panel instead of
                    // leaving; hiding the panel removes this listener again.
                    setBackListener(new BackKeyListener() {
                        @Override
                        public void onBack() {
                            editorHelper.hideFontColorView();
                        }
                    });
                } else {
                    setBackListener((BackKeyListener) null);
                }
            }

            @Override
            public void onHeadPannelChange(boolean visible) {
            }

            @Override
            public void onTextChanged(String title, String html) {
            }

            @Override
            public void onTitleChanged(String request, String title) {
            }

            @Override
            public boolean enableLinkCard() {
                // Link cards are turned off for event text.
                return false;
            }

            @Override
            public void onTakePhotoBtnClick() {

            }

            @Override
            public void onSelectPhotoBtnClick() {

            }
        });

        final String pageTitle;
        if (type != TYPE_MODIFY) {
            pageTitle = "添加事件";
        } else {
            pageTitle = "修改事件";
        }
        setSupportActionBar(toolbar_newPost);
        toolbar_newPost.setTitle(pageTitle);
        // The toolbar's navigation button closes the keyboard and then goes through the same
        // unsaved-content check as the back key.
        toolbar_newPost.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editorHelper.closeKeyboard();
                onBackPressedSupport();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(pageTitle);
        }

        setGestureEnabled(false);
        injectEditorStyles();
        ((RelativeLayout.LayoutParams) editorHelper.getMainScrollView().getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.appBar_newPost);
        editorHelper.setSelectImgVisible(false);
        editorHelper.setTitleHint("请输入事件标题");
        editorHelper.getEditor().setPlaceholder("请输入事件详情");
        // Only non-empty values are pre-filled, so a new event keeps the hint and placeholder
        // texts.
        if (!TextUtils.isEmpty(entity.getTitle())) {
            editorHelper.setTitle(entity.getTitle());
        }
        if (!TextUtils.isEmpty(entity.getMemoHtml())) {
            editorHelper.getEditor().setHtml(entity.getMemoHtml());
        }

    }

    /**
     * Builds CSS and pushes it into the head of the editor page through one JavaScript call. The
     * custom-font block is added only when a custom font is enabled, the root font size is fixed
     * at 17px, and accent-coloured rules use the theme's accent colour. The image corner radius
     * comes from the "imgRadius" preference, for example the default 2 gives
     * img{border-radius:2px;}.
     */
    private void injectEditorStyles() {
        String js = "";
        if (FontUtils.isCustomFontEnabled(this)) {
            // The CSS uses only single quotes because the whole block is later placed inside a
            // double-quoted JavaScript string literal.
            js += "<style>" +
                    "@font-face{font-family: myFirstFont; src: url('file://" + FontUtils.getCustomFontPath(this) + "')}" +
                    "body{font-family:myFirstFont,Arial,sans-serif;}" +
                    "</style>";
        }
        String accentColor = ChameleonActivity.toHexString(ThemeHelper.getInstance().getColorAccent());
        int fontSize = 17;
        js += "<style>" +
                "html{font-size:" + fontSize + "px;}" +
                "body{" +
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "word-wrap: break-word;text-align: justify;text-justify:inter-ideograph;" : "word-break:break-all;word-wrap:break-word;") +
                "}" +
                ".content p:first-child{padding:0px 0px}" +
                ".content li p{margin-bottom:0px;padding:0px}" +
                ".content a{color:" + accentColor + ";text-decoration:none;border-bottom:1px solid " + accentColor + ";}" +
                ".night .gradeButton{border: 0px solid " + accentColor + ";}" +
                ".related_post h2:before{background-color:" + accentColor + ";}" +
                ".related_post1 ul li .promotion{color:" + accentColor + ";}" +
                ".related_title_h:before{background-color:" + accentColor + ";}" +
                "#newshotcomment h3.icon2:before{background-color:" + accentColor + ";}" +
                ".content li p::before{color:" + accentColor + ";}" +
                ".userSelected{background-color:" + accentColor + ";}" +
                ".night .userSelected{background-color:" + accentColor + ";}" +
                "</style>";
        int radius = PreferenceUtils2.get("imgRadius", 2);
        js += "<style>img{border-radius:" + radius + "px;}</style>";

        String cssJs = "javascript:UE.getEditor('editor').document.head.insertAdjacentHTML('beforeend', \""
                + "<link rel='stylesheet' href='file:///android_asset/IthomeEditor/themes/NewsEditor.css' type='text/css'>"
                + "\");";
        // The stylesheet link is inserted first and the inline styles after it, so with
        // 'beforeend' the inline rules come later in the head.
        js = cssJs + "UE.getEditor('editor').document.head.insertAdjacentHTML('beforeend', \"" + js + "\");";
        editorHelper.getEditor().exec(js);
    }

    /**
     * Wraps TakePhotoImpl in TakePhotoInvocationHandler bound to this activity, so calls on the
     * returned proxy first go through invoke for a permission check.
     */
    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Maps the grant result to a permission type and hands it, with the stored invokeParam,
        // back to PermissionManager to continue or report the waiting call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Called for each proxied TakePhoto call; the parameter is kept only when the result is WAIT,
     * meaning a permission request is pending.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Inserts each usable image into the editor. Entries are skipped when null, when they have an
     * empty original path, or when FileUtils cannot resolve the path. Each insert is posted to the
     * handler rather than done inline.
     */
    @Override
    public void takeSuccess(final TResult result) {
        if (result.getImages() == null || result.getImages().isEmpty()) {
            return;
        }
        for (int i = 0; i < result.getImages().size(); i++) {
            TImage image = result.getImages().get(i);
            if (image == null) {
                continue;
            }
            if (TextUtils.isEmpty(image.getOriginalPath())) {
                continue;
            }
            String newPath = FileUtils.resolveImagePath(this, image.getOriginalPath());
            if (TextUtils.isEmpty(newPath)) {
                continue;
            }
            final String imageUrl = "file://" + newPath;
            final int index = i;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    editorHelper.getEditor().insertImage(imageUrl, "");
                    // After the image at the last list index a paragraph is added so typing
                    // continues below it. For three images that happens after index 2. If that
                    // last image was skipped, no paragraph is added.
                    if (index == result.getImages().size() - 1) {
                        editorHelper.getEditor().insertParagraph();
                    }
                }
            });
        }
    }

    /**
     * Failures and cancellations leave the editor unchanged.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    /**
     * Re-applies theme colours to the editor, background, app bar and toolbar; it uses
     * editorHelper, so it expects initEditor to have run already.
     */
    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        editorHelper.notifyThemeModeChange();
        rl_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        appBar_newPost.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        toolbar_newPost.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar_newPost.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
    }
}
