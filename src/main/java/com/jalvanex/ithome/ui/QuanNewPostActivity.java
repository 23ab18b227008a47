/*
 * Lets a signed-in user write a forum post in a rich-text editor and send it as a new post, a
 * reply or an edit. The static builders pack the mode and ids into the Intent; parseIntent and
 * init read them, set up RichEditorHelper and ask QuanPostTask (mode "1") for the two-level
 * category lists. The shared postCallback handles category loading and results for every kind of
 * send. submitPost gets location permission, doSubmit checks the input, and the editor's presubmit
 * step feeds prepareSubmitHtml, then QuanPostTask (mode "0") or PostActions.postReply. Drafts go
 * out as EventBus requests tagged with uniqueId and come back in onSaveDraftFinish, and a
 * 10-second uiHandler loop writes a cache file when database auto-save is off.
 */
package com.jalvanex.ithome.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.UriUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.jalvanex.emotionkeyboard.fragment.EmotionFragment;
import com.jalvanex.emotionkeyboard.panel.KeyboardPanelHelper;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.account.GoldTaskController;
import com.jalvanex.ithome.account.PostActions;
import com.jalvanex.ithome.account.QuanDataController;
import com.jalvanex.ithome.account.QuanDetailRenderer;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.callbacks.HttpRequestTask;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.cloud.QuanPostTask;
import com.jalvanex.ithome.events.CodeWrapper;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.database.NewPostDraftEntity;
import com.jalvanex.ithome.entities.DraftAutoSaveEntity;
import com.jalvanex.ithome.entities.IthomeQuanItemAll;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.helpers.EmotionHelper;
import com.jalvanex.ithome.helpers.GreenDaoHelper;
import com.jalvanex.ithome.helpers.IthomeUpgrade;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.LocationHelper;
import com.jalvanex.ithome.helpers.QuanForumCategoryHelper;
import com.jalvanex.ithome.helpers.RichEditorHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.ImageUtils;
import com.jalvanex.ithome.utils.InstallationUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import jalvanex.jssdk.ValueCallback2;

/**
 * Implements TakePhoto.TakeResultListener so camera captures return through takeSuccess, takeFail
 * and takeCancel, and InvokeListener so TakePhoto's permission checks pass through invoke and are
 * resumed from onRequestPermissionsResult.
 */
