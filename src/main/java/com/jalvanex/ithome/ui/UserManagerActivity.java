/*
 * Runs a moderation screen for one user: it shows the user's profile summary, the reported
 * content, past punishments and accounts sharing a device, then submits a block or coin deduction
 * and returns the outcome to the caller. The static start helpers only launch after a
 * manage-permission check and pack the target into intent extras, which initData reads back before
 * firing three independent Retrofit calls whose callbacks fill the page in whatever order they
 * arrive. Picking a reason option seeds blockDays, blockCoins, the reason text and
 * deleteContentFlag; text watchers keep those fields and confirmMessage in step as the moderator
 * edits. onSubmit snapshots that shared state into a UserManager.Info, confirms it in a dialog,
 * runs BlockUserAsyncTask and finishes with RESULT_OK. Avatar and nickname resets go out as
 * EventBus events and come back through OnResetUserNameFinishedEvent.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoManager;
import com.jalvanex.ithome.managers.UserManager2;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.listeners.DebouncedClickListener;
import com.jalvanex.ithome.entities.ApiItemMsg;
import com.jalvanex.ithome.entities.BanUserOptions;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.CommentForNeighborhood;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.entities.PunishHistory;
import com.jalvanex.ithome.entities.RelatedAccountEntity;
import com.jalvanex.ithome.entities.ReplyModel;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.KeyboardEventHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.helpers.UserManager;
import com.jalvanex.ithome.items.PunishHistoryItemViewProvider;
import com.jalvanex.ithome.items.RelatedAccountViewProvider;
import com.jalvanex.ithome.utils.AvatarUtils;
import com.jalvanex.ithome.utils.DialogHelper;
import com.jalvanex.ithome.utils.EdgeGlowHelper;
import com.jalvanex.ithome.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds on BaseActivity, so setup happens in the initialize override rather than onCreate, and
 * results reach callers through startActivityForResultWithCallback.
 */
public class UserManagerActivity extends BaseActivity {

    /**
     * The block type travels through the "blockType" extra into info.blockType. Within this class
     * only TYPE_COMMENT changes behaviour, and only by choosing the label shown before the
     * reported reply content.
     */
    public final static int TYPE_DEFAULT = 0;
    public final static int TYPE_POST = 1;
    public final static int TYPE_COMMENT = 2;
    public final static int TYPE_BLOCK_ONLY = 3;

    public final static int TYPE_CUSTOM = 4;

