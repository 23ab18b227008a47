/*
 * Runs the compose screen for a news comment, a reply to a comment, a forum post reply or an edit
 * of an existing comment, chosen by the openType extra. Static launch helpers check login, build
 * the Intent and start the screen. initialize then reads the extras in initParams, restores the
 * per-thread draft and wires paste, key, keyboard-height and account-switch handling in initViews,
 * and attaches the emotion panel. While the text watcher is attached, each text change rewrites
 * the draft. On send, submitComment routes the body from buildContent to an EventBus event, a
 * forum request task or the edit call, and the outcome handlers set the result, clear the draft
 * and close.
 */
package com.jalvanex.ithome.ui;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.BarUtils;
import com.jalvanex.emotionkeyboard.emoji.EmojiLog;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.emotionkeyboard.fragment.EmotionPanelFragment;
import com.jalvanex.emotionkeyboard.panel.KeyboardPanelHelper;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.account.GoldTaskController;
import com.jalvanex.ithome.account.PostActions;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.HttpRequestTask;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.events.CodeWrapper;
import com.jalvanex.ithome.helpers.AccountSwitchHelper;
import com.jalvanex.ithome.helpers.EmotionHelper;
import com.jalvanex.ithome.helpers.GreenDaoHelper;
import com.jalvanex.ithome.helpers.LocationHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.ClickSoundPlayer;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.LinkTextHelper;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.UserSessionUtils;
import com.jalvanex.ithome.views.MyEditText;
import com.jalvanex.ithome.views.OnEditTextListener;

import java.util.Random;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import jalvanex.jssdk.JSSDKAPI;

public class CommentActivity extends BaseActivity {
    private static final String TAG = "CommentActivity";
    /**
     * Open modes carried in the openType extra. Each value is one more than the one before it, so
     * they run 0 to 4. initParams, initViews and submitComment each switch on these values.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_COMMENT = TYPE_NEWS + 1;
    public static final int TYPE_REPLY_COMMENT = TYPE_COMMENT + 1;
    public static final int TYPE_POST_REPLY = TYPE_REPLY_COMMENT + 1;
    public static final int TYPE_EDIT = TYPE_POST_REPLY + 1;
    public static int sharedCounter;
    /**
     * Request code used only by launchEdit, so the base activity can send the edit result to the
     * caller's callback.
     */
    private static int COMMENT_REQUEST_CODE = 1553;
    /**
     * Set once in initViews. keyboardMinHeight is 15% of the real screen height.
     * adjustContentHeight subtracts all three values when it caps the editor height.
     */
    int screenHeight;
    int keyboardMinHeight;
    int bottomBarHeight;
    /**
     * Selects which extras initParams reads, which draft key initViews builds and which send path
     * submitComment takes.
     */
    private int openType;
    private int newsId;
    private int secondNewsId;
    private int commentId;
    private int parentId;
    private int pParentId;
    private int postId;
    private String replyToName;
    private String replyPrefix;
    /**
     * Returned unchanged in the success result so the caller can find the floor it replied to.
     */
    private int floorPosition;
    /**
     * When true, a successful send closes the screen without setting a RESULT_OK result.
     */
    private boolean isReplyHot;
    private String jsonData;
    private ProgressDialog progressDialog;
    /**
     * Cleared only after a successful send or edit. onBackPressedSupport deletes the stored draft
     * only when this is false, so cancelling keeps the draft for the next open.
     */
    private boolean shouldKeepDraft = true;
    private String pendingDraft;
    /**
     * Storage key for the draft, built in initViews from the open type and an id. It stays null
     * for TYPE_EDIT and when the id is not positive.
     */
    private String draftKey;
    private int targetUserId;
    private boolean isLapin;
    /**
     * Filled from the "quoteText" extra for the comment types. initViews writes it into the
     * editor, which replaces any restored draft. This is separate from the quoteReplyContent text
     * that fills the quote panel.
     */
    private String quoteText;
    /**
     * Cancelled when an SMS code request fails, so it stops driving the countdown.
     */
    private Timer smsTimer;
    private String commentHint;
    /**
     * Set from a CommentHintEvent. While true, the long-press emoticon insertion does nothing.
     */
    private boolean hintLocked;
    private EmotionPanelFragment emotionFragment;
    /**
     * Message codes for messageHandler. STATE_SENDING shows countdown text on a disabled view, and
     * STATE_DONE enables the view again.
     */
    private static final int STATE_SENDING = 2;
    private static final int STATE_DONE = 3;
    private TextView countdownView;
    private Button verifyCodeButton;
    /**
     * Bound to the main looper, so work on other threads, such as a Timer, can post countdown
     * updates that touch views safely.
     */
    private Handler messageHandler;
    public static String lastDraft = "";
    public static String lastSignature = "";