public class QuanNewPostActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = "QuanNewPostActivity";
    public static final String EXTRA_POST_TITLE = "postTitle"; // 帖子标题extra key
    public static final String EXTRA_POST_CONTENT = "postContent"; // 帖子内容extra key
    public static final String EXTRA_POST_DRAFTS_ID = "postDraftsId"; // 草稿id extra key

    /**
     * Both point into the SMS verification dialog that onPostResult inflates; they stay null until
     * that dialog appears, which is why uiHandler checks sendCodeView before updating the
     * countdown text.
     */
    private TextView sendCodeView;
    private Button verifyButton;

    public static void startNewPost(Context context) {
        context.startActivity(buildNewPostIntent(context));
    }

    public static void startNewPostInQuan(Context context, String quanId) {
        context.startActivity(buildQuanIntent(context, quanId));
    }

    public static void startWithTitleAndContent(Context context, String title, String content) {
        context.startActivity(buildTitleContentIntent(title, content, context));
    }

    /**
     * Uses quan id "27", which onCreateOptionsMenu, prepareSubmitHtml and updateHintAndCategory
     * all treat specially, and sets isFeedback so postCallback.onError can show the one-time
     * feedback confirmation.
     */
    public static void startFeedback(Context context) {
        Intent intent = buildQuanIntent(context, "27");
        intent.putExtra("isFeedback", true);
        context.startActivity(intent);
    }

    /**
     * Pre-selects quan "23" with category "26"; updateHintAndCategory titles exactly that pair
     * 举报申诉 and any other category of quan 23 举报投诉.
     */
    public static void startReport(Context context) {
        context.startActivity(buildCategoryIntent(context, "23", "26"));
    }

    /**
     * Share extras are only used by init when no post content, edited post or auto-save path
     * applies; insertShareContent then turns them into editor HTML.
     */
    public static void startShare(Context context, String shareTitle, String shareContent) {
        Intent intent = buildQuanIntent(context, "22");
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("share_content", shareContent);
        context.startActivity(intent);
    }

    /**
     * The link only becomes an anchor in insertShareContent when the content is non-empty and
     * CommonUtils.isValidUrl accepts the link; otherwise the plain content is inserted.
     */
    public static void startShareWithLink(Context context, String shareQuanId, String shareTitle, String shareContent, String shareLink) {
        Intent intent = buildQuanIntent(context, shareQuanId);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("share_content", shareContent);
        intent.putExtra("share_link", shareLink);
        context.startActivity(intent);
    }

    /**
     * An empty quan id makes init hide the category container, show the "choose a category" tip
     * and load category data for quan 22; doSubmit then refuses to send until the user picks a
     * quan.
     */
    public static Intent buildNewPostIntent(Context context) {
        return buildQuanIntent(context, "");
    }

    public static Intent buildQuanIntent(Context context, String quanId) {
        return buildCategoryIntent(context, quanId, "");
    }

    /**
     * All new-post builders end here. An empty categoryId leaves the pre-selected second-level
     * category to the mainPost or "sid" values that init reads.
     */
    public static Intent buildCategoryIntent(Context context, String quanId, String categoryId) {
        return new Intent(context, QuanNewPostActivity.class)
                .putExtra("type", TYPE_NEW_POST)
                .putExtra("id", quanId)
                .putExtra("classId", categoryId);
    }

    /**
     * Sets no quan id, so parseIntent leaves quanId null and the user must pick a quan in the type
     * dialog before doSubmit accepts the post.
     */
    public static Intent buildTitleContentIntent(String postTitle, String postContent, Context context) {
        return new Intent(context, QuanNewPostActivity.class)
                .putExtra(EXTRA_POST_TITLE, postTitle)
                .putExtra(EXTRA_POST_CONTENT, postContent)
                .putExtra("type", TYPE_NEW_POST);
    }

    /**
     * tagId is parsed to an int in doSubmit to build categoryJson for the reply, and postId names
     * the per-post reply cache key "post_" + postId used by init and onPostResult.
     */
    public static Intent buildReplyIntent(Context context, String quanId, String tagId, int postId, int targetUserId) {
        return new Intent(context, QuanNewPostActivity.class)
                .putExtra("postId", postId)
                .putExtra("targetUserId", targetUserId)
                .putExtra("type", TYPE_REPLY)
                .putExtra("id", quanId)
                .putExtra("tagId", tagId);
    }

    /**
     * parseIntent derives quanId from item.getCid() and extraTitle from item.getCn(); init and
     * onCategoriesLoaded then use the item's sid, title, content and category name to pre-fill the
     * screen.
     */
    public static Intent buildEditIntent(Context context, IthomeQuanItemAll item) {
        return new Intent(context, QuanNewPostActivity.class)
                .putExtra("mainPostMeta", item)
                .putExtra("type", TYPE_EDIT);
    }

    @Override
    public LoginNeedParameter getLoginParameter() {
        return new LoginNeedParameter("发帖");
    }

    /**
     * The same cache file, tempImg.png, is passed to every camera capture. Luban compression is
     * enabled with width capped at 600 and size capped at 6291456 (6 × 1024 × 1024); the true flag
     * is passed straight to onEnableCompress.
     */
    private void configureTakePhoto() {
        File outputFile = new File(this.getCacheDir() + File.separator + "tempImg.png");
        photoUri = Uri.fromFile(outputFile);
        LubanOptions compressOptions = new LubanOptions.Builder().setMaxWidth(600).setMaxSize(6291456).create();
        CompressConfig compressConfig = CompressConfig.ofLuban(compressOptions);
        getTakePhoto().onEnableCompress(compressConfig, true);
    }

    /**
     * 获取TakePhoto实例
     */
    private TakePhoto getTakePhoto() {
        // Lazily built and wrapped by TakePhotoInvocationHandler so that permission-gated calls go
        // through invoke(). Every caller, including initialize before super runs, must use this
        // getter and not the field, which is null until the first call.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Only the submit task is kept here, so that the cancel listener on postProgressDialog can
     * cancel it; category-loading tasks started by loadTypeList are not stored.
     */
    private QuanPostTask postTask;

    private boolean isFeedback;
    private ProgressDialog postProgressDialog;
    private Uri photoUri;
    /**
     * Request code checked first in onActivityResult; Matisse's result list is read only when the
     * result is RESULT_OK.
     */
    private static final int REQUEST_CODE_MATISSE = 10;
    /**
     * What codes for uiHandler: the SMS countdown sets and resets the send-code button, and
     * MSG_AUTO_SAVE (declared below) drives the cache-file save loop.
     */
    private static final int MSG_SET_COUNTDOWN = 100;
    private static final int MSG_RESET_VERIFY_BUTTON = 101;
    /**
     * Created again on each valid send-code click; its task counts down from 60 and cancels this
     * timer when it reaches zero.
     */
    private Timer countdownTimer;
    private ProgressDialog verifyDialog;
    private TakePhoto takePhoto;
    /**
     * Stored only when PermissionManager answers WAIT, so onRequestPermissionsResult can resume
     * the TakePhoto call that was waiting for the user's grant.
     */
    private InvokeParam invokeParam;
    private int postId;//回复帖子帖号
    /**
     * Always an empty map created in parseIntent; it is handed unchanged to every PostDraft built
     * by prepareSubmitHtml.
     */
    private Map<String, String> extraParams;
    /**
     * Last quan/category pair sent to the editor. updateHintAndCategory compares against it to
     * skip a repeat quanCategoryChanged message, and for replies doSubmit rebuilds it from the
     * intent before passing it to presubmit.
     */
    private JSONObject categoryJson;

    /**
     * firstTypes is a copy of the helper's first-level list with id "101" removed; secondTypes
     * holds the second-level list for the row at selectedFirstIndex; selectedSecondIndex is the
     * highlighted row in the second list.
     */
    private List<Map<String, String>> firstTypes;
    private List<Map<String, String>> secondTypes;
    private int selectedSecondIndex;
    /**
     * Set by the drafts-list and save-finished events; updateMenuVisibility shows the drafts menu
     * item only while this is true and the mode is a new post.
     */
    private boolean hasDrafts;
    private MenuItem draftsItem;
    private MenuItem diagnoseItem;
    private MenuItem sendItem;

    @BindView(R.id.rl_newPost_main)
    RelativeLayout rl_newPost_main;

    @BindView(R.id.pb_dialog_newPost)
    ProgressViewMe pb_dialog_newPost;

    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;

    @BindView(R.id.view_reload)
    View view_reload;

    @BindView(R.id.view_newPost_mask)
    View view_newPost_mask;
    @BindView(R.id.pb_newPost)
    ProgressViewMe pb_newPost;

    @BindView(R.id.fl_newPost_typeChooseContainer)
    FrameLayout fl_newPost_typeChooseContainer;

    @BindView(R.id.appBar_newPost)
    AppBarLayout appBar_newPost;

    @BindView(R.id.toolbar_newPost)
    Toolbar toolbar_newPost;

    @BindView(R.id.iv_newPost_type)
    ImageView iv_newPost_type;

    @BindView(R.id.iv_newPost_type_arrow)
    ImageView iv_newPost_type_arrow;

    @BindView(R.id.tv_newPost_firstType)
    TextView tv_newPost_firstType;

    @BindView(R.id.tv_newPost_secondType)
    TextView tv_newPost_secondType;

    @BindView(R.id.rv_dialog_newPost_first)
    RecyclerView rv_dialog_newPost_first;

    @BindView(R.id.rv_dialog_newPost_second)
    RecyclerView rv_dialog_newPost_second;

    @BindView(R.id.rl_newPost_type_container)
    RelativeLayout rl_newPost_type_container;

    @BindView(R.id.tv_newPost_type_tip)
    TextView tv_newPost_type_tip;

    @BindView(R.id.rl_newPost_type)
    RelativeLayout rl_newPost_type;

    @BindView(R.id.sv_newPost)
    ScrollView sv_newPost;

    @BindView(R.id.tv_textlength)
    TextView tv_textlength;

    @BindView(R.id.tv_uggrade_tip)
    TextView tv_uggrade_tip;

    @BindView(R.id.iv_tip_calcel)
    ImageView iv_tip_calcel;

    @BindView(R.id.tv_autosave)
    TextView tv_autosave;

    @BindView(R.id.ll_autosave)
    LinearLayout ll_autosave;

    @BindView(R.id.ll_uggrade_tip)
    LinearLayout ll_uggrade_tip;

    private RichEditorHelper editorHelper;

    /**
     * Values of the "type" extra; parseIntent falls back to TYPE_NEW_POST when the extra is
     * missing.
     */
    public static final int TYPE_NEW_POST = 0x01;
    public static final int TYPE_REPLY = 0x02;
    public static final int TYPE_EDIT = 0x03;

    /**
     * quanId is the first-level id as a string (empty or null means "not chosen"), extraTitle its
     * display name, and classId the second-level id passed in by buildCategoryIntent.
     */
    private int postType;
    private String quanId;
    private String extraTitle;
    private String classId;

    private final int AUTO_SAVE_INTERVAL = 10 * 1000; //自动保存间隔
    /**
     * File name inside getCacheDir(), shared by the uiHandler writer, readAutoSaveDraft and
     * deleteAutoSaveFile.
     */
    private final String AUTO_SAVE_FILE = "QuanAutoSave.dat";

    /**
     * -1 means this screen has no database draft yet; onSaveDraftFinish replaces it with the saved
     * draft's id so later saves update that draft.
     */
    private long draftId = -1;
    private NewPostDraftEntity draft;
    /**
     * Set only when a save finishes while draftId was still -1, meaning this screen created the
     * draft; back press then asks whether to keep or delete it.
     */
    private boolean hasNewDraft = false;
    /**
     * Read from the "quanAutoSave" preference (default true) only for new posts, so it stays false
     * for replies and edits. When true, edits trigger saveDraft through the debounced length
     * update; when false, uiHandler writes the cache file.
     */
    private boolean autoSaveEnabled = false;
    private EmotionFragment emotionFragment;
    private IthomeQuanItemAll mainPost;
    private Animation rotateAnimation;
    /**
     * Key "post_" + postId under which GreenDaoHelper caches unsent reply HTML; set in init for
     * replies and deleted after a successful reply.
     */
    private String replyCacheKey;
    private String hintText = "";
    /**
     * Pending length/auto-save update; each edit cancels the previous one so the work runs once,
     * 800 ms after typing stops.
     */
    private Runnable textLengthRunnable;
    private String contentKey;
    /**
     * Draft the user asked to open while the current text still had to be saved; onSaveDraftFinish
     * opens it once that save returns.
     */
    private NewPostDraftEntity pendingDraft;
    /**
     * True while the category panel is open; back press and onPause close the panel instead of
     * acting normally.
     */
    private boolean typeDialogShown;
    private FirstTypeAdapter firstTypeAdapter;
    private SecondTypeAdapter secondTypeAdapter;

    /**
     * 消息执行器
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_COUNTDOWN:
                    if (sendCodeView != null) {
                        sendCodeView.setEnabled(false);
                        sendCodeView.setText(msg.obj.toString());
                    }
                    break;
                case MSG_RESET_VERIFY_BUTTON:
                    if (sendCodeView != null) {
                        sendCodeView.setEnabled(true);
                        sendCodeView.setText("获取验证码");
                    }
                    break;
                // Runs every AUTO_SAVE_INTERVAL from init until onDestroy removes pending
                // messages; the write only happens when database auto-save is off, so one of the
                // two save paths is active at a time.
                case MSG_AUTO_SAVE:
                    try {
                        if (!autoSaveEnabled) {
                            String html = editorHelper.getEditor().getHtml();
                            // Empty editor HTML leaves the previous cache file untouched instead
                            // of overwriting it with an empty draft.
                            if (!TextUtils.isEmpty(html)) {
                                DraftAutoSaveEntity entity = new DraftAutoSaveEntity(editorHelper.getTitle(), html);
                                String path = getCacheDir() + File.separator + AUTO_SAVE_FILE;
                                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
                                out.writeObject(entity);
                                out.close();
                            }
                        }
                        // Re-posts itself each time it runs, which keeps the loop going for the
                        // life of the activity.
                        uiHandler.sendEmptyMessageDelayed(MSG_AUTO_SAVE, AUTO_SAVE_INTERVAL);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
    private int selectedFirstIndex;

    private static final int REQUEST_USER_CENTER = 1025;

    private static final int REQUEST_LOGIN_SUBMIT = 1026;

    private static final int MSG_AUTO_SAVE = 102;

    /**
     * TakePhoto gets the saved state before super runs. Without a logged-in user, setup is
     * deferred until the REQUEST_USER_CENTER result arrives in onActivityResult; editorHelper and
     * the other fields set in init stay null until then.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_quan_news_post);
        ButterKnife.bind(this);
        // editorHelper and the other fields set in init stay null while no user is logged in, so
        // code that runs before login, such as onPause, must check for null.
        if (UserInfoController.getInstance().getUserInfo() != null) {
            init();
        } else {
            UserCenterActivity.startForLogin(this, REQUEST_USER_CENTER, null);
        }
        // Registered whether or not init has run; when the soft keyboard opens (height above 0) an
        // open emotion panel is hidden so the two never take the screen together, and the null
        // check covers the case where init was deferred.
        KeyboardUtils.registerSoftInputChangedListener(this.activity, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                Logger.logError("emotion", "keyboardheight:" + i);
                if (i > 0) {
                    if (emotionFragment != null && emotionFragment.isPanelShown()) {
                        emotionFragment.hidePanel();
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its state into the bundle before super, matching the order in
        // initialize where TakePhoto gets the saved state first.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the category panel also restores the menu items through
        // updateMenuVisibility(true), so the screen never comes back with the panel half-shown and
        // the send action hidden.
        if (typeDialogShown) {
            closeTypeChooseDialog();
        }
        // Null while login is still pending, because init has not built the editor yet.
        if (editorHelper != null) {
            CommonUtils.hideSoftInputFromView(editorHelper.getEditor(), this);
        }
    }

    /**
     * Order matters: parseIntent sets postType, which RichEditorHelper and setupToolbar (called
     * from initProgressDialog) read, and configureTakePhoto sets photoUri, which
     * onTakePhotoBtnClick needs.
     */
    private void init() {
        parseIntent();
        configureTakePhoto();
        initProgressDialog();
        boolean isExam = UserInfoController.getInstance().isExam();
        editorHelper = new RichEditorHelper(this, rl_newPost_main, postType, new RichEditorHelper.Callback() {
            @Override
            public void onColorPannelChange(boolean useful) {
                // While the color panel is open the emotion panel is closed so only one panel
                // shows, and the back key hides the color panel instead of leaving; closing it
                // clears the back listener.
                if (useful) {
                    if (emotionFragment != null) {
                        emotionFragment.closePanel(true);
                    }
                    setBackListener(new BackKeyListener() {
                        @Override
                        public void onBack() {
                            editorHelper.hideFontColorView();
                        }
                    });
                } else {
                    setBackListener(null);
                }
            }

            @Override
            public void onHeadPannelChange(boolean useful) {
                // Same handling as the color panel, for the heading panel: emotions closed, back
                // key hides it, listener cleared when it closes.
                if (useful) {
                    if (emotionFragment != null) {
                        emotionFragment.closePanel(true);
                    }
                    setBackListener(new BackKeyListener() {
                        @Override
                        public void onBack() {
                            editorHelper.hideHeadView();
                        }
                    });
                } else {
                    setBackListener(null);
                }
            }

            /**
             * 编辑器内容变化
             */
            @Override
            public void onTextChanged(String title, final String html) {
                updateTextLength(title, html);
                // Replies are cached on every change under replyCacheKey, so leaving and reopening
                // the reply screen for the same post restores the text in init.
                if (postType == TYPE_REPLY) {
                    GreenDaoHelper.getInstance().setReplyContent(replyCacheKey, html);
                }
            }

            @Override
            public void onTitleChanged(String title, String html) {
                updateTextLength(title, html);
            }

            // Debounces length counting and auto-save to 800 ms after the last change. The count
            // is the length after HTML tags are stripped, so "<p>你好</p>" shows "2字"; with
            // autoSaveEnabled each settled change also calls saveDraft(true), which keeps the
            // screen open.
            private void updateTextLength(String title, String html) {
                if (textLengthRunnable != null) {
                    tv_textlength.removeCallbacks(textLengthRunnable);
                }
                textLengthRunnable = new Runnable() {
                    @Override
                    public void run() {
                        tv_textlength.setText(CommonUtils.stripHtmlTags(html).length() + "字");
                        if (autoSaveEnabled) {
                            saveDraft(true);
                        }
                    }
                };
                tv_textlength.postDelayed(textLengthRunnable, 800);
            }

            @Override
            public void onTakePhotoBtnClick() {
                getTakePhoto().onPickFromCapture(photoUri);
            }

            @Override
            public void onSelectPhotoBtnClick() {
                // Allows up to 9 pictures; request code 1008 comes back in onActivityResult either
                // as an "images" list or as a "system" picker result.
                AlbumSelectActivity.start(QuanNewPostActivity.this, 9, 1008);
            }

            @Override
            public boolean enableLinkCard() {
                return true;
            }

        });
        // The placeholder default comes from a string resource unless settings hold
        // "sendCommentHint"; updateHintAndCategory may replace it later for special quans.
        hintText = (String) SettingsStore.getValue("sendCommentHint", getString(R.string.quan_post_hint_content));
        //考试提示
        if (isExam) {
            CommonUtils.showExamDialog(this);
        }
        // New posts and edits hide the category row, title and formatting toolbar and start the
        // spinner; onCategoriesLoaded shows them again once the category lists arrive.
        switch (postType) {
            case TYPE_NEW_POST:
                pb_newPost.start();
                rl_newPost_type.setVisibility(View.GONE);
                editorHelper.setTitleVisible(false);
                editorHelper.setToolbarVisible(false);
                // Second-level id precedence: mainPost's sid, then a numeric "sid" extra (set by
                // reopenDraft), then this.classId from the intent. For example
                // buildCategoryIntent(ctx, "23", "26") yields 26, while a reopened draft with sid
                // "5" and no classId yields 5.
                int classId = -1;
                if (mainPost != null) {
                    classId = mainPost.getSid();
                    originalTitle = mainPost.getT();
                    originalContent = mainPost.getContent();
                }
                String subCidString = getIntent().getStringExtra("sid");
                if (!TextUtils.isEmpty(subCidString)) {
                    classId = Integer.valueOf(subCidString);
                    originalTitle = getIntent().getStringExtra(EXTRA_POST_TITLE);
                    originalContent = getIntent().getStringExtra(EXTRA_POST_CONTENT);
                }
                int subCid = -1;
                if (!TextUtils.isEmpty(this.classId)) {
                    subCid = Integer.parseInt(this.classId);
                } else {
                    subCid = classId;
                }
                // With no quan chosen, categories for quan 22 are still loaded, but quanId stays
                // empty, so onCategoriesLoaded leaves the selector labels blank.
                loadTypeList(TextUtils.isEmpty(quanId) ? 22 : Integer.valueOf(quanId), subCid);
                tv_newPost_firstType.setText(!TextUtils.isEmpty(extraTitle) ? extraTitle : "");
                rl_newPost_type_container.setVisibility(TextUtils.isEmpty(quanId) ? View.GONE : View.VISIBLE);
                tv_newPost_type_tip.setVisibility(TextUtils.isEmpty(quanId) ? View.VISIBLE : View.GONE);
                editorHelper.setFocus(0);
                break;
            // Replies have no category row and no title; any text cached under "post_" + postId is
            // put back into the editor.
            case TYPE_REPLY:
                rl_newPost_type.setVisibility(View.GONE);
                editorHelper.setTitleVisible(false);
                editorHelper.setQuanReply(true);
                editorHelper.getEditor().setPlaceholder(hintText);
                replyCacheKey = "post_" + postId;
                String replyContent = GreenDaoHelper.getInstance().getReplyContent(replyCacheKey);
                if (!TextUtils.isEmpty(replyContent)) {
                    editorHelper.getEditor().setHtml(replyContent);
                }
                editorHelper.setFocus(1);
                break;
            case TYPE_EDIT:
                pb_newPost.start();
                rl_newPost_type.setVisibility(View.GONE);
                editorHelper.setTitleVisible(false);
                editorHelper.setToolbarVisible(false);
                int subCid2 = -1;
                if (mainPost != null) {
                    subCid2 = mainPost.getSid();
                    originalTitle = mainPost.getT();
                    originalContent = mainPost.getContent();
                }
                String subCidString2 = getIntent().getStringExtra("sid");
                if (!TextUtils.isEmpty(subCidString2)) {
                    subCid2 = Integer.valueOf(subCidString2);
                    originalTitle = getIntent().getStringExtra(EXTRA_POST_TITLE);
                    originalContent = getIntent().getStringExtra(EXTRA_POST_CONTENT);
                }
                int classId2 = -1;
                if (!TextUtils.isEmpty(this.classId)) {
                    classId2 = Integer.parseInt(this.classId);
                } else {
                    classId2 = subCid2;
                }
                loadTypeList(TextUtils.isEmpty(quanId) ? 22 : Integer.valueOf(quanId), classId2);
                tv_newPost_firstType.setText(!TextUtils.isEmpty(extraTitle) ? extraTitle : "");
                rl_newPost_type_container.setVisibility(TextUtils.isEmpty(quanId) ? View.GONE : View.VISIBLE);
                tv_newPost_type_tip.setVisibility(TextUtils.isEmpty(quanId) ? View.VISIBLE : View.GONE);
                editorHelper.setFocus(0);
        }
        // Initial content priority: explicit content extras first, then the rendered body of the
        // post being edited, then (when no share extras are present) the auto-save file, and
        // finally the share extras. Editor writes are posted to handler so they run after init
        // returns.
        final String postTitle = getIntent().getStringExtra(EXTRA_POST_TITLE);
        final String postContent = getIntent().getStringExtra(EXTRA_POST_CONTENT);
        final String shareTitle = getIntent().getStringExtra("share_title");
        final String shareContent = getIntent().getStringExtra("share_content");
        final String shareLink = getIntent().getStringExtra("share_link");
        if (!TextUtils.isEmpty(postContent)) {
            editorHelper.setTitle(postTitle);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    editorHelper.setHtml(postContent);
                }
            });
        } else if (mainPost != null) {
            editorHelper.setTitle(mainPost.getT());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    editorHelper.setHtml(QuanDetailRenderer.renderContentHtml(QuanNewPostActivity.this, mainPost.getContent(), mainPost.getImgs(), false, true, 0), true);
                }
            });
        } else if (TextUtils.isEmpty(shareTitle) && TextUtils.isEmpty(shareContent) && TextUtils.isEmpty(shareLink)) {
            // Restoring is offered only outside reply mode and only when the file holds content;
            // the dialog cannot be dismissed without choosing, and Cancel leaves the editor empty.
            if (postType != TYPE_REPLY) {
                //自动保存恢复
                DraftAutoSaveEntity entity = readAutoSaveDraft();
                if (entity != null && !TextUtils.isEmpty(entity.getContent())) {
                    AlertDialog dialog = CommonUtils.createAlertDialogBuilder(this).setTitle(R.string.tip).setMessage(R.string.contribute_restore_auto_save_draft)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    editorHelper.setTitle(entity.getTitle());
                                    editorHelper.setHtml(entity.getContent());
                                }
                            }).setNegativeButton(R.string.cancel, null).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        } else {
            insertShareContent(shareTitle, shareContent, shareLink);
        }
        // Starts the cache-file save loop that handleMessage keeps going.
        uiHandler.sendEmptyMessageDelayed(MSG_AUTO_SAVE, AUTO_SAVE_INTERVAL);
        setGestureEnabled(false);
        editorHelper.notifyThemeModeChange();
        initEmotionKeyboard();
        findViewById(R.id.editor).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Emotions are bound to the editor view, so focusing the title field hides the emotion
        // panel.
        findViewById(R.id.et_newPost_title).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && emotionFragment != null) {
                    emotionFragment.hidePanel();
                }
            }
        });
    }

    /**
     * With valid content and link the content is wrapped as "来源：<a href=LINK><br>CONTENT</a>";
     * otherwise only shareContent is inserted, so a link with no content adds no body text.
     */
    private void insertShareContent(String shareTitle, String shareContent, String shareLink) {
        if (TextUtils.isEmpty(shareTitle) && TextUtils.isEmpty(shareContent) && TextUtils.isEmpty(shareLink)) {
            return;
        }
        editorHelper.setTitle(shareTitle);
        final String html;
        if (!TextUtils.isEmpty(shareContent) && CommonUtils.isValidUrl(shareLink)) {
            html = "来源：<a href=" + shareLink + "><br>" + shareContent + "</a>";
        } else {
            html = shareContent;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                editorHelper.getEditor().insertHtml(html);
            }
        });
    }

    /////表情键盘////////////
    public void initEmotionKeyboard() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hide bar's editText and btn", true);
        emotionFragment = ((EmotionFragment) EmotionFragment.newInstance(EmotionFragment.class, bundle));
        emotionFragment.bindEditView(findViewById(R.id.editor));
        emotionFragment.bindContentView(findViewById(R.id.ll_editor_content));
        emotionFragment.bindSendButton(null);
        emotionFragment.bindEmotionButton(findViewById(R.id.ib_emotion_keyboard));
        emotionFragment.setNightMode(ThemeHelper.getInstance().isColorReverse());
        emotionFragment.setOnPanelToggleListener(new KeyboardPanelHelper.PanelToggleListener() {
            @Override
            public void onPanelToggled(boolean z, int i) {
                ((ImageView) findViewById(R.id.ib_emotion_keyboard)).setImageDrawable(getResources().getDrawable(!z ? R.drawable.rm_emotion_icon : R.drawable.rm_emotion_keyboard));
                if (z) {
                    editorHelper.hideFontColorView();
                    editorHelper.hideHeadView();
                }
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void insertQuotedText(String commentTitle, String commentContent) {
        if (TextUtils.isEmpty(commentTitle) && TextUtils.isEmpty(commentContent)) {
            return;
        }
        String html = "";
        if (TextUtils.isEmpty(commentContent)) {
            if (CommonUtils.isValidUrl(commentTitle)) {

            } else {
                html = html + commentTitle;
            }
        } else {
            if (CommonUtils.isValidUrl(commentContent)) {
                if (!TextUtils.isEmpty(commentTitle)) {

                } else {

                }
            } else {
                if (!TextUtils.isEmpty(commentTitle) && !CommonUtils.isValidUrl(commentTitle)) {
                    html = html + commentTitle;
                    html = html + "   ";
                }
                html += commentContent;
            }
        }
        final String insertText = html;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(insertText)) {
                    editorHelper.getEditor().insertHtml(insertText);
                }
            }
        });
    }

    /**
     * Returns null when the file is missing or cannot be read back as a DraftAutoSaveEntity; every
     * exception is swallowed, so callers only need a null check.
     */
    private DraftAutoSaveEntity readAutoSaveDraft() {
        DraftAutoSaveEntity entity = null;
        try {
            String path = getCacheDir() + File.separator + AUTO_SAVE_FILE;
            try (FileInputStream fileIn = new FileInputStream(path);
                 ObjectInputStream in = new ObjectInputStream(fileIn)) {
                entity = (DraftAutoSaveEntity) in.readObject();
            }
        } catch (Exception e) {

        }
        return entity;
    }

    private void initProgressDialog() {
        // Also builds the toolbar, so the toolbar title is ready before any category-specific
        // title from updateHintAndCategory.
        setupToolbar();
        if (!ThemeHelper.getInstance().isColorReverse()) {
            postProgressDialog = new ProgressDialog(QuanNewPostActivity.this, R.style.progressDialog);
        } else {
            postProgressDialog = new ProgressDialog(QuanNewPostActivity.this, R.style.progressDialog_night);
        }
        postProgressDialog.setMessage("发表中…");
        // Cancelling the progress dialog cancels the stored submit task; a task that is already
        // finished or null is ignored.
        postProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    if (postTask != null) {
                        postTask.cancel(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts the category panel scrolled 370 dp away, the same offset closeTypeChooseDialog
        // animates back to, so the panel begins hidden.
        fl_newPost_typeChooseContainer.setScrollY(CommonUtils.dpToPx(getApplicationContext(), 370.0F));
    }

    /**
     * Reads only the extras that belong to the given mode. Auto-save settings and draft data are
     * read only for new posts, and edits take quanId and extraTitle from the passed post.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        postType = intent.getIntExtra("type", TYPE_NEW_POST);
        switch (postType) {
            case TYPE_NEW_POST:
                quanId = intent.getStringExtra("id");
                extraTitle = intent.getStringExtra("title");
                classId = intent.getStringExtra("classId");
                draftId = intent.getLongExtra(EXTRA_POST_DRAFTS_ID, -1);
                draft = (NewPostDraftEntity) intent.getSerializableExtra("draftInfo");
                autoSaveEnabled = (Boolean) SharePrefUtils.getPreference(getApplicationContext(), "quanAutoSave", true);
                boolean isTipBox = false;
                Uri uri = intent.getData();
                if (uri != null && TextUtils.equals("flyme_3dtouch", uri.getScheme())) {
                    isTipBox = true;
                }
                boolean fromShortcuts = intent.getBooleanExtra("fromShortcuts", false);
                // Launches from an app shortcut, or from a URI with the "flyme_3dtouch" scheme,
                // always preselect quan "18", overriding any "id" extra.
                if (isTipBox || fromShortcuts) {
                    quanId = "18";
                }
                break;
            case TYPE_REPLY:
                quanId = intent.getStringExtra("id");
                postId = intent.getIntExtra("postId", -1);
                break;
            case TYPE_EDIT:
                mainPost = (IthomeQuanItemAll) intent.getSerializableExtra("mainPostMeta");
                if (mainPost != null) {
                    quanId = String.valueOf(mainPost.getCid());
                    extraTitle = mainPost.getCn();
                }
                break;
        }
        isFeedback = intent.getBooleanExtra("isFeedback", false);
        extraParams = new HashMap<>();
    }

    /**
     * Returns a PostDraft whose item list is always empty and whose HTML is the cleaned body. For
     * new posts in quan "27" a device paragraph and a WebView user-agent paragraph are appended,
     * unless the HTML already contains "操作系统：Android ", which stops a second submit from adding
     * them twice.
     */
    @NonNull
    private QuanPostTask.PostDraft prepareSubmitHtml(String html) {
        ArrayList<QuanPostTask.NameValueItem> items = new ArrayList<>();
        String parammerString = "";
        try {
            if ("27".equals(quanId) && postType == TYPE_NEW_POST && !html.contains("操作系统：Android ")) {
                String device = (String) SharePrefUtils.getPreference(this, "userCenterDevice", "");
                if (TextUtils.isEmpty(device)) {
                    device = CommonUtils.getDeviceModelName(this);
                }
                // The device name ends in "/" so the line reads "操作系统：Android <release>
                // (<device>/<display>/App<versionName>/v<versionCode>)".
                device += "/";
                String systemVersion = "<p class=\"desc_text\">操作系统：Android " + Build.VERSION.RELEASE + " (" + device + Build.DISPLAY + "/App" + CommonUtils.getVersionName(this) + "/v" + CommonUtils.getVersionCode(this) + ")</p>";
                String webkitVersion = "<p class=\"desc_text\">WebView：" + editorHelper.getEditor().getSettings().getUserAgentString() + "</p>";
                html += systemVersion + webkitVersion;
            }
        } catch (Exception e) {
        }
        Document document = Jsoup.parse(html);
        Elements paragraphs = document.getElementsByTag("p");
        // Each paragraph with a contenteditable attribute loses it, and its first anchor loses id
        // and onclick when onclick is present; a paragraph with no anchor throws inside the try
        // and is skipped without affecting the others.
        for (Element paragraph : paragraphs) {
            try {
                if (paragraph.attributes().hasKey("contenteditable")) {
                    paragraph.removeAttr("contenteditable");
                    Element anchor = paragraph.getElementsByTag("a").get(0);
                    if (anchor.attributes().hasKey("onclick")) {
                        anchor.removeAttr("id");
                        anchor.removeAttr("onclick");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Emoticon images are turned back into their names before the body HTML is serialised, so
        // only the body's inner HTML is sent, not the html/head wrapper that Jsoup adds.
        EmotionHelper.replaceEmotionImgToName(context, document);
        parammerString = document.body().html();
        return new QuanPostTask.PostDraft(items, parammerString, extraParams);
    }

    private void setupToolbar() {
        String title;
        // Title by mode only; updateHintAndCategory can later replace it for the special quans
        // once a category is known.
        switch (postType) {
            case TYPE_REPLY:
                title = "回帖";
                break;
            case TYPE_EDIT:
                title = "编辑帖子";
                break;
            case TYPE_NEW_POST:
            default:
                title = "发新帖";
                break;
        }
        setSupportActionBar(toolbar_newPost);
        toolbar_newPost.setTitle(title);
        toolbar_newPost.setNavigationContentDescription(R.string.backward);
        toolbar_newPost.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow closes the keyboard and then follows the same path as the
                // back key, including the save and discard prompts.
                editorHelper.closeKeyboard();
                onBackPressedSupport();
            }
        });
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The diagnose item is visible only when the launch intent's "id" is "27"; the drafts
        // request posted here is answered by onShowDraftsData, which needs draftsItem, so it is
        // sent only after the items are found.
        getMenuInflater().inflate(R.menu.menu_quan_new_post, menu);
        diagnoseItem = menu.findItem(R.id.action_diagnose);
        draftsItem = menu.findItem(R.id.action_drafts);
        sendItem = menu.findItem(R.id.action_send);
        if ("27".equals(getIntent().getStringExtra("id"))) {
            diagnoseItem.setVisible(true);
        } else {
            diagnoseItem.setVisible(false);
        }
        ThemeHelper.initOptionMenuColor(toolbar_newPost, diagnoseItem, draftsItem, sendItem);
        EventBus.getDefault().post(new QuanDataController.LoadDraftsRequest());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_diagnose:
                NetworkDiagnoseActivity.start(this);
                editorHelper.closeKeyboard();
                break;
            case R.id.action_drafts:
                DraftsPostActivity.start(this, true);
                break;
            case R.id.action_send:
                submitPost();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private String originalContent;
    private String originalTitle;

    /**
     * The category panel is closed first, and an empty editor exits at once. Otherwise the text is
     * compared with originalTitle and originalContent, which come from the edited post, a reopened
     * draft or the last finished save, so unchanged text that is already saved needs no prompt.
     */
    @Override
    public void onBackPressedSupport() {
        if (typeDialogShown) {
            closeTypeChooseDialog();
            return;
        }
        if (hasContent()) {
            //标题或内容是否发生变化
            boolean changed = !(TextUtils.equals(originalTitle, editorHelper.getTitle()) && TextUtils.equals(originalContent, editorHelper.getEditor().getHtml()));
            if (changed) {
                if (postType == TYPE_NEW_POST) {
                    // Three choices for new posts: discard and exit, save (saveDraft(false), after
                    // which onSaveDraftFinish dismisses the dialog and leaves), or do nothing and
                    // keep editing.
                    CommonUtils.createAlertDialogBuilder(this).setTitle("是否将未发布内容保存到草稿箱？").setPositiveButton("丢弃退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitActivity();
                        }
                    }).setNegativeButton("保存草稿", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            postProgressDialog.setMessage("保存中…");
                            postProgressDialog.show();
                            saveDraft(false);
                            EventTracker.sendEventWithValue(getApplicationContext(), "QuanNewPostActivity_saveDraft", "");
                        }
                    }).setNeutralButton("继续编辑", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                } else if (postType == TYPE_EDIT) {
                    if (!TextUtils.equals(originalTitle, editorHelper.getTitle()) || !TextUtils.equals(originalContent, editorHelper.getEditor().getHtml())) {
                        CommonUtils.createAlertDialogBuilder(this).setTitle("退出后编辑内容将丢失，是否退出？").setPositiveButton("丢弃退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitActivity();
                            }
                        }).setNegativeButton("继续编辑", null).show();
                    } else {
                        exitActivity();
                    }
                } else {
                    exitActivity();
                }
            } else {
                // The text is unchanged since the last save, but if this screen created the draft
                // the user may keep it or send a delete request for it before leaving.
                if (hasNewDraft && draft != null) {
                    CommonUtils.createAlertDialogBuilder(this).setTitle("内容已保存到草稿，是否保留草稿？").setPositiveButton("保留", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitActivity();
                        }
                    }).setNegativeButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<NewPostDraftEntity> param = new ArrayList<>();
                            // A Gson round trip hands the delete request its own copy of the
                            // draft, not the object this activity keeps.
                            param.add(new Gson().fromJson(new Gson().toJson(draft), NewPostDraftEntity.class));
                            EventBus.getDefault().post(new QuanDataController.DeleteDraftsRequest(param));
                            exitActivity();
                        }
                    }).create().show();
                } else {
                    exitActivity();
                }
            }
        } else {
            exitActivity();
        }
    }

    /**
     * Calls the parent back handling directly, which skips the prompts in the override above;
     * CommonUtils.launchMainOrIconActivity runs first.
     */
    private void exitActivity() {
        CommonUtils.launchMainOrIconActivity(this);
        super.onBackPressedSupport();
    }

    /**
     * The flag ends up as finishAfterSave. saveDraft(true) keeps the screen open (auto-save and
     * draft switching), and saveDraft(false) makes onSaveDraftFinish dismiss the progress dialog
     * and leave. Empty title or body are saved as "".
     */
    private void saveDraft(boolean finish) {
        String draftTitle = editorHelper.getTitle();
        if (TextUtils.isEmpty(draftTitle)) {
            draftTitle = "";
        }
        String draftHtml = editorHelper.getEditor().getHtml();
        if (TextUtils.isEmpty(draftHtml)) {
            draftHtml = "";
        }
        tv_autosave.setVisibility(View.VISIBLE);
        tv_autosave.setText("保存中...");
        String draftQuanName = tv_newPost_firstType.getText().toString();
        String draftQuanId = quanId;
        String draftCategoryId = "";
        String draftCategoryName = "";
        // The second-level category map is stored as the tag of tv_newPost_secondType; its name is
        // saved in brackets, e.g. "[n]", the same form onCategoriesLoaded compares with
        // mainPost.getC().
        Map<String, String> itemInfo = (Map<String, String>) tv_newPost_secondType.getTag();
        if (itemInfo != null) {
            draftCategoryId = itemInfo.get("id");
            draftCategoryName = "[" + itemInfo.get("n") + "]";
        }
        Logger.logError("draft", "开始自动保存:" + draftId);
        // uniqueId goes with the request so that onSaveDraftFinish only reacts to saves started by
        // this activity instance.
        EventBus.getDefault().post(new QuanDataController.SaveDraftRequest(getApplicationContext(), draftTitle, draftHtml, draftQuanId, draftCategoryId, draftQuanName, draftCategoryName, draftId, finish, uniqueId));
    }

    /**
     * Line breaks alone do not count as content: "<br><br/>" becomes empty and returns false,
     * while "<p></p>" still counts as content.
     */
    private boolean hasContent() {
        String html = editorHelper.getEditor().getHtml();
        if (html != null) {
            html = html.replaceAll("<br>", "");
            html = html.replaceAll("</br>", "");
            html = html.replace("<br/>", "");
            html = html.replace("<br />", "");
        }
        return !TextUtils.isEmpty(html);
    }

    /**
     * Retries category loading after a failure with no preselected category (-1), clearing the
     * fail view first.
     */
    private void retryLoad() {
        pb_newPost.start();
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        loadTypeList(TextUtils.isEmpty(quanId) ? 22 : Integer.valueOf(quanId), -1);
    }

    /**
     * Mode "1" asks QuanPostTask for category lists; the answer comes through
     * postCallback.onCategoriesLoaded, where an empty second-level list shows the retry view.
     */
    private void loadTypeList(int quanId, int classId) {
        QuanPostTask task = new QuanPostTask(this, "1", postCallback);
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(quanId));
        params.put("tag", String.valueOf(classId));
        task.execute(params);
    }

    private void submitPost() {
        editorHelper.closeKeyboard();
        // Sending requires the location permission flow to succeed first; on denial nothing
        // happens and no message is shown.
        LocationHelper.getInstance().requestLocationPermission(QuanNewPostActivity.this, new ResultCallback<Void, Void>() {

            @Override
            public void onError(Void aVoid) {
                onPermissionDenied(aVoid);
            }

            @Override
            public void onSuccess(Void aVoid) {
                onPermissionGranted(aVoid);
            }

            public void onPermissionGranted(Void data) {
                doSubmit();
            }

            public void onPermissionDenied(Void data) {

            }
        });
    }

    /**
     * Checks in order: a quan is chosen, a title exists for new posts and edits, the body has
     * content, and a user is logged in. Login is asked for last, after the text is known to be
     * valid, and the editor keeps its content meanwhile.
     */
    private void doSubmit() {
        if (TextUtils.isEmpty(quanId)) {
            showTypeChooseDialog();
            ToastHelper.showShort("请选择圈子和分类");
            return;
        }
        String title = "";
        switch (postType) {
            case TYPE_REPLY:
                // Replies have no category selector, so the pair sent to presubmit is built from
                // the intent's quan id and "tagId"; both must parse as integers.
                categoryJson = new JSONObject();
                try {
                    categoryJson.put("quanId", Integer.parseInt(quanId));
                    categoryJson.put("categoryId", Integer.parseInt(getIntent().getStringExtra("tagId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_NEW_POST:
            case TYPE_EDIT:
                title = editorHelper.getTitle();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
        if (!hasContent()) {
            Toast.makeText(this, "帖子内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (UserInfoController.getInstance().getUserInfo() == null) {
            UserCenterActivity.startForLogin(this, REQUEST_LOGIN_SUBMIT, null);
            return;
        }
        final String submitTitle = title;
        editorHelper.getEditor().presubmit(categoryJson, new ValueCallback2() {
            @Override
            public void onValue(Object result) {
                onPresubmitted(((JSONObject) result));
            }

            public void onPresubmitted(final JSONObject result) {
                // A presubmit result without "success" counts as success; an empty "html" falls
                // back to the editor's current HTML. On failure the result's "message" is shown as
                // a toast.
                if (result.optBoolean("success", true)) {
                    String finalHtml = result.optString("html");
                    if (TextUtils.isEmpty(finalHtml)) {
                        finalHtml = editorHelper.getEditor().getHtml();
                    }
                    QuanPostTask.PostDraft draft = prepareSubmitHtml(finalHtml);
                    switch (postType) {
                        case TYPE_NEW_POST:
                        case TYPE_EDIT:
                            postProgressDialog.show();
                            // An empty classID is sent when no second-level category was chosen,
                            // which happens when quanId was empty while the categories loaded.
                            final Map<String, String> itemInfo = (Map<String, String>) tv_newPost_secondType.getTag();
                            String classId = "";
                            if (itemInfo != null) {
                                classId = itemInfo.get("id");
                            }
                            Map<String, String> postParams = new HashMap<>();
                            postParams.put("title", submitTitle);
                            postParams.put("categoryID", String.valueOf(quanId));
                            try {
                                postParams.put("classID", classId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Edits add the existing post id so the same mode-"0" task updates
                            // that post.
                            if (postType == TYPE_EDIT && mainPost != null) {
                                postParams.put("postId", String.valueOf(mainPost.getId()));
                            }
                            // The task is kept in postTask so cancelling postProgressDialog can
                            // stop it; results come back through postCallback.
                            postTask = new QuanPostTask(QuanNewPostActivity.this, "0", draft, postCallback);
                            postTask.execute(postParams);
                            break;
                        case TYPE_REPLY:
                            String replyParams = draft.getHtml();
                            sendPost(replyParams);
                            break;
                    }
                } else {
                    ToastHelper.showShort(result.optString("message"));
                }
            }
        });
    }

    /**
     * Reads parentId, ppcid and targetUserId from the launch intent; buildReplyIntent sets only
     * targetUserId, so intents built there send 0 for the other two. Both outcomes go into
     * postCallback.onPostResult with topicId 0, which takes the reply branch on success.
     */
    private void sendPost(final String content) {
        final Intent arguments = getIntent();
        int postParams = arguments.getIntExtra("parentId", 0);
        int replyId = arguments.getIntExtra("ppcid", 0);
        final int replyToUserId = arguments.getIntExtra("targetUserId", 0);
        final ProgressDialog progressDialog = CommonUtils.createProgressDialog(this);
        HttpRequestTask<String, PostActions.StringPair> singleSubmitCallback = new HttpRequestTask<String, PostActions.StringPair>() {
            @Override
            public void onSuccess(String s) {
                handleResult(s);
            }

            @Override
            public void onError(PostActions.StringPair stringPair) {
                handlePair(stringPair);
            }

            public void handleResult(String result) {
                progressDialog.dismiss();
                postCallback.onPostResult(result, 0);
            }

            // On error the first value is treated as the message, and a non-empty second value
            // replaces the editor HTML on the main thread.
            public void handlePair(final PostActions.StringPair stringPair) {
                progressDialog.dismiss();
                postCallback.onPostResult(stringPair.first, 0);
                if (!TextUtils.isEmpty(stringPair.second)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editorHelper.getEditor().setHtml(stringPair.second);
                        }
                    });
                }
            }

            @Override
            public void onProgress(final String value) {
                super.onProgress(value);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage(value);
                        }
                    }
                });
            }
        };
        progressDialog.setMessage("发表中…");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                singleSubmitCallback.cancel();
            }
        });
        progressDialog.show();
        PostActions.postReply(getApplicationContext(), quanId, postId, postParams, replyId, content, replyToUserId, singleSubmitCallback);
    }

    /**
     * Shared by category loading, new posts, edits and replies. Callbacks may arrive off the main
     * thread, so every method posts its UI work to the main looper.
     */
    private QuanPostTask.QuanPostListener postCallback = new QuanPostTask.QuanPostListener() {

        @Override
        public void onStatus(final String statusMessage) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (postProgressDialog != null && postProgressDialog.isShowing()) {
                        postProgressDialog.setMessage(statusMessage);
                    }
                }
            });
        }

        @Override
        public void onPostResult(final String message, final int topicId) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (postProgressDialog != null) {
                        postProgressDialog.dismiss();
                    }
                    String toastMessage;
                    if (TextUtils.isEmpty(message)) {
                        toastMessage = "发表失败";
                    } else {
                        toastMessage = message;
                    }
                    // Success is detected by "成功" or by the second fixed literal in the condition;
                    // the gold-task event is posted and the result carries the launch intent's
                    // parentId as "commentId".
                    if (toastMessage.contains("成功") || toastMessage.contains("\u7487\u52ee\ue191\u93b4\u612c\u59db")) {
                        EventBus.getDefault().post(new GoldTaskController.PostCommentTaskEvent(getApplicationContext()));
                        setResult(RESULT_OK, getIntent().putExtra("commentId", getIntent().getIntExtra("parentId", 0)));
                        editorHelper.closeKeyboard();
                        // Only a new post with a non-zero topic id opens that topic, and the saved
                        // draft is deleted only when auto-save is on and a draft id exists; a
                        // successful reply clears the cached reply text.
                        if (topicId != 0 && postType == TYPE_NEW_POST) {
                            if (draftId != -1 && autoSaveEnabled) {
                                List<NewPostDraftEntity> param = new ArrayList<>();
                                param.add(new Gson().fromJson(new Gson().toJson(draft), NewPostDraftEntity.class));
                                EventBus.getDefault().post(new QuanDataController.DeleteDraftsRequest(param));
                            }
                            QuanPostActivity.launch(QuanNewPostActivity.this, topicId);
                        } else if (postType == TYPE_REPLY) {
                            GreenDaoHelper.getInstance().deleteReplyContent(replyCacheKey);
                        }
                        finish();
                    } else if (toastMessage.startsWith("您被禁言到")) {
                        View diagView;
                        if (ThemeHelper.getInstance().isColorReverse()) {
                            diagView = View.inflate(QuanNewPostActivity.this, R.layout.dialog_slience_night, null);
                        } else {
                            diagView = View.inflate(QuanNewPostActivity.this, R.layout.dialog_slience, null);
                        }
                        final AlertDialog dialog = CommonUtils.createAlertDialogBuilder(QuanNewPostActivity.this).setView(diagView).create();
                        dialog.setCanceledOnTouchOutside(false);
                        if (UserInfoController.getInstance().getUserInfo() != null) {
                            ImageView iv_avatar = diagView.findViewById(R.id.iv_avatar);
                            ImageLoader.getInstance().displayAvatar(context, CommonUtils.getAvatarUrl(UserInfoController.getInstance().getUserInfo().getUserID()), iv_avatar);
                            TextView tv_nickName = diagView.findViewById(R.id.tv_nickname);
                            tv_nickName.setText(UserInfoController.getInstance().getUserInfo().getNickName());
                            String mUserId = "ID：" + UserInfoController.getInstance().getUserInfo().getUserID();
                            TextView tv_userId = diagView.findViewById(R.id.tv_userId);
                            tv_userId.setText(mUserId);
                        }
                        // Splits the mute notice at the first "日": everything up to and including
                        // it is the end date, and the reason starts one character after it with
                        // "违规内容：\r\n" removed. toastMessage is then set to null so no toast
                        // follows the dialog.
                        int indexDate = toastMessage.indexOf("日");
                        String date = toastMessage.substring(0, indexDate + 1);
                        final String reason = toastMessage.substring(indexDate + 2, toastMessage.length()).replace("违规内容：\r\n", "");
                        final TextView tv_date = (TextView) diagView.findViewById(R.id.tv_dialog_slience_date);
                        tv_date.setText(date);
                        TextView tv_reason = (TextView) diagView.findViewById(R.id.tv_dialog_slience_reason);
                        tv_reason.setText(reason);
                        tv_reason.setMovementMethod(new ScrollingMovementMethod());
                        diagView.findViewById(R.id.tv_dialog_slience_rule).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UriJumpHelper.handleJump(QuanNewPostActivity.this, "http://quan.example/0/003/116.htm");
                            }
                        });
                        diagView.findViewById(R.id.btn_dialog_slience_complain).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startReport(activity);
                            }
                        });
                        diagView.findViewById(R.id.btn_dialog_slience_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        toastMessage = null;
                    } else if (toastMessage.contains("验证手机") && toastMessage.contains("发言")) {
                        // The dialog enables verify only when the code field holds exactly 6
                        // characters, and the send-code link needs at least 11 digits for the
                        // phone number; in night mode, colours and backgrounds are changed by
                        // hand.
                        View diagView = View.inflate(QuanNewPostActivity.this, R.layout.dialog_sms, null);
                        final AlertDialog mDialog = CommonUtils.createAlertDialogBuilder(QuanNewPostActivity.this).setView(diagView).create();
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                        final EditText et_phone = (EditText) diagView.findViewById(R.id.et_phone);
                        final EditText et_check = (EditText) diagView.findViewById(R.id.et_check);
                        TextView btnRegister = (TextView) diagView.findViewById(R.id.btnRegister);
                        sendCodeView = (TextView) diagView.findViewById(R.id.tv_check);
                        verifyButton = (Button) diagView.findViewById(R.id.b_verify);
                        if (ThemeHelper.getInstance().isColorReverse()) {
                            diagView.findViewById(R.id.rl_main).setBackgroundResource(R.color.t_background_2b);
                            int lightTextColor = Color.parseColor("#aeaeae");
                            TextView textView1 = (TextView) diagView.findViewById(R.id.textView1);
                            textView1.setTextColor(lightTextColor);
                            et_phone.setTextColor(lightTextColor);
                            diagView.findViewById(R.id.rl_phone).setBackgroundResource(R.drawable.sms_line_night);
                            et_check.setTextColor(lightTextColor);
                            sendCodeView.setTextColor(lightTextColor);
                            sendCodeView.setBackgroundResource(R.drawable.sl_sms_backg_night);
                            verifyButton.setBackgroundResource(R.drawable.sl_login_log_night);
                            verifyButton.setTextColor(getResources().getColorStateList(R.color.login_log_night));
                        }
                        et_check.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.length() == 6) {
                                    verifyButton.setEnabled(true);
                                } else {
                                    verifyButton.setEnabled(false);
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        sendCodeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String phoneNum = et_phone.getText().toString();
                                if (phoneNum.length() < 11) {
                                    Toast.makeText(QuanNewPostActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    EventBus.getDefault().post(new CommentManager.SmsCodeEvent(getApplicationContext(), phoneNum));
                                    // The task fires at once and then every second: it shows
                                    // 重新发送(60) down to 重新发送(1), and on the 61st tick, about 60 s
                                    // after the click, it restores the button through
                                    // MSG_RESET_VERIFY_BUTTON and cancels the timer.
                                    countdownTimer = new Timer();
                                    countdownTimer.schedule(new TimerTask() {
                                        int count = 60;

                                        @Override
                                        public void run() {
                                            if (count <= 0) {
                                                uiHandler.sendEmptyMessage(MSG_RESET_VERIFY_BUTTON);
                                                countdownTimer.cancel();
                                            } else {
                                                String text = "重新发送(" + count-- + ")";
                                                Message msg = uiHandler.obtainMessage();
                                                msg.what = MSG_SET_COUNTDOWN;
                                                msg.obj = text;
                                                uiHandler.sendMessage(msg);
                                            }
                                        }
                                    }, 0, 1000);
                                }
                            }
                        });
                        verifyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String code = et_check.getText().toString();
                                if (code.length() < 6) {
                                    Toast.makeText(QuanNewPostActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                verifyDialog = CommonUtils.createProgressDialog(QuanNewPostActivity.this);
                                verifyDialog.setMessage("验证中...");
                                verifyDialog.setCanceledOnTouchOutside(false);
                                // The bind event is created before the dialog so that a cancel can
                                // post a CodeWrapper carrying that same event's hashCode.
                                final CommentManager.BindMobileEvent bindEvent = new CommentManager.BindMobileEvent(getApplicationContext(), code);
                                verifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        EventBus.getDefault().post(new CodeWrapper(bindEvent.hashCode()));
                                    }
                                });
                                EventBus.getDefault().post(bindEvent);
                                verifyDialog.show();
                            }
                        });
                        // The overseas verification link works only when the "foreignVerify"
                        // preference is set; otherwise it is kept in the layout but made
                        // invisible.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(QuanNewPostActivity.this);
                        boolean abroad = preferences.getBoolean("foreignVerify", false);
                        if (abroad) {
                            btnRegister.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    verifyOverseas(mDialog);
                                }
                            });
                        } else {
                            btnRegister.setVisibility(View.INVISIBLE);
                        }
                    } else if (UserInfoController.isLoginErrorMessage(toastMessage)) {
                        toastMessage = getString(R.string.login_info_expired);
                        EventBus.getDefault().post(new UserInfoController.LogoutEvent(getApplicationContext()));
                        requestLoginForResult(QuanNewPostActivity.this, REQUEST_LOGIN_SUBMIT, new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (UserInfoController.getInstance().isLoggedIn()) {
                                    submitPost();
                                }
                            }
                        });
                    } else if (toastMessage.length() >= 1000) {
                        toastMessage = "发表失败(数据解析错误)";
                    }
                    if (!TextUtils.isEmpty(toastMessage)) {
                        Toast.makeText(QuanNewPostActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onError(String message) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // When the message is "0" on the feedback screen, the confirmation dialog is
                    // shown once: the "userAlreadyTipFeedback" flag is stored before the dialog
                    // appears, and later feedback only gets a toast before finishing.
                    if ("0".equals(message) && isFeedback) {
                        boolean tipFeedback = (Boolean) SharePrefUtils.getPreference(QuanNewPostActivity.this, "userAlreadyTipFeedback", false);
                        if (!tipFeedback) {
                            SharePrefUtils.putPreference(QuanNewPostActivity.this, "userAlreadyTipFeedback", true);
                            AlertDialog dialog2 = CommonUtils.createAlertDialogBuilder(QuanNewPostActivity.this)
                                    .setTitle("提交成功")
                                    .setMessage("感谢您的反馈，您可在“我—帖子—我的帖子”中查看反馈处理情况。")
                                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i2) {
                                            finish();
                                        }
                                    })
                                    .create();
                            dialog2.setCanceledOnTouchOutside(false);
                            dialog2.setCancelable(false);
                            dialog2.show();
                        } else {
                            Toast.makeText(getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "发表成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }

        @Override
        public void onFinished() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (postProgressDialog != null) {
                        postProgressDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public void onCategoriesLoaded(List<Map<String, String>> firstList, List<Map<String, String>> secondList, final int p_cid, int subId) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pb_newPost.stop();

                    rl_loadFail.removeAllViews();
                    view_reload.setVisibility(View.GONE);

                    if (secondList != null && !secondList.isEmpty()) {
                        Map<String, String> defaultSecond = firstList.get(0);
                        for (Map<String, String> item : firstList) {
                            if (TextUtils.equals(item.get("id"), String.valueOf(p_cid))) {
                                defaultSecond = item;
                                break;
                            } else if (mainPost != null && mainPost.getCn().equals(item.get("n"))) {
                                defaultSecond = item;
                                break;
                            }
                        }
                        tv_newPost_firstType.setText(TextUtils.isEmpty(quanId) ? "" : defaultSecond.get("n"));
                        rl_newPost_type_container.setVisibility(TextUtils.isEmpty(quanId) ? View.GONE : View.VISIBLE);
                        tv_newPost_type_tip.setVisibility(TextUtils.isEmpty(quanId) ? View.VISIBLE : View.GONE);
                        // Second-level matching is by id equal to subId or by "[name]" equal to
                        // mainPost.getC(). Only a match stores its index as the tag of
                        // tv_newPost_firstType, which showTypeChooseDialog reads to highlight that
                        // row.
                        Map<String, String> itemInfo = secondList.get(0);
                        for (int i = 0; i < secondList.size(); i++) {
                            Map<String, String> candidate = secondList.get(i);
                            if (mainPost != null) {
                                Logger.logError("TAG", "p:" + mainPost.getC());
                                Logger.logError("TAG", "c:[" + candidate.get("n") + "]");
                            }
                            if (TextUtils.equals(candidate.get("id"), String.valueOf(subId))) {
                                tv_newPost_firstType.setTag(i);
                                itemInfo = candidate;
                                break;
                            } else if (mainPost != null && mainPost.getC().equals("[" + candidate.get("n") + "]")) {
                                tv_newPost_firstType.setTag(i);
                                itemInfo = candidate;
                                break;
                            }
                        }
                        // With no quan chosen, the labels stay blank and the second-level tag is
                        // null, so submitting sends an empty classID.
                        tv_newPost_secondType.setText(!TextUtils.isEmpty(quanId) ? itemInfo.get("n") : "");
                        tv_newPost_secondType.setTag(!TextUtils.isEmpty(quanId) ? itemInfo : null);
                        // Quan 27 recolours the diagnose item and shows the upgrade tip when the
                        // stored "cloudAppVersionCode" is greater than this app's version code.
                        if (p_cid == 27) {
                            if (diagnoseItem != null) {
                                ThemeHelper.initOptionMenuColor(toolbar_newPost, diagnoseItem);
                            }
                            if ((Integer) SharePrefUtils.getPreference(QuanNewPostActivity.this, "cloudAppVersionCode", 0) > CommonUtils.getVersionCode(QuanNewPostActivity.this)) {
                                ll_uggrade_tip.setVisibility(View.VISIBLE);
                            }
                        }
                        // Title, placeholder and the category message to the editor are updated
                        // for the chosen pair before the hidden title and toolbar are shown again.
                        updateHintAndCategory(p_cid, Integer.parseInt(itemInfo.get("id")));
                        rl_newPost_type.setVisibility(View.VISIBLE);
                        editorHelper.setTitleVisible(true);
                        editorHelper.setToolbarVisible(true);
                        editorHelper.setFocus(0);
                        rl_newPost_type.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!typeDialogShown) {
                                    showTypeChooseDialog();
                                } else {
                                    closeTypeChooseDialog();
                                }
                            }
                        });
                    } else {
                        LoadFailHelper.showFailView(activity, rl_loadFail, new LoadFailHelper.ClickCallback() {
                            @Override
                            public void onClick() {
                                retryLoad();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onContentUpdated(final String html) {
            if (!TextUtils.isEmpty(html)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        editorHelper.getEditor().setHtml(html);
                    }
                });
            }
        }
    };

    /**
     * 显示草稿信息结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDraftsData(DraftsPostActivity.PostDraftsDataEvent p_event) {
        // A null list is handled the same as an empty one; the drafts item can appear only on the
        // new-post screen.
        if (p_event.drafts != null && !p_event.drafts.isEmpty()) {
            hasDrafts = true;
        } else {
            hasDrafts = false;
        }
        draftsItem.setVisible(hasDrafts && postType == TYPE_NEW_POST);
    }

    /**
     * 自动保存完毕
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveDraftFinish(SaveDraftEvent event) {
        // Saves started by other screens carry a different session key and are ignored.
        if (event.sessionKey.equals(uniqueId)) {
            if (draftId == -1) {
                hasNewDraft = true;
            }
            hasDrafts = true;
            if (!draftsItem.isVisible()) {
                draftsItem.setVisible(true);
            }
            draftId = event.draft.getId();
            draft = event.draft;
            // Resetting the originals to the saved text makes the next back press see no change
            // and skip the save prompt.
            originalTitle = event.draft.getTitle();
            originalContent = event.draft.getContent();
            Logger.logError("draft", "自动保存完成:" + event.draft.getId());
            tv_autosave.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_autosave.setText("已保存");
                }
            }, 1000);
            // finishAfterSave false comes from the back-press save; here the parent back handling
            // runs directly, so the prompts are not shown a second time.
            if (!event.finishAfterSave) {
                postProgressDialog.dismiss();
                super.onBackPressedSupport();
            }
            // Opens the draft picked in onActivityResult now that the current text is saved, then
            // closes this screen.
            if (pendingDraft != null) {
                reopenDraft(pendingDraft);
                finish();
            }
        }
    }

    /**
     * Sticky, so the current theme is applied as soon as the activity registers and again on each
     * mode change.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        editorHelper.notifyThemeModeChange();
        tv_textlength.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        tv_autosave.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        rl_newPost_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        rv_dialog_newPost_first.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        rv_dialog_newPost_second.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        int colorAccent = ThemeHelper.getInstance().getColorAccent();
        appBar_newPost.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        toolbar_newPost.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar_newPost.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        pb_newPost.mProgressDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_OVER);
        iv_newPost_type.setColorFilter(colorAccent);
        iv_newPost_type_arrow.setColorFilter(colorAccent);
        tv_newPost_firstType.setTextColor(colorAccent);
        tv_newPost_secondType.setTextColor(colorAccent);
        tv_newPost_type_tip.setTextColor(ThemeHelper.getInstance().getColorAccent());
        pb_dialog_newPost.mProgressDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_OVER);
        if (ThemeHelper.getInstance().isColorReverse()) {
            ll_uggrade_tip.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.windowBackgroundGreyNight));
            tv_uggrade_tip.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        }
    }

    /**
     * Each captured image's original path is looked up in the media store by name and inserted as
     * a file URL; entries that are null, have no path or find no match are skipped. A paragraph
     * follows only when the last image in the list was inserted.
     */
    @Override
    public void takeSuccess(TResult result) {
        Logger.logError(TAG, "获取图片成功");
        if (result.getImages() == null || result.getImages().isEmpty()) {
            return;
        }
        for (int i = 0; i < result.getImages().size(); i++) {
            final TImage image = result.getImages().get(i);
            if (image == null || TextUtils.isEmpty(image.getOriginalPath())) {
                continue;
            }
            Uri uri = ImageUtils.findImageUriByName(activity, image.getOriginalPath());
            if (uri == null) {
                continue;
            }
            String path = ImageUtils.getPathFromUri(uri);
            if (!TextUtils.isEmpty(path)) {
                final String finalPath = path;
                final int finalI = i;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editorHelper.getEditor().insertImage(toFileUrl(finalPath), "");
                        if (finalI == result.getImages().size() - 1) {
                            editorHelper.getEditor().insertParagraph();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logger.logError(TAG, msg);
        }
    }

    @Override
    public void takeCancel() {

    }

    /**
     * WAIT means the user is being asked; the parameter is kept so onRequestPermissionsResult can
     * resume the same TakePhoto call.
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
     * Carries the result of a draft save; onSaveDraftFinish reads its private fields directly,
     * matches sessionKey against uniqueId and treats finishAfterSave false as "leave after
     * saving".
     */
    public static class SaveDraftEvent {
        private boolean finishAfterSave;
        private String sessionKey;
        private NewPostDraftEntity draft;

        public SaveDraftEvent(boolean p_finishAfterSave, String p_sessionKey, NewPostDraftEntity p_draft) {
            finishAfterSave = p_finishAfterSave;
            sessionKey = p_sessionKey;
            draft = p_draft;
        }
    }

    @Override
    protected void onActivityResult(int p_requestCode, int p_resultCode, Intent p_data) {
        // Results are handled in this order: the Matisse picker, the album grid (1008 with
        // "images"), the system picker (1008 with "system"), a chosen draft (35 with "draftInfo"),
        // and everything else, which goes to TakePhoto and the login result.
        if (p_requestCode == REQUEST_CODE_MATISSE && p_resultCode == RESULT_OK) {
            List<Uri> paths = Matisse.obtainResult(p_data);
            for (int i = 0; i < paths.size(); i++) {
                String path = ImageUtils.getPathFromUri(paths.get(i));
                if (!TextUtils.isEmpty(path)) {
                    final String finalPath = path;
                    final int finalI = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editorHelper.getEditor().insertImage(toFileUrl(finalPath), "");
                            if (finalI == paths.size() - 1) {
                                editorHelper.getEditor().insertParagraph();
                            }
                        }
                    });
                }
            }
            Logger.logError("OnActivityResult ", String.valueOf(Matisse.obtainOriginalState(p_data)));
        } else if (p_requestCode == 1008 && p_resultCode == RESULT_OK && p_data != null && p_data.hasExtra("images")) {
            // Pictures picked in the app's own album grid (ImageSelectActivity): file paths.
            for (String path : p_data.getStringArrayListExtra("images")) {
                // Each path is turned into a file Uri and back so ImageUtils resolves it the same
                // way as other picker results; unresolved paths are skipped.
                final String compressedPath = ImageUtils.getPathFromUri(UriUtils.file2Uri(new File(path)));
                if (!TextUtils.isEmpty(compressedPath)) {
                    handler.post(() -> editorHelper.getEditor().insertImage(toFileUrl(compressedPath), ""));
                }
            }
            // Posted after the image inserts, so the handler's queue order places the single
            // trailing paragraph after all of them.
            handler.post(() -> editorHelper.getEditor().insertParagraph());
        } else if (p_requestCode == 1008 && p_resultCode == RESULT_OK && p_data != null && p_data.getBooleanExtra("system", false)) {
            boolean hasCompressedImage = false;
            // On Android 10 and later the picker returns a "uri" extra that is compressed to a
            // local path; older versions return a "path" that is either a content URI or a file
            // name looked up in the media store.
            if (CommonUtils.isAndroid10OrLater()) {
                String existingUriString = p_data.getStringExtra("uri");
                if (!TextUtils.isEmpty(existingUriString)) {
                    String compressedPath = ImageUtils.compressPicture(existingUriString);
                    if (!TextUtils.isEmpty(compressedPath)) {
                        hasCompressedImage = true;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                editorHelper.getEditor().insertImage(toFileUrl(compressedPath), "");
                                editorHelper.getEditor().insertParagraph();
                            }
                        });
                    }
                }
            } else {
                String path = p_data.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    Uri imageUri = null;
                    if (!path.startsWith("content://")) {
                        imageUri = ImageUtils.findImageUriByName(activity, path);
                    } else {
                        imageUri = Uri.parse(path);
                    }
                    if (imageUri != null) {
                        String imagePath = ImageUtils.getPathFromUri(imageUri);
                        if (!TextUtils.isEmpty(imagePath)) {
                            hasCompressedImage = true;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    editorHelper.getEditor().insertImage(toFileUrl(imagePath), "");
                                    editorHelper.getEditor().insertParagraph();
                                }
                            });
                        }
                    }
                }
            }
            // The toast shows only when neither branch produced an image to insert.
            if (!hasCompressedImage) {
                ToastHelper.showShort("图片获取失败");
            }
        } else if (p_requestCode == 35 && p_resultCode == RESULT_OK && p_data != null && p_data.getSerializableExtra("draftInfo") != null) {
            final NewPostDraftEntity draftEntity = (NewPostDraftEntity) p_data.getSerializableExtra("draftInfo");
            // Choosing the draft already open does nothing. Otherwise non-empty text is saved
            // first, either at once when auto-save is on or after asking. The other draft is
            // opened in a new instance from onSaveDraftFinish through pendingDraft, or directly on
            // discard or when the editor is empty.
            if (draftEntity.getId() != draftId) {
                if (hasContent()) {
                    if (autoSaveEnabled) {
                        pendingDraft = draftEntity;
                        saveDraft(true);
                    } else {
                        CommonUtils.createAlertDialogBuilder(this).setTitle("提示").setMessage("当前文稿尚未发布或保存草稿。在打开新的草稿前，当前文稿如何处理？")
                                .setPositiveButton("保存草稿", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        pendingDraft = draftEntity;
                                        saveDraft(true);
                                    }
                                })
                                .setNegativeButton("丢弃", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        reopenDraft(draftEntity);
                                        finish();
                                    }
                                })
                                .setNeutralButton("继续编辑", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).create().show();
                    }
                } else {
                    reopenDraft(draftEntity);
                    finish();
                }
            }
        } else {
            // The login result for a deferred init arrives here: RESULT_OK runs init, any other
            // result closes the screen because nothing was set up.
            getTakePhoto().onActivityResult(p_requestCode, p_resultCode, p_data);
            super.onActivityResult(p_requestCode, p_resultCode, p_data);
            if (p_requestCode == REQUEST_USER_CENTER) {
                if (p_resultCode == RESULT_OK) {
                    init();
                } else {
                    finish();
                }
            }
        }
    }

    private String toFileUrl(String path) {
        if (!path.contains("://")) {
            return "file://" + path;
        }
        return path;
    }

    /**
     * The extras mirror what parseIntent and init read back: "title" becomes extraTitle, "id"
     * quanId, "sid" the second-level id, the title and content extras the editor text, and the id
     * and entity restore draftId and draft.
     */
    private void reopenDraft(NewPostDraftEntity p_draft) {
        Intent intent = new Intent(this, QuanNewPostActivity.class);
        intent.putExtra("type", TYPE_NEW_POST);
        intent.putExtra("title", p_draft.getCn());
        intent.putExtra("id", p_draft.getCid());
        intent.putExtra("sid", p_draft.getSid());
        intent.putExtra(EXTRA_POST_TITLE, p_draft.getTitle());
        intent.putExtra(EXTRA_POST_CONTENT, p_draft.getContent());
        intent.putExtra("postDraftsId", p_draft.getId());
        intent.putExtra("draftInfo", p_draft);
        startActivity(intent);
    }

    /**
     * 权限检测回掉
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets PermissionManager decide the outcome and resume the stored invokeParam through
        // TakePhoto.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);

    }

    private void showTypeChooseDialog() {
        // Nothing opens when the helper has no first-level data. The maps are copied into a new
        // list, so removing the "101" entry does not change the helper's own list.
        firstTypes = QuanForumCategoryHelper.getInstance().getFirstTypeData(this);
        if (firstTypes == null || firstTypes.isEmpty()) {
            return;
        }
        List<Map<String, String>> originalList = firstTypes;
        firstTypes = new ArrayList<>();
        for (Map<String, String> i : originalList) {
            HashMap<String, String> m = new HashMap<>(i);
            firstTypes.add(m);
        }

        int itemId = -1;
        for (int i = 0; i < firstTypes.size(); i++) {
            Map<String, String> item = firstTypes.get(i);
            if (TextUtils.equals(item.get("id"), "101")) {
                itemId = i;
                break;
            }
        }
        if (itemId >= 0) {
            firstTypes.remove(itemId);
        }
        // Highlights the current quan's row; if quanId matches no row, the previous
        // selectedFirstIndex is kept and then clamped.
        for (int i = 0; i < firstTypes.size(); i++) {
            if (quanId != null && quanId.equals(firstTypes.get(i).get("id"))) {
                selectedFirstIndex = i;
                break;
            }
        }
        // Clamps to the list: an index of 12 left over from an earlier, longer list becomes size -
        // 1, and a negative one becomes 0.
        int itemIndex = selectedFirstIndex;
        if (itemIndex < 0) {
            itemIndex = 0;
        } else if (itemIndex > firstTypes.size() - 1) {
            itemIndex = firstTypes.size() - 1;
        }
        int firstId = Integer.parseInt(firstTypes.get(itemIndex).get("id"));
        secondTypes = QuanForumCategoryHelper.getInstance().getSecondTypeData(getApplicationContext(), firstId);
        this.selectedSecondIndex = 0;
        // Restores the second-level highlight from the index saved by onCategoriesLoaded or by a
        // previous pick.
        if (tv_newPost_firstType.getTag() != null) {
            this.selectedSecondIndex = ((Integer) tv_newPost_firstType.getTag());
        }
        rv_dialog_newPost_first.setLayoutManager(new LinearLayoutManager(this));
        rv_dialog_newPost_second.setLayoutManager(new LinearLayoutManager(this));
        firstTypeAdapter = new FirstTypeAdapter(firstTypes);
        secondTypeAdapter = new SecondTypeAdapter(secondTypes);
        rv_dialog_newPost_first.setAdapter(firstTypeAdapter);
        firstTypeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

            @Override
            @SuppressLint("StaticFieldLeak")
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, int i2, View view) {
                // Clicking the selected quan again does nothing; another quan resets the
                // second-level highlight to its first row and reloads that quan's categories.
                if (i2 == selectedFirstIndex) {
                    return;
                }
                selectedSecondIndex = 0;
                inflateContent(i2);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, int i2, View view) {

            }
        });
        rv_dialog_newPost_second.setAdapter(secondTypeAdapter);
        secondTypeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, int i2, View view) {
                // Only a second-level click commits the choice: quanId, both labels and the
                // category tag change together, the editor is told the new pair, and the panel
                // closes.
                QuanNewPostActivity.this.tv_newPost_firstType.setTag(i2);
                quanId = firstTypes.get(selectedFirstIndex).get("id");
                tv_newPost_firstType.setText(firstTypes.get(selectedFirstIndex).get("n"));
                tv_newPost_secondType.setText(secondTypes.get(i2).get("n"));
                tv_newPost_secondType.setTag(secondTypes.get(i2));
                rl_newPost_type_container.setVisibility(View.VISIBLE);
                tv_newPost_type_tip.setVisibility(View.GONE);
                QuanNewPostActivity.this.updateHintAndCategory(Integer.parseInt(QuanNewPostActivity.this.quanId), Integer.parseInt(secondTypes.get(i2).get("id")));
                QuanNewPostActivity.this.closeTypeChooseDialog();
                selectedSecondIndex = i2;
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, int i2, View view) {

            }
        });
        inflateContent(itemIndex);
        ViewAnimator.animate(iv_newPost_type)
                .rotation(0.0F, 180.0F)
                .duration(250L)
                .start();
        // Slides the panel from the 370 dp hidden offset to 0 in 250 ms while the mask fades in;
        // the mask becomes visible as the fade starts so it can catch the tap that closes the
        // panel.
        ObjectAnimator.ofObject(fl_newPost_typeChooseContainer, "scrollY", new IntEvaluator(), CommonUtils.dpToPx(getApplicationContext(), 370.0F), 0)
                .setDuration(250)
                .start();
        view_newPost_mask.animate().setDuration(250).alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view_newPost_mask.setVisibility(View.VISIBLE);
            }
        }).start();
        editorHelper.closeKeyboard();
        typeDialogShown = true;
        updateMenuVisibility(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With the selected quan at index 7 or later, the list is scrolled to its end
                // after layout so the selected row is likely on screen.
                if (selectedFirstIndex >= 7) {
                    rv_dialog_newPost_first.scrollToPosition(firstTypes.size() - 1);
                }
            }
        });
        ll_autosave.setVisibility(View.GONE);
    }

    @SuppressLint("StaticFieldLeak")
    private void inflateContent(int pos) {
        selectedFirstIndex = pos;
        firstTypeAdapter.notifyDataSetChanged();
        int p_cid = Integer.parseInt(firstTypes.get(pos).get("id"));
        secondTypes = QuanForumCategoryHelper.getInstance().getSecondTypeDataFromLocal(p_cid);
        if (secondTypes == null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    pb_dialog_newPost.start();
                    secondTypeAdapter.setNewData(null);
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    secondTypes = QuanForumCategoryHelper.getInstance().getSecondTypeData(getApplicationContext(), p_cid);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    pb_dialog_newPost.stop();
                    if (secondTypes != null) {
                        secondTypeAdapter.setNewData(secondTypes);
                        updateHintAndCategory(p_cid, Integer.parseInt(secondTypes.get(selectedSecondIndex).get("id")));
                    }
                }
            }.execute();
        } else {
            secondTypeAdapter.setNewData(secondTypes);
            updateHintAndCategory(p_cid,
                    Integer.parseInt(secondTypes.get(selectedSecondIndex).get("id")));
        }
    }

    /**
     * Quan 27, 18 and 23 get their own toolbar title and placeholder; other quans get "发新帖", the
     * default hint and a hidden diagnose item. For example (23, 26) gives 举报申诉 and (23, 25) gives
     * 举报投诉.
     */
    public void updateHintAndCategory(int p_cid, int p_pid) {
        String hintContent = hintText;
        if (p_cid == 27) {
            getSupportActionBar().setTitle("产品反馈");
            hintContent = getText(R.string.quan_post_hint_content_feedback)
                    .toString();
        } else if (p_cid == 18) {
            getSupportActionBar().setTitle("投递资讯");
            getText(R.string.quan_post_hint_content_tougao).toString();
            hintContent = getText(R.string.quan_post_hint_content_tougao).toString();
        } else if (p_cid == 23) {
            String title = p_pid == 26 ? "举报申诉" : "举报投诉";
            getSupportActionBar().setTitle(title);
            hintContent = getText(R.string.quan_post_hint_content_zhanwu).toString();
        } else {
            getSupportActionBar().setTitle("发新帖");
            if (diagnoseItem != null) {
                diagnoseItem.setVisible(false);
            }
        }
        final String placeholder = hintContent;
        this.editorHelper.getEditor().post(new Runnable() {
            @Override
            public void run() {
                editorHelper.getEditor().setPlaceholder(placeholder);
            }
        });
        JSONObject categoryObj = new JSONObject();
        try {
            categoryObj.put("quanId", p_cid);
            categoryObj.put("categoryId", p_pid);
            // The editor is told about the category only when the pair differs from the last one
            // sent; categoryJson is replaced either way, including on the first call when it is
            // still null.
            if (categoryJson == null || categoryJson.optInt("quanId") != p_cid || categoryJson.optInt("categoryId") != p_pid) {
                editorHelper.getEditor().postMessage("quanCategoryChanged", categoryObj, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        categoryJson = categoryObj;
    }

    /**
     * Also bound to taps on the mask. It reverses the opening animation and hides the mask only
     * after its fade ends, so the panel stays touch-blocked while it slides away.
     */
    @OnClick(R.id.view_newPost_mask)
    public void closeTypeChooseDialog() {
        ViewAnimator.animate(iv_newPost_type)
                .rotation(180.0F, 360.0F)
                .duration(250L)
                .start();
        ObjectAnimator.ofObject(fl_newPost_typeChooseContainer, "scrollY", new IntEvaluator(), 0, CommonUtils.dpToPx(getApplicationContext(), 370.0F))
                .setDuration(250)
                .start();
        view_newPost_mask.animate().setDuration(200).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view_newPost_mask.setVisibility(View.GONE);
            }
        }).start();
        typeDialogShown = false;
        updateMenuVisibility(true);
        ll_autosave.setVisibility(View.VISIBLE);
    }

    /**
     * For example quanId "27", hasDrafts false and a new post: diagnose and send are shown and
     * drafts is hidden; passing false hides all three while the panel is open.
     */
    private void updateMenuVisibility(boolean visible) {
        if (diagnoseItem != null) {
            diagnoseItem.setVisible(visible && TextUtils.equals("27", quanId));
        }
        if (draftsItem != null) {
            draftsItem.setVisible(visible && hasDrafts && postType == TYPE_NEW_POST);
        }
        if (sendItem != null) {
            sendItem.setVisible(visible);
        }
    }

    @Override
    protected void onDestroy() {
        // The auto-save file is deleted on each onDestroy, so the restore prompt in init only
        // finds a file left by a run that did not reach this method; removing MSG_AUTO_SAVE ends
        // the save loop.
        if (postProgressDialog != null) {
            postProgressDialog.dismiss();
        }
        deleteAutoSaveFile();
        uiHandler.removeMessages(MSG_AUTO_SAVE);
        super.onDestroy();
    }

    private void deleteAutoSaveFile() {
        try {
            File file = new File(getCacheDir() + File.separator + AUTO_SAVE_FILE);
            file.delete();
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.ib_uggrade_check)
    public void checkAppUpgrade() {
        IthomeUpgrade.check(this, false, true);
    }

    @OnClick(R.id.iv_tip_calcel)
    public void closeUpgradeTip() {
        ll_uggrade_tip.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void reset() {

    }

    /**
     * Shows the second-level names and gives the row at selectedSecondIndex the core text colour.
     */
    private class SecondTypeAdapter extends BaseAdapter<Map<String, String>, BaseViewHolder> {

        SecondTypeAdapter(List list) {
            super(R.layout.list_item_new_post_type, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, Map<String, String> item) {
            super.convert(holder, item);
            holder.setText(R.id.tv_item_new_post_type, item.get("n"));
            if (holder.getAdapterPosition() == selectedSecondIndex) {
                holder.setTextColor(R.id.tv_item_new_post_type, ThemeHelper.getInstance().getCoreTextColor());
            } else {
                holder.setTextColor(R.id.tv_item_new_post_type, ThemeHelper.getInstance().getAdditionalTextColor());
            }
        }

    }

    /**
     * The row at selectedFirstIndex gets the window background and core text colour;
     * inflateContent calls notifyDataSetChanged so the highlight follows the selection.
     */
    private class FirstTypeAdapter extends BaseAdapter<Map<String, String>, BaseViewHolder> {

        FirstTypeAdapter(List list) {
            super(R.layout.list_item_new_post_type, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, Map<String, String> item) {
            super.convert(holder, item);
            holder.setText(R.id.tv_item_new_post_type, item.get("n"));
            if (holder.getAdapterPosition() == selectedFirstIndex) {
                holder.getConvertView().setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                holder.setTextColor(R.id.tv_item_new_post_type, ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
            } else {
                holder.getConvertView().setBackgroundColor(Color.TRANSPARENT);
                holder.setTextColor(R.id.tv_item_new_post_type, ThemeHelper.getInstance().getAdditionalTextColor(getApplicationContext()));
            }
        }
    }

    private void verifyOverseas(final AlertDialog dialog) {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS must be on; otherwise the user is sent to the location settings and the SMS dialog
        // stays open.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // gps没开启
            Toast.makeText(QuanNewPostActivity.this, "需要打开GPS才能继续", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // The progress dialog cannot be cancelled; it closes here on failure, or in
        // onVerifyForeignFinished after the device event has been posted.
        verifyDialog = CommonUtils.createProgressDialog(QuanNewPostActivity.this);
        verifyDialog.setMessage("海外用户身份验证进行中，请不要进行其他操作…");
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.setCancelable(false);
        verifyDialog.show();
        // Only users that LocationHelper places outside the mainland, and that have a non-empty
        // installation id, send the device verification event.
        if (!LocationHelper.getInstance().isMainland()) {
            String deviceId = InstallationUtils.getInstallationId(getApplicationContext());
            if (TextUtils.isEmpty(deviceId)) {
                Toast.makeText(QuanNewPostActivity.this, "无法获取设备标识，绑定失败", Toast.LENGTH_SHORT).show();
                verifyDialog.dismiss();
            } else {
                EventBus.getDefault().post(new CommentManager.VerifyDeviceEvent(getApplicationContext(), deviceId));
            }
        } else {
            Toast.makeText(QuanNewPostActivity.this, "请确认你身在海外，并且GPS及网络可用", Toast.LENGTH_SHORT).show();
            verifyDialog.dismiss();
        }
    }

    /**
     * 海外用户验证结果：关闭进度框并提示返回的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyForeignFinished(CommentActivity.VerifyForeignEvent event) {
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        if (!TextUtils.isEmpty(event.content)) {
            Toast.makeText(QuanNewPostActivity.this, event.content, Toast.LENGTH_SHORT).show();
        }
    }
}