    /**
     * Request code passed with every launch made by startActivityInternal; the three EXTRA_ keys
     * name the fields of the result Intent written in onSubmit.
     */
    public static int REQUEST_CODE = 0x110;
    public static String EXTRA_BLOCK_INFO = "blockInfo";
    public static String EXTRA_BLOCK_RESULT = "blockResult";
    public static String EXTRA_DELETE_CONTENT = "deleteContent";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sv_main)
    NestedScrollView sv_main;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.cl_container)
    CoordinatorLayout cl_container;
    @BindView(R.id.tv_violate_content)
    TextView tv_violate_content;
    @BindView(R.id.tv_me_coin)
    TextView tv_me_coin;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.rg_reason)
    RadioGroup rg_reason;
    @BindView(R.id.rv_related_account)
    RecyclerView rv_related_account;
    @BindView(R.id.rv_history)
    RecyclerView rv_history;
    @BindView(R.id.cv_user_avatar)
    CircleImageView cv_user_avatar;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.et_otherReason)
    EditText et_otherReason;
    @BindView(R.id.tv_user_id)
    TextView tv_user_id;
    @BindView(R.id.tv_account_number)
    TextView tv_account_number;
    @BindView(R.id.tv_ban_time)
    TextView tv_ban_time;
    @BindView(R.id.tv_history_title)
    TextView tv_history_title;
    @BindView(R.id.cb_block_display)
    CheckBox cb_block_display;
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.ll_block_display)
    LinearLayout ll_block_display;
    @BindView(R.id.et_custom_coins)
    EditText et_custom_coins;
    @BindView(R.id.et_custom_days)
    EditText et_custom_days;
    @BindView(R.id.custom_option)
    LinearLayout custom_option;
    @BindView(R.id.ll_deduct_coins)
    LinearLayout ll_deduct_coins;
    @BindView(R.id.ll_block_days)
    LinearLayout ll_block_days;
    @BindView(R.id.ll_history_container)
    LinearLayout ll_history_container;
    @BindView(R.id.rl_account_container)
    LinearLayout rl_account_container;

    /**
     * Stays null until the related-account call succeeds; onBtnRelatedAccount hands it on as it
     * is.
     */
    private RelatedAccountEntity relatedAccount;
    private int userId;
    /**
     * Built with the negated user id and unregistered from EventBus in onStop.
     */
    private UserInfoManager userInfoLoader;
    /**
     * Stays null until the options call succeeds; the radio button ids index into its option list.
     */
    private BanUserOptions banUserOptions;

    private int blockType;
    private int commentId;
    private String postBody;
    private ReplyModel replyModel;

    /**
     * Seeded from the selected option and then overwritten by the custom days and coins fields.
     * The value 9999 means a permanent ban, and -1, -2 and 0 add no ban text to the confirmation.
     */
    private int blockDays;
    private int blockCoins;
    /**
     * -1 means no reason option is selected yet, and onSubmit refuses to proceed in that state.
     */
    private int selectedIndex = -1;
    /**
     * Built by updateConfirmMessage from the reason field; the confirmation dialog shows
     * confirmMessage.
     */
    private String brReason;
    /**
     * Plain text of the reported post or reply, with HTML removed; it is sent as info.brContent.
     */
    private String brContent;
    private String confirmMessage;
    private boolean deleteContentFlag;

    private void initViews() {
    }

    /**
     * Launches without a result callback; everything else is taken from the reply.
     */
    public static void startWithReply(BaseActivity activity, String title, ReplyModel replyModel, int type) {
        startWithReplyCallback(activity, title, replyModel, type, null);
    }

    public static void startWithReplyCallback(BaseActivity activity, String title, ReplyModel replyModel, int type, BaseActivity.ActivityResultCallback callback) {
        // The reply's c becomes the post body and its ci the comment id. The whole reply also
        // travels as the "main" extra, which makes initData label the content as a main post or a
        // reply rather than a comment.
        startActivityInternal(activity, replyModel.getC(), replyModel.getUi(), replyModel.getN(), title, replyModel, replyModel.getCi(), type, callback);
    }

    /**
     * No reply model is passed, so initData takes the postBody branch and labels the content as a
     * comment.
     */
    public static void startWithFloor(BaseActivity activity, CommentFloorEntity floorEntity, int type, BaseActivity.ActivityResultCallback callback) {
        startActivityInternal(activity, floorEntity.getC(), floorEntity.getUi(), floorEntity.getN(), null, null, floorEntity.getCi(), type, callback);
    }

    public static void startWithNeighborhood(BaseActivity activity, CommentForNeighborhood comment, BaseActivity.ActivityResultCallback callback) {
        startActivityInternal(activity, comment.getC(), comment.getUi(), comment.getN(), null, null, comment.getCI(), TYPE_DEFAULT, callback);
    }

    /**
     * An empty post body and comment id 0 mean no reported content is shown and onSubmit leaves
     * info.commentId unset.
     */
    public static void startWithUser(BaseActivity activity, int userId, String userName) {
        startActivityInternal(activity, "", userId, userName, null, null, 0, TYPE_CUSTOM, null);
    }

    /**
     * Carries only the user id and TYPE_CUSTOM and does no permission check itself; initData
     * repeats that check and finishes when it fails. The name then falls back to the server's
     * nick.
     */
    public static Intent createIntent(Context context, int userId) {
        Intent intent = new Intent(context, UserManagerActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("blockType", TYPE_CUSTOM);
        return intent;
    }

    /**
     * Returns silently without permission, so no activity starts and the callback is never
     * invoked.
     */
    private static void startActivityInternal(BaseActivity activity, String postBody, int userId, String userName, @Nullable String postTitle, @Nullable ReplyModel replyModel, int commentId, int type, BaseActivity.ActivityResultCallback callback) {
        if (!UserManager2.getInstance().hasManagePermission()) return;
        // The extra keys here must match the keys initData reads; a renamed key falls back to 0 or
        // null on the other side.
        activity.startActivityForResultWithCallback(new Intent(activity, UserManagerActivity.class)
                .putExtra("userId", userId)
                .putExtra("userName", userName)
                .putExtra("postBody", postBody)
                .putExtra("postTitle", postTitle)
                .putExtra("main", replyModel)
                .putExtra("commentId", commentId)
                .putExtra("blockType", type), REQUEST_CODE, callback);
    }

    @Override
    public LoginNeedParameter getLoginParameter() {
        // Passes the screen title to the base class's login handling.
        return new LoginNeedParameter("账号管理");
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        // The layout must be set and ButterKnife bound before initToolbar and initData run,
        // because both use the bound view fields.
        super.initialize(savedInstanceState);
        setContentViewInternal(R.layout.activity_user_manager, false);
        ButterKnife.bind(this);
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Takes the loader off the default EventBus each time the screen stops.
        EventBus.getDefault().unregister(userInfoLoader);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard from the reason field before leaving, so it does not stay
                // open over the previous screen.
                DialogHelper.hideKeyboard(et_otherReason,UserManagerActivity.this);
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle("账号管理");

        // With a translucent status bar, the app bar is padded down by the bar height and a
        // placeholder of the same height is painted in the primary colour behind it.
        if (DialogHelper.supportsTranslucentStatusBar()) {
            appBar.setPadding(0, DialogHelper.getStatusBarHeight(this), 0, 0);
            View placeholder = findViewById(R.id.v_statusBar_placeholder);
            placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) placeholder.getLayoutParams();
            lp1.height = DialogHelper.getStatusBarHeight(this);
            placeholder.setLayoutParams(lp1);
            placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra yields 0, which fails the positive-id test. The permission is checked
        // again because createIntent launches without the check.
        userId = intent.getIntExtra("userId", 0);
        if (!(userId > 0) || !UserManager2.getInstance().hasManagePermission()) {
            finish();
            return;
        }
        AvatarUtils.loadAvatar(this, userId, cv_user_avatar);
        cv_user_avatar.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launch(UserManagerActivity.this, userId);
            }
        });
        // An absent blockType defaults to 0, which is TYPE_DEFAULT.
        blockType = intent.getIntExtra("blockType", 0);
        replyModel = (ReplyModel) getIntent().getSerializableExtra("main");
        commentId = intent.getIntExtra("commentId", 0);
        postBody = intent.getStringExtra("postBody");
        String temp = "";
        // A reply model with TYPE_COMMENT gets the main-post label and any other type gets the
        // reply label. Without a reply, a non-empty post body gets the comment label. With
        // neither, brContent stays null and the view is hidden.
        if (replyModel != null) {
            temp = blockType == TYPE_COMMENT ? "[主帖] " : "[回帖] ";
            brContent = replyModel.getC();
            // Reply text is stripped of HTML and then formatted, while a post body is only
            // stripped.
            brContent = DialogHelper.formatContent(DialogHelper.stripHtml(brContent));
        } else if (! TextUtils.isEmpty(postBody)) {
            temp = "[评论] ";
            brContent = DialogHelper.stripHtml(postBody);
        }
        if (!TextUtils.isEmpty(brContent)) {
            tv_violate_content.setText(temp + brContent);
            tv_violate_content.setVisibility(View.VISIBLE);
        } else {
            tv_violate_content.setVisibility(View.GONE);
        }

        // The loader is given the user id negated, for example 123 becomes -123.
        userInfoLoader = new UserInfoManager(this, -userId);

        // When the keyboard opens, the page scrolls down past the radio group plus 50dp, which
        // brings the reason field below the group into view.
        KeyboardEventHelper.setEventListener(this, new KeyboardEventHelper.KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    sv_main.smoothScrollTo(0, rg_reason.getHeight()+DialogHelper.dp2px(UserManagerActivity.this,50.0F));
                }
            }
        });

        // Asks for the ban options of the target user (userid) as seen by the signed-in operator
        // (opuid).
        String banUserUrl = ServerInterfaceHelper.getInstance().get("banUserOption") + "?userid=" + userId + "&opuid=" + UserManager2.getInstance().getUserInfo().getUserID();
        Call<BanUserOptions> call = ApiRequest.getService().getBanUserOptions(banUserUrl);
        // This call and the two below are enqueued together without waiting, so their callbacks
        // may run in any order.
        call.enqueue(new Callback<BanUserOptions>() {
            @SuppressLint({"RestrictedApi", "ClickableViewAccessibility"})
            @Override
            public void onResponse(Call<BanUserOptions> call, Response<BanUserOptions> response) {
                if (response.isSuccessful() && response.body() != null){
                    banUserOptions = response.body();
                    // Adds one radio button per option and sets its id to the option's index, so a
                    // checked id doubles as the child index and the option index.
                    for (int i = 0; i < banUserOptions.getBanUserOption().size(); i++) {
                        AppCompatRadioButton radioButton = (AppCompatRadioButton) getLayoutInflater().inflate(R.layout.list_item_user_option, rg_reason, false);
                        radioButton.setText(banUserOptions.getBanUserOption().get(i).getOptionName());
                        radioButton.setId(i);
                        // Checked buttons are tinted red and unchecked ones use
                        // colorControlNormal.
                        radioButton.setSupportButtonTintList(
                                new ColorStateList(
                                        new int[][]{
                                                new int[]{android.R.attr.state_checked},
                                                new int[]{-android.R.attr.state_checked}
                                        },
                                        new int[]{
                                            ThemeHelper.getInstance().getIthomeRedColor(),
                                            ContextCompat.getColor(UserManagerActivity.this, R.color.colorControlNormal)}
                                )
                        );
                        radioButton.setTextSize(13);
                        radioButton.setTextColor(ThemeHelper.getInstance().getCoreTextColor(UserManagerActivity.this));
                        rg_reason.addView(radioButton);
                    }
                    rg_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            LogUtils.e("TAG","SelectIndex: "+checkedId);
                            // Before the new choice is highlighted, the previously selected
                            // button's text goes back to the normal colour.
                            if (selectedIndex>=0){
                                ((AppCompatRadioButton) rg_reason.getChildAt(selectedIndex)).setTextColor(ThemeHelper.getInstance().getCoreTextColor(UserManagerActivity.this));
                            }
                            selectedIndex = checkedId;
                            ((AppCompatRadioButton) rg_reason.getChildAt(selectedIndex)).setTextColor(ThemeHelper.getInstance().getColorAccent());
                            // Setting the memo fires the reason watcher. blockDays and blockCoins
                            // are assigned before the coin field is set, so the coin watcher's
                            // refresh already sees both new values.
                            et_otherReason.setText(banUserOptions.getBanUserOption().get(selectedIndex).getMemo());
                            blockDays = banUserOptions.getBanUserOption().get(selectedIndex).getDays();
                            blockCoins = banUserOptions.getBanUserOption().get(selectedIndex).getCoin();
                            deleteContentFlag = banUserOptions.getBanUserOption().get(selectedIndex).isDeleteContent();
                            et_custom_coins.setText(blockCoins+"");

                            String customDays = blockDays+"";
                            // For 9999 the days field shows the permanent label instead. Its
                            // watcher then fails to parse the text, so the exception leaves
                            // blockDays at 9999 and skips that refresh, while the coin watcher has
                            // already built the message.
                            if ("9999".equals(customDays)){
                                customDays = "永久";
                            }
                            et_custom_days.setText(customDays);
                        }
                    });

                    et_custom_coins.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // An empty field falls back to the selected option's coin amount.
                                // For example, typing 5 sets blockCoins to 5, and clearing the
                                // field restores the option's value. Text that does not parse
                                // leaves the previous value and skips the refresh.
                                blockCoins = !TextUtils.isEmpty(s) ? Integer.valueOf(s.toString()) : banUserOptions.getBanUserOption().get(selectedIndex).getCoin();
                                updateConfirmMessage();
                            } catch (Exception ignored) {

                            }
                        }
                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    et_custom_days.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // Works like the coin watcher: an empty field restores the
                                // option's day count, and unparsable text keeps the previous
                                // blockDays.
                                blockDays = !TextUtils.isEmpty(s) ? Integer.valueOf(s.toString()) : banUserOptions.getBanUserOption().get(selectedIndex).getDays();
                                updateConfirmMessage();
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // The name from the launch extra wins after its HTML is stripped, and the
                    // server's nick is used when that is empty.
                    String checkedUserName = DialogHelper.stripHtml(getIntent().getStringExtra("userName"));
                    if (TextUtils.isEmpty(checkedUserName)){
                        checkedUserName = banUserOptions.getUserNick();
                    }

                    // A cancelled account gets its cancellation date, formatted as yyyy-MM-dd,
                    // added in parentheses after the name.
                    if (!TextUtils.isEmpty(banUserOptions.getCancelUserTime())) {
                        checkedUserName += " (";
                        checkedUserName += DialogHelper.formatDate(banUserOptions.getCancelUserTime(), "yyyy-MM-dd");
                        checkedUserName += " 注销)";
                    }
                    tv_user_name.setText(checkedUserName);
                    // Blocked users' names are shown in red.
                    if (banUserOptions.isBlock()) {
                        tv_user_name.setTextColor(ThemeHelper.getInstance().getIthomeRedColor(UserManagerActivity.this));
                    } else {
                        tv_user_name.setTextColor(ThemeHelper.getInstance().getCoreTextColor(UserManagerActivity.this));
                    }

                    tv_user_name.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void doClick(View v) {
                            UserPageActivity.launch(UserManagerActivity.this, userId);
                        }
                    });
                    // Example: level 3, id 123 and reward level 2 give "Lv.3    ID：123
                    // 打赏等级：2".
                    String id = "Lv." + banUserOptions.getUserLevel() + "    ID：" + userId +
                            "     打赏等级：" + banUserOptions.getRewardLevel();
                    tv_user_id.setText(id);
                    // The ban end time is shown only when the user is blocked and the server sent
                    // an end time. Otherwise tv_ban_time keeps its layout visibility.
                    if (banUserOptions.isBlock() && !TextUtils.isEmpty(banUserOptions.getBlockEndTime())) {
                        String timeDepiction = "被禁言至 " + DialogHelper.formatDate(banUserOptions.getBlockEndTime(), "yyyy-MM-dd HH:mm:ss");
                        tv_ban_time.setText(timeDepiction);
                        tv_ban_time.setTextColor(ThemeHelper.getInstance().getIthomeRedColor(UserManagerActivity.this));
                        tv_ban_time.setVisibility(View.VISIBLE);
                    }
                    // A coin value of -9999999 is shown as unknown rather than as a number.
                    tv_me_coin.setText(banUserOptions.getCoin() == -9999999 ? "未知" : banUserOptions.getCoin() + "");

                    // Only when the server allows custom values do the days and coins fields
                    // become editable and the custom panel appear.
                    if (banUserOptions.isCustom()) {
                        et_custom_days.setEnabled(true);
                        et_custom_days.setFocusableInTouchMode(true);
                        et_custom_days.setFocusable(true);
                        et_custom_coins.setEnabled(true);
                        et_custom_coins.setFocusableInTouchMode(true);
                        et_custom_coins.setFocusable(true);
                        custom_option.setVisibility(View.VISIBLE);
                    } else {
                        custom_option.setVisibility(View.GONE);
                    }

                    // Every edit of the reason text rebuilds confirmMessage.
                    et_otherReason.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            updateConfirmMessage();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // While the reason text can scroll, the parent is told not to intercept
                    // touches, so the field scrolls its own text instead of the page; the parent
                    // is released on ACTION_UP. Returning false lets the EditText still handle the
                    // touch normally.
                    et_otherReason.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (canScrollText(et_otherReason)) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                            }
                            return false;
                        }
                        // The range is the text layout height and the extent is the view height
                        // minus the compound paddings. For example, a layout of 400 in a 220 view
                        // with 10 + 10 padding gives extent 200 and difference 200, so scrollY 0
                        // counts as scrollable. A layout of 100 in the same view gives -100, and 0
                        // < -101 fails.
                        private boolean canScrollText(EditText editText) {
                            int scrollY = editText.getScrollY();
                            int scrollRange = editText.getLayout().getHeight();
                            int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
                            int scrollDifference = scrollRange - scrollExtent;
                            if (scrollDifference == 0) {
                                return false;
                            }
                            return (scrollY > 0) || (scrollY < scrollDifference - 1);
                        }
                    });

                    // The reason field, submit button and display toggle appear only after the
                    // options have loaded, so a submit cannot happen without options.
                    et_otherReason.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.VISIBLE);
                    ll_block_display.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(UserManagerActivity.this, "数据错误，稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BanUserOptions> call, Throwable t) {
                Toast.makeText(UserManagerActivity.this, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
        // Punishment history is requested with the operator's user hash instead of the operator
        // id.
        String punishUrl = ServerInterfaceHelper.getInstance().get("punishHistoryList") + "?userid=" + userId+"&userhash=" + UserManager2.getInstance().getUserHash();
        Call<List<PunishHistory>> punishCall = ApiRequest.getService().getPunishHistory(punishUrl);
        punishCall.enqueue(new Callback<List<PunishHistory>>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onResponse(Call<List<PunishHistory>> call, Response<List<PunishHistory>> response) {
                if (response.isSuccessful() && response.body() != null){
                    // The history section appears only when at least one record exists, and an
                    // empty list hides it.
                    if (response.body().size() > 0) {
                        ll_history_container.setVisibility(View.VISIBLE);
                        MultiTypeAdapter2 multiTypeAdapter = new MultiTypeAdapter2();
                        multiTypeAdapter.register(PunishHistory.class, new PunishHistoryItemViewProvider());
                        multiTypeAdapter.setItems(response.body());

                        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(UserManagerActivity.this);
                        // With auto-measure on and nested scrolling off, the list measures all of
                        // its rows and scrolls with the surrounding NestedScrollView.
                        linearLayoutManager.setAutoMeasureEnabled(true);
                        rv_history.setLayoutManager(linearLayoutManager);
                        rv_history.setNestedScrollingEnabled(false);
                        rv_history.setAdapter(multiTypeAdapter);
                    } else {
                        ll_history_container.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(UserManagerActivity.this, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            // A network failure here leaves the section as it is and shows no toast.
            @Override
            public void onFailure(Call<List<PunishHistory>> call, Throwable t) {

            }
        });

        String relatedUrl = ServerInterfaceHelper.getInstance().get("deviceMoreUser") +
                "?userId=" + userId +
                "&userHash=" + UserManager2.getInstance().getUserHash();
        ApiRequest.getService().getRelatedAccount(relatedUrl).enqueue(new Callback<ApiItemMsg<RelatedAccountEntity>>() {
            @Override
            public void onResponse(Call<ApiItemMsg<RelatedAccountEntity>> call, Response<ApiItemMsg<RelatedAccountEntity>> response) {
                ApiItemMsg<RelatedAccountEntity> result = response.body();
                // The response counts only when the body exists, reports success and carries
                // content; anything else shows an error toast.
                if (result != null && result.isSuccess() && result.getContent() != null) {
                    relatedAccount = result.getContent();
                    // The count and the list cover unique accounts other than the managed user.
                    List<RelatedAccountEntity.DataBean.UserlistBean> userlist = collectUniqueUsers(relatedAccount.getData());
                    int number = userlist.size();
                    if (number > 0) {
                        MultiTypeAdapter2 multiTypeAdapter = new MultiTypeAdapter2();
                        multiTypeAdapter.register(RelatedAccountEntity.DataBean.UserlistBean.class, new RelatedAccountViewProvider());
                        multiTypeAdapter.setItems(userlist);

                        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(UserManagerActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        linearLayoutManager.setAutoMeasureEnabled(true);
                        rv_related_account.setLayoutManager(linearLayoutManager);
                        rv_related_account.setNestedScrollingEnabled(false);
                        rv_related_account.setAdapter(multiTypeAdapter);
                        // Turns the activity gesture off while the horizontal list is dragging or
                        // settling and back on once it is idle.
                        rv_related_account.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                setGestureEnabled(newState == RecyclerView.SCROLL_STATE_IDLE);
                            }
                        });
                        tv_account_number.setText("关联小号：" + number + "个");
                        rl_account_container.setVisibility(View.VISIBLE);
                    } else {
                        rl_account_container.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(UserManagerActivity.this, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiItemMsg<RelatedAccountEntity>> call, Throwable t) {

            }
        });
    }

    /**
     * Flattens every group's user list in order, keeping the first entry for each user id and
     * leaving out the managed user. For example, groups [5, 7] and [7, userId] give [5, 7]. Each
     * candidate is compared with every kept entry, so the cost grows with the square of the count.
     */
    private List<RelatedAccountEntity.DataBean.UserlistBean> collectUniqueUsers(List<RelatedAccountEntity.DataBean> original) {
        List<RelatedAccountEntity.DataBean.UserlistBean> userlist = new ArrayList<>();
        for (RelatedAccountEntity.DataBean dataBean : original) {
            List<RelatedAccountEntity.DataBean.UserlistBean> removeDuList = dataBean.getUserlist();
            for (RelatedAccountEntity.DataBean.UserlistBean bean : removeDuList) {
                boolean canAdd = true;
                for (int i = 0; i < userlist.size(); i++) {
                    if (bean.getUserid() == userlist.get(i).getUserid()) {
                        canAdd = false;
                    }
                }
                if (bean.getUserid() == userId) {
                    canAdd = false;
                }
                if (canAdd) {
                    userlist.add(bean);
                }
            }
        }
        return userlist;
    }

    @OnClick(R.id.btn_reset_avatar)
    public void onResetAvatar() {
        // The confirmed event carries type 1, which the result handler treats as an avatar reset.
        AlertDialog dialog = DialogHelper.createDialogBuilder(this)
                .setTitle("头像违规确认")
                .setMessage("该用户头像将被删除，是否继续？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new UserManager2.UserResetRequestEvent(UserManagerActivity.this, userId, 1));
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // setCancelable(false) is applied last, so neither back nor an outside touch dismisses the
        // dialog; only its buttons close it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @OnClick(R.id.btn_reset_nick)
    public void onResetNickName() {
        // The dialog text shows the replacement nickname built from the user id. The event carries
        // type 0, which the result handler treats as a nickname reset.
        AlertDialog dialog = DialogHelper.createDialogBuilder(this)
                .setTitle("昵称违规确认")
                .setMessage("该用户昵称将被修改为“违规昵称" + userId + "”，是否继续？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new UserManager2.UserResetRequestEvent(UserManagerActivity.this, userId, 0));
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @OnClick(R.id.coin_record)
    public void coinRecord() {
        // The configured coinRecord URL template gets its {userid} placeholder replaced with the
        // target id before it is opened.
        UriJumpHelper.useOpenUrlScheme(this,ServerInterfaceHelper.getInstance().get("coinRecord").replace("{userid}",String.valueOf(userId)));
    }

    @OnClick(R.id.ll_block_display)
    public void onBlockDisplay(){
        // Tapping anywhere on the row toggles the checkbox that onSubmit reads into
        // displayOnDarkRoom.
        cb_block_display.setChecked(!cb_block_display.isChecked());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnResetUserNameFinishedEvent(UserManager2.UserNameResetResultEvent event) {
        // Results for other users are ignored, so only this screen's target is updated.
        if (this.userId != event.userId) return;
        if (event.type == 0) {
            // Counts as success when the returned name is non-empty and contains either the
            // violation marker or the user's id. For example, user 123 accepts "违规昵称123" and shows
            // it.
            if (!TextUtils.isEmpty(event.result) && (event.result.contains("违规") || event.result.contains(userId + ""))) {
                Toast.makeText(this, "昵称处理成功", Toast.LENGTH_SHORT).show();
                String name = event.result;
                // Re-appends the cancellation date in the same format as the initial load, but
                // only when the options have already arrived.
                if (banUserOptions != null && !TextUtils.isEmpty(banUserOptions.getCancelUserTime())) {
                    name += " (";
                    name += DialogHelper.formatDate(banUserOptions.getCancelUserTime(), "yyyy-MM-dd");
                    name += " 注销)";
                }
                tv_user_name.setText(name);
            } else {
                Toast.makeText(this, "操作失败，请联系管理员", Toast.LENGTH_SHORT).show();
            }
        } else if (event.type == 1) {
            // Avatar success requires this exact result string, and on success the default round
            // avatar is shown.
            if ("重置成功".equals(event.result)) {
                Toast.makeText(this, "头像删除成功", Toast.LENGTH_SHORT).show();
                cv_user_avatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar_default_cir));
            } else {
                Toast.makeText(this, "操作失败，请联系管理员", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing while the reason field is empty, so confirmMessage keeps its last value and
     * stays null until a reason is entered. Example: reason "spam", 10 coins, 3 days and content
     * "[评论] hi" give spam（扣币10 禁言3天）："[评论] hi".
     */
    private void updateConfirmMessage() {
        if (et_otherReason.getText() != null && ! TextUtils.isEmpty(et_otherReason.getText().toString())) {
            brReason = et_otherReason.getText().toString();

            String coinString = blockCoins + "";
            // Zero coins adds no coin text, and any other amount becomes a deduction phrase.
            if (blockCoins == 0) {
                coinString = "";
            } else {
                coinString = "扣币" + coinString;
            }

            String daysString = blockDays + "";
            if ("9999".equals(daysString)) {
                daysString =  "永久封号";
            } else if ("-1".equals(daysString) || "-2".equals(daysString) || "0".equals(daysString)){
                daysString = "";
            } else {
                daysString = "禁言" + daysString + "天";
            }

            // Parentheses are added only when there is coin or ban text, and the space is inserted
            // only after coin text.
            if (!TextUtils.isEmpty(coinString) || !TextUtils.isEmpty(daysString)) {
                String temp = "（";
                temp += coinString;
                if (!TextUtils.isEmpty(coinString)) {
                    temp += " ";
                }
                temp += daysString;
                temp += "）";
                coinString = temp;
            }

            // Quotes the text currently shown in the content view, label included.
            String post = tv_violate_content.getText().toString();
            String content = "";
            if (!TextUtils.isEmpty(post)) {
                content += "：\"";
                content += post;
                content += "\"";
            }
            confirmMessage = brReason + coinString + content;
        }
    }

    @OnClick(R.id.btn_submit)
    public void onSubmit() {
        // The selection check is the only guard here; days and coins come from whatever the
        // watchers last stored.
        if (selectedIndex == -1) {
            Toast.makeText(this, "请选择处理选项", Toast.LENGTH_SHORT).show();
            return;
        }
        // The current values are copied into final locals, so the dialog and the task's callback
        // see this snapshot even if the fields change later.
        final int days = blockDays;
        final int coins = blockCoins;
        final UserManager.Info info = new UserManager.Info();
        info.userId = userId;
        info.brReason = brReason;
        info.brContent = brContent;
        info.blockDays = days;
        info.coins = coins;
        info.blockType = blockType;
        info.displayOnDarkRoom = cb_block_display.isChecked();
        info.deleteContent = deleteContentFlag;
        // The reply is attached only when its ci is positive, and the comment id is sent as a
        // string only when it is positive.
        if (replyModel != null && replyModel.getCi() > 0) {
            info.replyModel = replyModel;
        }
        if (commentId > 0) {
            info.commentId = commentId +"";
        }
        LogUtils.e("TAG","banInfo: "+new Gson().toJson(info));
        AlertDialog dialog = DialogHelper.createDialogBuilder(UserManagerActivity.this)
                .setTitle("用户操作确认")
                .setMessage(confirmMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The task runs only after confirmation. When it finishes, the result
                        // Intent carries the info, the task's result and the delete flag, and the
                        // activity ends with RESULT_OK whatever that result holds.
                        new UserManager.BlockUserAsyncTask(UserManagerActivity.this, info, new UserManager.ProcessListener() {
                            @Override
                            public void onFinished(UserManager.Res res) {
                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_BLOCK_INFO, info);
                                intent.putExtra(EXTRA_BLOCK_RESULT, res);
                                intent.putExtra(EXTRA_DELETE_CONTENT, deleteContentFlag);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).execute();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @OnClick(R.id.btn_related_account)
    public void onBtnRelatedAccount(){
        // Hands over relatedAccount as it stands, which is null if the related-account call has
        // not succeeded.
        DeviceMoreUserActivity.start(this,relatedAccount);
    }

    @Override
    public void onStatusBarRefresh() {
        // Reapplies every theme-dependent colour, so this runs again whenever the theme refreshes.
        super.onStatusBarRefresh();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        cl_container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        sv_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ll_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        findViewById(R.id.divider).setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        findViewById(R.id.divider_2).setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        TextView tv_reset_avatar = findViewById(R.id.btn_reset_avatar);
        // Both reset buttons get the same fixed overlay colour on their backgrounds, with their
        // alpha taken from the theme's image alpha.
        tv_reset_avatar.getBackground().setColorFilter(Color.parseColor("#f3c347"), PorterDuff.Mode.SRC_OVER);
        findViewById(R.id.btn_reset_avatar).setAlpha(ThemeHelper.getInstance().getImgAlpha());
        TextView tv_reset_nick = findViewById(R.id.btn_reset_nick);
        tv_reset_nick.getBackground().setColorFilter(Color.parseColor("#f3c347"), PorterDuff.Mode.SRC_OVER);
        findViewById(R.id.btn_reset_nick).setAlpha(ThemeHelper.getInstance().getImgAlpha());

        // In colour-reverse mode the input fields and their containers switch to the night
        // drawable, and the description texts take the core text colour.
        if (ThemeHelper.getInstance().isColorReverse()){
            et_otherReason.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
            et_otherReason.setBackground(getResources().getDrawable(R.drawable.bg_et_theme_night));
            et_custom_coins.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
            et_custom_coins.setBackground(getResources().getDrawable(R.drawable.bg_et_theme_night));
            ll_deduct_coins.setBackground(getResources().getDrawable(R.drawable.bg_et_theme_night));
            et_custom_days.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
            et_custom_days.setBackground(getResources().getDrawable(R.drawable.bg_et_theme_night));
            ll_block_days.setBackground(getResources().getDrawable(R.drawable.bg_et_theme_night));
            ((TextView) (findViewById(R.id.tv_des))).setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
            ((TextView) (findViewById(R.id.tv_des1))).setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
            ((TextView) (findViewById(R.id.tv_block_display))).setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        }

        // Background tint lists are only set from API 21 upward. The checkbox uses the theme
        // colour when checked and colorControlNormal otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ColorStateList sl = new ColorStateList(
                    new int[][]{
                            new int[0]
                    },
                    new int[]{
                            ThemeHelper.getInstance().getThemeColor(getApplicationContext())
                    }
            );
            btn_submit.setBackgroundTintList(sl);

            ColorStateList sl1 = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_checked},
                            new int[]{-android.R.attr.state_checked}
                    },
                    new int[]{
                            ThemeHelper.getInstance().getThemeColor(this),
                            ContextCompat.getColor(this, R.color.colorControlNormal)}
            );
            cb_block_display.setBackgroundTintList(sl1);
        }
        ThemeHelper.setCursorColor(et_otherReason, ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
        tv_history_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
        EdgeGlowHelper.setEdgeGlowColor(sv_main, ThemeHelper.getInstance().getColorAccent());
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        tv_violate_content.setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
        // The content box uses a fixed light background normally and the child-floor colour in
        // colour-reverse mode.
        tv_violate_content.setBackgroundColor(! ThemeHelper.getInstance().isColorReverse() ? Color.parseColor("#f9f9f9") : ThemeHelper.getInstance().getChildFloorBackgroundColor());
    }
}