    @BindView(R.id.iv_switchAccount)
    ImageView iv_switchAccount;
    @BindView(R.id.dialog_comment)
    LinearLayout dialog_comment;
    @BindView(R.id.tv_replyChild_tip)
    TextView tv_replyChild_tip;
    @BindView(R.id.tv_postComment_signature)
    TextView tv_postComment_signature;
    @BindView(R.id.et_postComment_content)
    MyEditText et_postComment_content;
    @BindView(R.id.rl_quote)
    RelativeLayout rl_quote;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.main_bg)
    LinearLayout main_bg;
    @BindView(R.id.btn_postComment_send)
    AppCompatButton btn_postComment_send;
    @BindView(R.id.tv_quote_comment)
    TextView tv_quote_comment;
    @BindView(R.id.ib_quote_comment)
    ImageButton ib_quote_comment;
    @BindView(R.id.btn_emotion)
    ImageView btn_emotion;

    /**
     * Opens the screen in edit mode with the comment id and its current text. The outcome reaches
     * callback through the base activity, and a successful edit returns the new body as the
     * commentBody extra.
     */
    public static void launchEdit(final BaseActivity activity, final int commentId, final String original, ActivityResultCallback callback) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("openType", TYPE_EDIT);
        intent.putExtra("commentId", commentId);
        intent.putExtra("original", original);

        activity.startActivityForResultWithCallback(intent, COMMENT_REQUEST_CODE, callback);
    }

    /**
     * Same as launchReplyChecked with no comment hint and no JSON payload.
     */
    public static void launchReply(final BaseActivity activity, final int openType, final String firstKey, final int firstValue, final int pParentId, final int parentId, final int commentFloorPosition, final String replyTo, final String quoteText, final boolean isReplyHot, final int targetUserId, final boolean isLapin, final int requestCode) {
        launchReplyChecked(activity, openType, firstKey, firstValue, pParentId, parentId, commentFloorPosition, replyTo, quoteText, isReplyHot, targetUserId, isLapin, null, null, requestCode);
    }

    /**
     * Asks for login first, and builds and starts the reply screen only when the user is logged in
     * and not in exam state. firstKey is used as the extra name for firstValue, and initParams
     * looks up "newsId" and "secondNewsId", so one of those names is needed for the value to reach
     * a field. A requestCode of -1 starts the screen without expecting a result.
     */
    public static void launchReplyChecked(final BaseActivity activity, final int openType, final String firstKey, final int firstValue, final int pParentId, final int parentId, final int commentFloorPosition, final String replyTo, final String quoteText, final boolean isReplyHot, final int targetUserId, final boolean isLapin, final String commentHint, final String json, final int requestCode) {
        requestLoginForResult(activity, 0x0110, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserInfoController.getInstance().isLoggedIn()) {
                    // Users in exam state get the exam dialog, and the screen is not opened.
                    if (UserInfoController.getInstance().isExam()) {
                        CommonUtils.showExamDialog(activity);
                        return;
                    }
                    startReply();
                } else {
                    ToastHelper.showShort("登录后才能评论哦~");
                }
            }

            private void startReply() {
                Intent intent = buildReplyIntent(activity, openType, firstKey, firstValue, pParentId, parentId, commentFloorPosition, replyTo, quoteText, isReplyHot, targetUserId, isLapin, commentHint, json);
                if (requestCode != -1) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                // Fades the compose screen in. onBackPressedSupport plays the matching fade-out.
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.null_all);
            }
        });
    }

    /**
     * Same login and exam checks as launchReplyChecked, plus a bound mobile number. If the user
     * has no number with country code, the bind-info flow runs first and the screen opens only
     * from its onDone. Both paths strip image tags and then all HTML from the quoted text before
     * building the Intent.
     */
    public static void launchPostReply(final BaseActivity activity, final int openType, final int postId, final int pParentId, final int parentId, final String replyTo, final String currentFloor, final String quoteText, final int topFloorId, final int targetUserId, final int requestCode) {
        requestLoginForResult(activity, 0x0110, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserInfoController.getInstance().isLoggedIn()) {
                    if (UserInfoController.getInstance().isExam()) {
                        CommonUtils.showExamDialog(activity);
                        return;
                    }
                    if (TextUtils.isEmpty(UserInfoController.getInstance().getUserInfo().getMobileWithNationCode())) {
                        UserSessionUtils.openBindInfo(activity, new UserSessionUtils.Callback() {
                            @Override
                            public void onDone() {
                                // Image tags are replaced and the remaining HTML is stripped, so
                                // the quote panel shows plain text only.
                                String noneImageText = CommonUtils.stripHtmlTags(CommonUtils.replaceImgTags(quoteText, "img", ""));
                                Intent intent = buildPostReplyIntent(activity, openType, postId, pParentId, parentId, replyTo, currentFloor, noneImageText, topFloorId, targetUserId);
                                if (requestCode != -1) {
                                    activity.startActivityForResult(intent, requestCode);
                                } else {
                                    activity.startActivity(intent);
                                }
                                activity.overridePendingTransition(R.anim.alpha_in, R.anim.null_all);
                            }
                        });
                    } else {
                        String noneImageText = CommonUtils.stripHtmlTags(CommonUtils.replaceImgTags(quoteText, "img", ""));
                        Intent intent = buildPostReplyIntent(activity, openType, postId, pParentId, parentId, replyTo, currentFloor, noneImageText, topFloorId, targetUserId);
                        if (requestCode != -1) {
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            activity.startActivity(intent);
                        }
                        activity.overridePendingTransition(R.anim.alpha_in, R.anim.null_all);
                    }
                } else {
                    ToastHelper.showShort("登录后才能回帖哦");
                }
            }
        });
    }

    /**
     * Packs the launch arguments into extras under the names initParams reads for the news and
     * comment types. firstKey is caller-chosen, so the same builder can fill different id fields.
     */
    private static Intent buildReplyIntent(final BaseActivity activity, final int openType, final String firstKey, final int firstValue, final int pParentId, final int parentId, final int commentFloorPosition, final String replyTo, final String quoteText, final boolean isReplyHot, final int targetUserId, final boolean isLapin, final String commentHint, final String json) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra(firstKey, firstValue);
        intent.putExtra("pParentId", pParentId);
        intent.putExtra("parentId", parentId);
        intent.putExtra("floorPosition", commentFloorPosition);
        intent.putExtra("", replyTo);
        intent.putExtra("quoteReplyContent", quoteText);
        intent.putExtra("isReplyHot", isReplyHot);
        intent.putExtra("targetUserId", targetUserId);
        intent.putExtra("isLapin", isLapin);
        intent.putExtra("commentHint", commentHint);
        intent.putExtra("json", json);
        return intent;
    }

    /**
     * Forum-reply counterpart of buildReplyIntent. initParams reads postId, targetUserId, parentId
     * and pParentId back for TYPE_POST_REPLY.
     */
    static Intent buildPostReplyIntent(final BaseActivity activity, final int openType, final int postId, final int pParentId, final int parentId, final String replyTo, final String currentFloor, final String quoteText, final int topFloorId, final int targetUserId) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("postId", postId);
        intent.putExtra("pParentId", pParentId);
        intent.putExtra("parentId", parentId);
        intent.putExtra("", replyTo);
        intent.putExtra("", currentFloor);
        intent.putExtra("quoteReplyContent", quoteText);
        intent.putExtra("indexofresult", topFloorId);
        intent.putExtra("targetUserId", targetUserId);
        return intent;
    }

    @Override
    public LoginNeedParameter getLoginParameter() {
        return new LoginNeedParameter("");
    }

    /**
     * The order of these steps matters. The layout must be set before ButterKnife.bind, and the
     * views must be bound before the watcher is attached. The watcher is attached before init, so
     * a restored draft or edit text passes through it and gets its emoji tags turned into spans.
     * In exam state the exam dialog is shown, and the editor is not focused and the emotion panel
     * is not attached.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Removes the translucent status bar flag on Lollipop and later, so the layout is not
        // drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Chooses the night layout when the theme uses reversed colours.
        setContentViewInternal(!ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_comment : R.layout.activity_comment_night, false);

        setGestureEnabled(false);
        ButterKnife.bind(this);
        et_postComment_content.addTextChangedListener(emotionTextWatcher);
        init();
        if (UserInfoController.getInstance().isExam()) {
            CommonUtils.showExamDialog(this);
        } else {
            et_postComment_content.setFocusable(true);
            et_postComment_content.setFocusableInTouchMode(true);
            et_postComment_content.requestFocus();
            initEmotionPanel();
        }
    }

    /**
     * Reads the extras before building the views, because initViews uses openType and the ids to
     * build the draft key. CommentArgs goes on the bus only when no hint came with the Intent.
     * onShowCommentHint then accepts a later hint only if its newsId matches this screen's.
     */
    private void init() {
        initParams();
        initViews();
        if (TextUtils.isEmpty(commentHint))
            EventBus.getDefault().post(new NewsInfoActivity.CommentArgs(newsId, jsonData));
    }

    /**
     * Fills fields for the current openType. A missing openType means TYPE_NEWS, and any unknown
     * value sets no id fields. The local quoteText shadows the field: the local holds the
     * quoteReplyContent text for the quote panel, and the field holds the text that initViews
     * inserts into the editor.
     */
    private void initParams() {
        Intent intent = getIntent();
        openType = intent.getIntExtra("openType", TYPE_NEWS);
        String quoteText = "";
        switch (openType) {
            case TYPE_NEWS:
            case TYPE_COMMENT:
            case TYPE_REPLY_COMMENT:
                newsId = intent.getIntExtra("newsId", 0);
                parentId = intent.getIntExtra("parentId", 0);
                pParentId = intent.getIntExtra("pParentId", 0);
                replyToName = intent.getStringExtra("");
                quoteText = intent.getStringExtra("quoteReplyContent");
                floorPosition = intent.getIntExtra("floorPosition", 0);
                isReplyHot = intent.getBooleanExtra("isReplyHot", false);
                targetUserId = intent.getIntExtra("targetUserId", 0);
                isLapin = intent.getBooleanExtra("isLapin", false);
                secondNewsId = intent.getIntExtra("secondNewsId", 0);
                this.quoteText = intent.getStringExtra("quoteText");
                commentHint = intent.getStringExtra("commentHint");
                jsonData = intent.getStringExtra("json");
                break;
            case TYPE_POST_REPLY:
                postId = intent.getIntExtra("postId", 0);
                targetUserId = intent.getIntExtra("targetUserId", 0);
                parentId = intent.getIntExtra("parentId", 0);
                pParentId = intent.getIntExtra("pParentId", 0);
                replyToName = intent.getStringExtra("");
                quoteText = intent.getStringExtra("quoteReplyContent");
                break;
            case TYPE_EDIT:
                String original = intent.getStringExtra("original");
                // When the original text has a reply header, index 2 is the body, and indexes 0
                // and 1 are joined with "# " into replyToName. For example, a header split into
                // {"A", "B", "text"} edits "text" with replyToName "A# B". replyPrefix then
                // contains '#', so buildContent puts the header back in front of the edited body.
                String[] strings = LinkTextHelper.parseReplyHeader(original);
                if (strings != null) {
                    original = strings[2];
                    replyToName = strings[0] + "# " + strings[1];
                }
                try {
                    // Converts the stored HTML to plain text for editing. Any exception leaves
                    // original as it was.
                    original = Html.fromHtml(original.replaceAll("", "")).toString().replaceAll("", "");
                } catch (Exception ignored) {
                }

                commentId = intent.getIntExtra("commentId", 0);
                // The views are already bound by ButterKnife.bind in initialize, so they can be
                // filled here.
                et_postComment_content.setText(original);
                btn_postComment_send.setText("");
        }

        // The quote panel shows only when there is a name to reply to. Its expand button shows
        // only when there is quoted text to expand.
        if (!TextUtils.isEmpty(replyToName)) {
            replyPrefix = "" + replyToName + "";
            tv_replyChild_tip.setText(replyPrefix);

            if (!TextUtils.isEmpty(quoteText)) {
                SpannableString span = EmojiManager.toSpannable(context, quoteText);
                tv_quote_comment.setText(span);
                tv_quote_comment.setMovementMethod(new ScrollingMovementMethod());
                ib_quote_comment.setVisibility(View.VISIBLE);
            } else {
                ib_quote_comment.setVisibility(View.GONE);
            }
            rl_quote.setVisibility(View.VISIBLE);
        } else {
            rl_quote.setVisibility(View.GONE);
        }

        // Hint precedence: a commentHint from the Intent, then the stored sendCommentHint setting,
        // then the string resource default.
        String defaultHint = (String) SettingsStore.getValue("sendCommentHint", getString(R.string.send_comment_hint));
        if(!TextUtils.isEmpty(commentHint))
            defaultHint = commentHint;
        et_postComment_content.setHint(defaultHint);

        et_postComment_content.setFocusable(true);
        et_postComment_content.setFocusableInTouchMode(true);
        et_postComment_content.requestFocus();

        // Both branches null-check countdownView, so messages that arrive before a countdown view
        // is assigned do nothing.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case STATE_SENDING:
                        if (countdownView != null) {
                            countdownView.setEnabled(false);
                            countdownView.setText(msg.obj.toString());
                        }
                        break;
                    case STATE_DONE:
                        if (countdownView != null) {
                            countdownView.setEnabled(true);
                            countdownView.setText("");
                            break;
                        }
                }
            }
        };
    }

    /**
     * Measures the sizes used by adjustContentHeight, builds the draft key and restores the draft,
     * then attaches the editor's listeners and the theme colours. For example, on a screen 2400 px
     * high, keyboardMinHeight is (int)(2400 * 0.15) = 360.
     */
    private void initViews() {
        screenHeight = CommonUtils.getRealScreenHeight(this);
        keyboardMinHeight = (int) (screenHeight * 0.15);
        bottomBarHeight = SizeUtils.getMeasuredHeight(ll_bottom);

        tv_postComment_signature.requestLayout();

        progressDialog = CommonUtils.createProgressDialog(this);
        progressDialog.setMessage("");
        progressDialog.setCanceledOnTouchOutside(false);

        if (UserInfoController.getInstance().getUserInfo() != null)
            tv_postComment_signature.setText(UserInfoController.getInstance().getUserInfo().getNickName());
        switch (openType) {
            case TYPE_NEWS:
                // Draft keys combine a type prefix and an id. For example, newsId 123 gives
                // "comment_123". Both comment reply types share the "commentF_" prefix keyed by
                // pParentId, so replies under the same top comment share one draft.
                if (newsId > 0) draftKey = "comment_" + newsId;
                break;
            case TYPE_COMMENT:
            case TYPE_REPLY_COMMENT:
                if (pParentId > 0) draftKey = "commentF_" + pParentId;
                break;
            case TYPE_POST_REPLY:
                if (pParentId > 0) draftKey = "postF_" + pParentId;
                break;
        }
        // Restore the saved draft for this thread
        String draft = GreenDaoHelper.getInstance().getReplyContent(draftKey);
        // Restored text goes through setInputText and so through the text watcher, which re-spans
        // emoji tags and saves the draft again under the same key.
        if (!TextUtils.isEmpty(draft)) {
            if (draft.startsWith("")) {
                if (draft.contains("")) {
                    String content = draft.substring(draft.indexOf("") + 1);
                    if (!TextUtils.isEmpty(content)) {
                        setInputText(content);
                    }
                }
            } else if (!draft.startsWith("")) {
                setInputText(draft);
            }

        }

        // setText replaces the whole content, so a quote inserted here overwrites any draft
        // restored above.
        if (!TextUtils.isEmpty(quoteText)) {
            setInputText("" + quoteText + "\"\n\n");
        }

        // Puts the cursor at the end of the prefilled text.
        et_postComment_content.setSelection(et_postComment_content.length());

        // A released back key returns false, so the editor does not consume it and the activity
        // handles it. Every other key event goes to the mention key listener.
        et_postComment_content.setOnKeyListener(new View.OnKeyListener() {
            View.OnKeyListener keyListener = new LinkTextHelper.MentionKeyListener();

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                return keyListener.onKey(view, keyCode, keyEvent);
            }
        });

        // Handles paste itself and returns true in every case. The first clip item's HTML is
        // preferred: emotion images are turned back into their names, then the tags are stripped.
        // Plain text is used only when there is no HTML. The text is inserted at the selection
        // start and the cursor moves past it. For example, "abc" with the cursor at 1 and a paste
        // of "XY" becomes "aXYbc" with the cursor at 3.
        et_postComment_content.addEditTextListener(new OnEditTextListener() {
            @Override
            public boolean onPaste(String text) {
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                String pasteText = "";
                if (clipboardManager.hasPrimaryClip()) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    ClipData.Item item = clipData.getItemAt(0);
                    if (!TextUtils.isEmpty(item.getHtmlText())) {
                        Document doc = Jsoup.parse(item.getHtmlText());
                        EmotionHelper.replaceEmotionImgToName(context, doc);
                        pasteText = CommonUtils.stripHtmlTags(doc.body().html());
                    } else if (!TextUtils.isEmpty(item.getText())) {
                        pasteText = item.getText().toString();
                    }
                }
                if (!TextUtils.isEmpty(pasteText)) {
                    int index = et_postComment_content.getSelectionStart();
                    StringBuilder sb = new StringBuilder(et_postComment_content.getText().toString());
                    sb.insert(index, pasteText);
                    et_postComment_content.setText(sb.toString());
                    et_postComment_content.setSelection(index + pasteText.length());
                }
                return true;
            }
        });

        // Keeps the last positive keyboard height, so a hidden keyboard (height 0) does not shrink
        // the stored value. The editor's max height is then recomputed.
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height > 0)
                    softInputHeight = height;
                if (softInputHeight > 0)
                    adjustContentHeight();
            }
        });


        tv_postComment_signature.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The tap does nothing unless account switching is currently allowed.
                if (AccountSwitchHelper.getInstance().canSwitchAccount())
                    switchAccount();
            }
        });

        dialog_comment.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        et_postComment_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_postComment_signature.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // The account-switch icon is hidden in edit mode, because an edit belongs to the comment's
        // author.
        iv_switchAccount.setVisibility(openType != TYPE_EDIT && AccountSwitchHelper.getInstance().canSwitchAccount() ? View.VISIBLE : View.GONE);

        // A single empty state set matches every view state, so the send button is always tinted
        // with the accent colour.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{ThemeHelper.getInstance().getColorAccent()});
        btn_postComment_send.setBackgroundTintList(colorStateList);
        btn_postComment_send.setTextColor(0xFFFFFFFF);
    }

    /**
     * Connects the emotion fragment to the editor, the content view, the background and the toggle
     * button. The toggle callback records the balance height as the keyboard height and swaps the
     * button icon and its accessibility text. The fragment replaces the container and is added to
     * the back stack.
     */
    public void initEmotionPanel() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hide bar's editText and btn", true);
        emotionFragment = (EmotionPanelFragment) EmotionPanelFragment.newInstance(EmotionPanelFragment.class, bundle);

        emotionFragment.bindEditText(et_postComment_content);
        emotionFragment.bindContentView(findViewById(R.id.dialog_comment_main));
        emotionFragment.bindBackgroundView(main_bg);
        emotionFragment.bindEmotionButton(btn_emotion);
        emotionFragment.setColorReverse(ThemeHelper.getInstance().isColorReverse());
        emotionFragment.setOnPanelToggleListener(new KeyboardPanelHelper.PanelToggleListener() {
            @Override
            public void onPanelToggled(boolean show, int balanceHeight) {
                if (balanceHeight > 0)
                    softInputHeight = balanceHeight;
                btn_emotion.setImageDrawable(getResources().getDrawable(show ? R.drawable.rm_emotion_keyboard : R.drawable.rm_emotion_icon));
                btn_emotion.setContentDescription(show ? "关闭表情面板" : "显示表情面板");
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_emotionview_main, emotionFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void setInputText(String text) {
        et_postComment_content.setText(text);
    }

    /**
     * Keyboard height in pixels used by adjustContentHeight. It starts at 600 and is replaced only
     * by positive heights from the keyboard listener or the emotion panel.
     */
    int softInputHeight = 600;

    /**
     * Caps the editor height so it fits above the keyboard, the bottom bar and the quote panel, if
     * visible. For example, screen 2400, status bar 80, keyboardMinHeight 360, hidden quote 0,
     * bottom bar 150, keyboard 600 and margin 30 give 2400 - 80 - 360 - 0 - 150 - 600 - 30 = 1180
     * px.
     */
    private void adjustContentHeight() {
        int rl_quote_h = rl_quote.getVisibility() == View.VISIBLE ? SizeUtils.getMeasuredHeight(rl_quote) : 0;
        int statusBarHeight = BarUtils.getStatusBarHeight();
        int margin = (int) this.getResources().getDimension(R.dimen.common_margin_left_right);
        int remain = screenHeight - statusBarHeight - keyboardMinHeight - rl_quote_h - bottomBarHeight - softInputHeight - margin;
        int max = remain;
        et_postComment_content.setMaxHeight(max);
    }

    /**
     * Keyboard height is taken as the screen height minus the bottom of the visible window frame.
     * A result of 0 falls back to 787 dp. The final value is at least 150 dp, so a negative
     * reading, which is only logged, also ends up as 150 dp. For example, screen 2400 with a frame
     * bottom of 1600 gives 800 px.
     */
    private int measureSoftInputHeight() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int softInputHeight = screenHeight - rect.bottom;
        if (softInputHeight < 0) {
            EmojiLog.d("EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        if (softInputHeight == 0) {
            softInputHeight = SizeUtils.dp2px(787.0F);
        }
        int min = SizeUtils.dp2px(150.0F);
        return Math.max(softInputHeight, min);
    }


    /**
     * Used by the draft watcher, by submitComment and by the success result, so all three see the
     * same text. The reply prefix is added only when it contains '#', as when an edited comment's
     * reply header was parsed in initParams.
     */
    private String buildContent() {
        String commentBody = et_postComment_content.getText().toString();
        if (!TextUtils.isEmpty(replyPrefix) && replyPrefix.contains("#")) {
            commentBody = replyPrefix + commentBody;
        }
        return commentBody;
    }

    @OnClick(R.id.ib_quote_comment)
    public void quoteComment() {
        // Showing or hiding the quote text changes the measured quote panel height, so the editor
        // cap is recomputed.
        tv_quote_comment.setVisibility(tv_quote_comment.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        adjustContentHeight();
    }

    @OnClick(R.id.tv_dialog_comment_rule)
    public void rule() {
        UriJumpHelper.handleJump(this, "http://forum.example/0/003/116.htm");
    }

    @OnClick(R.id.tv_dialog_comment_prison)
    public void prison() {
        QuanListActivity.start(this, 101);
    }

    /**
     * Hides the keyboard and makes sure the user is logged in. Edits are submitted straight from
     * the login callback. New comments first request location permission and are submitted only
     * when it is granted and the login step returned RESULT_OK. The bind, verification and
     * re-login flows call this method again to resend.
     */
    @OnClick(R.id.btn_postComment_send)
    public void send() {
        CommonUtils.hideSoftInputFromView(et_postComment_content, this);
        requestLoginForResult(this, 0x0000, new ActivityResultCallback() {
            @Override
            public void onPreRequest() {
            }

            @Override
            public void onResult(final int resultCode, Intent data) {
                if (openType == TYPE_EDIT) {
                    submitComment();
                } else {
                    LocationHelper.getInstance().requestLocationPermission(CommentActivity.this, new ResultCallback<Void, Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (resultCode == RESULT_OK) {
                                submitComment();
                            }
                        }

                        @Override
                        public void onError(Void aVoid) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the composed body by openType, and each path shows the progress dialog. Each case sets
     * its own cancel listener, so cancelling affects only the current request. Comment types post
     * a CommentManager.SendCommentEvent on the bus. Forum replies use a request task whose
     * callbacks call onSendCommentFinished directly. Edits run the task returned by editComment.
     */
    private void submitComment() {
        final String commentBody = buildContent();
        switch (openType) {
            case TYPE_NEWS:
            case TYPE_COMMENT:
            case TYPE_REPLY_COMMENT:
                final CommentManager.SendCommentEvent sendEvent = new CommentManager.SendCommentEvent(getApplicationContext(), newsId, parentId, pParentId, commentBody, targetUserId, isLapin, secondNewsId);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling posts a CodeWrapper carrying the send event's hashCode, which
                        // identifies that event to whoever handles the cancellation.
                        EventBus.getDefault().post(new CodeWrapper(sendEvent.hashCode()));
                    }
                });
                progressDialog.show();
                EventBus.getDefault().post(sendEvent);
                break;
            case TYPE_POST_REPLY:
                final HttpRequestTask<String, PostActions.StringPair> requestTask = new HttpRequestTask<String, PostActions.StringPair>() {
                    @Override
                    public void onSuccess(String data) {
                        onSendCommentFinished(new SendCommentEvent(true, data));
                    }

                    @Override
                    public void onError(PostActions.StringPair error) {
                        // A failed forum reply uses the first element of the error pair as the
                        // message shown to the user.
                        onSendCommentFinished(new SendCommentEvent(false, error.first));
                    }
                };
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        requestTask.cancel();
                    }
                });
                progressDialog.show();
                PostActions.postReply(getApplicationContext(), "", postId, parentId, pParentId, commentBody, targetUserId, requestTask);
                break;
            case TYPE_EDIT:
                final AsyncTask task = CommentManager.editComment(commentId, commentBody, new JSSDKAPI.Callback<String>() {
                    @Override
                    public void onReturn(boolean success, String message, String data) {
                        onEditFinished(success, message, data);
                    }

                    // Dismisses the dialog and shows the server message whatever the outcome. Only
                    // success clears the draft, returns the new body as commentBody and closes the
                    // screen.
                    public void onEditFinished(boolean success, String message, String data) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (success) {
                            shouldKeepDraft = false;
                            setResult(RESULT_OK, new Intent().putExtra("commentBody", commentBody));
                            onBackPressedSupport();
                        }
                    }
                });
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // The task is cancelled only while it is running. A null or finished task
                        // is left alone.
                        if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                            task.cancel(true);
                        }
                    }
                });
                progressDialog.show();
                break;
        }
    }

    @OnClick(R.id.iv_switchAccount)
    public void switchAccount() {
        SwitchAccountActivity.start(this);
        EventTracker.sendEventWithPairs(getApplicationContext(), TAG, new String[][]{
                {"btnName", "switchAccount"},
        });
    }

    @OnClick(R.id.btn_postComment_cancel)
    public void cancel() {
        onBackPressedSupport();
    }

    @OnClick(R.id.dialog_comment_container)
    public void onDialogContainerClick() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    // Inserts a randomly assembled emoticon at the cursor
    @OnLongClick(R.id.btn_placeholder)
    public void placeholderLongclick() {
        // Does nothing when the disableEmojiPaintEgg setting is true or a hint has locked input.
        // nextInt(7) gives 0 to 6. Values 0 and 1 use a fixed string, 2 and 3 join a hand and a
        // foot, 4 and 5 join eyes and a mouth, and only 6 joins a face and a body. The result is
        // inserted at the cursor the same way as paste.
        if ((Boolean) SettingsStore.getValue("disableEmojiPaintEgg", false) || hintLocked)
            return;
        String[] eyes = {"", "", "", "", "", "", "", "", "", ""};
        String[] mouths = {"", "", "", "", "", "", ""};
        String[] faces = {"", "", ""};
        String[] bodies = {"", "", "", "", ""};
        String[] hands = {"", "", "", "", ""};
        String[] foots = {"", "", "", ""};
        int type = new Random().nextInt(7);
        String draw = "";
        if (type == 0 || type == 1) {
            draw = "";
        } else if (type == 2 || type == 3) {
            draw = hands[new Random().nextInt(hands.length)] + foots[new Random().nextInt(foots.length)];
        } else if (type == 4 || type == 5) {
            draw = eyes[new Random().nextInt(eyes.length)] + mouths[new Random().nextInt(mouths.length)];
        } else {
            draw = faces[new Random().nextInt(faces.length)] + bodies[new Random().nextInt(bodies.length)];
        }
        int index = et_postComment_content.getSelectionStart();
        StringBuilder sb = new StringBuilder(et_postComment_content.getText().toString());
        sb.insert(index, draw);
        et_postComment_content.setText(sb.toString());
        et_postComment_content.setSelection(index + draw.length());

        EventTracker.sendEventWithPairs(getApplicationContext(), "", new String[][]{
        });
    }

    @Override
    public void onBackPressedSupport() {
        if (!shouldKeepDraft) {
            GreenDaoHelper.getInstance().deleteReplyContent(draftKey);
        }
        CommonUtils.hideSoftInputFromView(et_postComment_content, this);
        this.finish();
        overridePendingTransition(R.anim.null_all, R.anim.alpha_out);
    }

    /**
     * Saves the draft on every text change and turns emoji tags in newly inserted text into spans.
     * Only the inserted range is checked: typing one character at 5 has start 5 and count 1, so
     * just that character is tested. Deletions have count 0, and any exception leaves the flag
     * false.
     */
    final TextWatcher emotionTextWatcher = new TextWatcher() {
        boolean containsEmotion = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            containsEmotion = false;
            if (count > 0) {
                int end = start + count;
                try {
                    String input = s.subSequence(start, end).toString();
                    Logger.logError("emotion", "" + input);
                    containsEmotion = EmojiManager.containsEmojiTag(input);
                } catch (Exception ignored) {
                }
            }
            // Saves the whole composed body, including any reply prefix, so a restored draft
            // reflects what would be sent.
            GreenDaoHelper.getInstance().setReplyContent(draftKey, buildContent());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is removed while the spanned text is set, because setText would
            // otherwise call it again and loop. The cursor position is saved first and put back
            // after.
            if (containsEmotion) {
                int selection = et_postComment_content.getSelectionEnd();
                et_postComment_content.removeTextChangedListener(emotionTextWatcher);
                et_postComment_content.setText(EmojiManager.toSpannable(context, s.toString()));
                et_postComment_content.setSelection(selection);
                et_postComment_content.addTextChangedListener(emotionTextWatcher);
            }
        }
    };

    /**
     * Dismisses the progress dialog and reports the outcome. On failure, the server message or a
     * fallback is shown. On success, the message text decides what happens. An accepted comment
     * triggers the gold task event, clears the draft and closes. The dialog_slience branch shows a
     * dialog built from the message. A binding request opens bind info and then sends again. A
     * login error logs the user out and asks them to log in again. Messages of 1000 or more
     * characters are not shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCommentFinished(SendCommentEvent sendEvent) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!sendEvent.success) {
            Toast.makeText(this, TextUtils.isEmpty(sendEvent.message) ? "" : sendEvent.message, Toast.LENGTH_SHORT).show();
        } else {
            String msg = sendEvent.message;
            if (msg.contains("") || msg.contains("")) {
                EventBus.getDefault().post(new GoldTaskController.PostCommentTaskEvent(getApplicationContext()));
                if (openType!= TYPE_POST_REPLY){
                    // The click sound is played for news and comment replies only, not for forum
                    // post replies.
                    ClickSoundPlayer.playSound(this, 101);
                }
                if (!isReplyHot) {
                    final String commentBody = buildContent();
                    // The extras are added to the launching Intent itself, so the caller also gets
                    // back every extra it sent.
                    setResult(RESULT_OK, getIntent().putExtra("success", true).putExtra("type", openType).putExtra("floorPosition", floorPosition).putExtra("content", commentBody));
                }
                shouldKeepDraft = false;
                GreenDaoHelper.getInstance().deleteReplyContent(draftKey);
                onBackPressedSupport();
            } else if (msg.startsWith("")) {
                View view;
                if (ThemeHelper.getInstance().isColorReverse()) {
                    view = View.inflate(CommentActivity.this, R.layout.dialog_slience_night, null);
                } else {
                    view = View.inflate(CommentActivity.this, R.layout.dialog_slience, null);
                }
                final AlertDialog dialog = CommonUtils.createAlertDialogBuilder(CommentActivity.this).setView(view).create();
                dialog.setCanceledOnTouchOutside(false);
                if (UserInfoController.getInstance().getUserInfo() != null) {
                    ImageLoader.getInstance().displayImage(context, CommonUtils.getAvatarUrl(UserInfoController.getInstance().getUserId()), (ImageView) view.findViewById(R.id.iv_avatar));
                    ((TextView) view.findViewById(R.id.tv_nickname)).setText(UserInfoController.getInstance().getUserInfo().getNickName());
                    String userId = "" + UserInfoController.getInstance().getUserInfo().getUserID();
                    ((TextView) view.findViewById(R.id.tv_userId)).setText(userId);
                }
                // The message is split at the first occurrence of a marker. The part before it is
                // shown as the date and the rest as the reason.
                int index = msg.indexOf("");
                String date = msg.substring(0, index);
                String reason = msg.substring(index + 1, msg.length()).replace("", "");
                ((TextView) view.findViewById(R.id.tv_dialog_slience_date)).setText(date);
                ((TextView) view.findViewById(R.id.tv_dialog_slience_reason)).setText(reason);
                ((TextView) view.findViewById(R.id.tv_dialog_slience_reason)).setMovementMethod(new ScrollingMovementMethod());
                view.findViewById(R.id.tv_dialog_slience_rule).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UriJumpHelper.handleJump(CommentActivity.this, "http://forum.example/0/003/116.htm");
                    }
                });
                view.findViewById(R.id.btn_dialog_slience_complain).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QuanNewPostActivity.startReport(activity);
                    }
                });
                view.findViewById(R.id.btn_dialog_slience_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // msg is set to null so the toast at the end is skipped while the dialog is
                // showing.
                msg = null;
            } else if (msg.contains("") && msg.contains("")) {
                UserSessionUtils.openBindInfo(CommentActivity.this, new UserSessionUtils.Callback() {
                    @Override
                    public void onDone() {
                        send();
                    }
                });
            } else if (UserInfoController.isLoginErrorMessage(msg)) {
                // The expired-login text replaces the server message and is shown in the closing
                // toast. The nickname is cleared, and a successful new login resends the comment.
                msg = getString(R.string.login_info_expired);
                EventBus.getDefault().post(new UserInfoController.LogoutEvent(getApplicationContext()));
                tv_postComment_signature.setText("");
                requestLoginForResult(this, 10, new ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (UserInfoController.getInstance().isLoggedIn()) {
                            send();
                        }
                    }
                });
            } else if (msg.length() >= 1000) {
                msg = "";
            }
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Bus payload with the server response to an SMS code request. onGetSmsCodeFinished reads it.
     */
    public static class GetSmsCodeEvent {
        public String content;

        public GetSmsCodeEvent(String content) {
            this.content = content;
        }
    }

    /**
     * Bus payload with the server response to binding a mobile number. onBindMobileFinished reads
     * it.
     */
    public static class BindMobileEvent {
        public String content;

        public BindMobileEvent(String content) {
            this.content = content;
        }
    }

    /**
     * Bus payload with the server response to the foreign verification request.
     * onVerifyForeignFinished reads it.
     */
    public static class VerifyForeignEvent {
        public String content;

        public VerifyForeignEvent(String content) {
            this.content = content;
        }
    }

    /**
     * On a response that matches the success text, only a toast is shown. Otherwise the countdown
     * view is re-enabled through STATE_DONE, the timer is stopped and the server text or a
     * fallback is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSmsCodeFinished(GetSmsCodeEvent event) {
        if (event.content != null && event.content.contains("")) {
            Toast.makeText(CommentActivity.this, "短信已发送，请查收…", Toast.LENGTH_SHORT).show();
        } else {
            messageHandler.sendEmptyMessage(STATE_DONE);
            if (smsTimer != null) {
                smsTimer.cancel();
            }
            Toast.makeText(CommentActivity.this, TextUtils.isEmpty(event.content) ? "发送失败，请稍后重试！" : event.content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses the progress dialog. When the response matches the success text, the comment is
     * sent again and the server message is shown. A null response shows a fallback text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileFinished(BindMobileEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (event.content != null && event.content.contains("")) {
            send();
            Toast.makeText(CommentActivity.this, event.content, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(CommentActivity.this, event.content == null ? "" : event.content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same handling as onBindMobileFinished, but for the foreign verification result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyForeignFinished(VerifyForeignEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (event.content != null && event.content.contains("")) {
            send();
            Toast.makeText(CommentActivity.this, event.content, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(CommentActivity.this, event.content == null ? "" : event.content, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchAccountChanged(SwitchAccountActivity.AccountsChangedEvent event) {
        iv_switchAccount.setVisibility(AccountSwitchHelper.getInstance().canSwitchAccount() ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the nickname after a login. The exam dialog shows again if the new account is in
     * exam state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinished(UserCenterActivity.LoginResultEvent loginResultEvent) {
        if (UserInfoController.getInstance().isLoggedIn()) {
            tv_postComment_signature.setText(UserInfoController.getInstance().getUserInfo().getNickName());
            if (UserInfoController.getInstance().isExam()) {
                CommonUtils.showExamDialog(this);
            }
        }
    }

    /**
     * Accepts a hint only for this screen's newsId and only when the text is non-empty. It also
     * stores the lock flag that disables the long-press emoticon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCommentHint(CommentHintEvent args) {
        if (args.newsId == newsId && !TextUtils.isEmpty(args.hint)) {
            this.commentHint = args.hint;
            this.hintLocked = args.locked;
            et_postComment_content.setHint(commentHint);
        }
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the keyboard listener, which was registered on this window in initViews,
        // before the activity is torn down.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        super.onDestroy();
    }

    /**
     * Hint pushed to the compose screen for one news item. locked is false unless setLocked is
     * called. While it is true, the long-press emoticon does nothing.
     */
    public static class CommentHintEvent {
        public int newsId;
        public String hint;
        public boolean locked;

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public CommentHintEvent(int newsId, String hint) {
            this.newsId = newsId;
            this.hint = hint;
        }
    }

    /**
     * Outcome of a send. message holds the server text that onSendCommentFinished inspects to
     * choose its branch.
     */
    public static class SendCommentEvent {
        public boolean success;
        public String message;

        public SendCommentEvent(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
