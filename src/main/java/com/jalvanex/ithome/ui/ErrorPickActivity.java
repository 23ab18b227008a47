/*
 * Lets a reader report an error in a news article and see earlier reports on it. The static launch
 * either hands off to a web page set in the server config or starts this screen with the article
 * id and optional quoted text. Once started, the screen reaches FeedbackManager only through
 * EventBus: it posts a fetch request and gets the records back as a FeedbackListEvent, then posts
 * a submit request and gets a SubmitResultEvent back. The seven type buttons share one selection
 * in checkedButtonId, from which updateButtonStates derives the numeric errorType sent on submit.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.managers.FeedbackManager;
import com.jalvanex.ithome.managers.UserManager2;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.ErrorFeedbackRecord;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorPickActivity extends BaseActivity {

    @BindView(R.id.appBar_chameleon)
    AppBarLayout appBar;
    @BindView(R.id.toolbar_chameleon)
    Toolbar toolbar;

    @BindView(R.id.btn_error_pick_1)
    AppCompatButton btn_error_pick_1;
    @BindView(R.id.btn_error_pick_2)
    AppCompatButton btn_error_pick_2;
    @BindView(R.id.btn_error_pick_3)
    AppCompatButton btn_error_pick_3;
    @BindView(R.id.btn_error_pick_4)
    AppCompatButton btn_error_pick_4;
    @BindView(R.id.btn_error_pick_5)
    AppCompatButton btn_error_pick_5;
    @BindView(R.id.btn_error_pick_6)
    AppCompatButton btn_error_pick_6;
    @BindView(R.id.btn_error_pick_7)
    AppCompatButton btn_error_pick_7;
    @BindView(R.id.et_error_pick)
    EditText et_error_pick;
    @BindView(R.id.rcv_error_pick)
    RecyclerView rcv_error_pick;

    /**
     * Created in initialize with this activity, and unregistered from EventBus in onDestroy.
     */
    FeedbackManager feedbackManager;
    /**
     * Created on the first non-empty list event and only appended to after that; the adapter reads
     * it on every bind.
     */
    List<ErrorFeedbackRecord> feedbackRecords;
    RecyclerView.Adapter<FeedbackViewHolder> feedbackAdapter;

    int newsId;
    String quoteText;
    /**
     * Id of the selected type button; it starts on the first button, so a type is chosen even
     * before any click.
     */
    int checkedButtonId = R.id.btn_error_pick_1;

    /**
     * Numeric type sent on submit, recomputed by updateButtonStates from checkedButtonId; it stays
     * 0 until that runs.
     */
    int errorType = 0;

    /**
     * 服务端配置了纠错页地址时以 JSSDK 方式打开该网页，否则打开本页面
     */
    public static void launch(Context mContext, int newsId, String quoteText) {
        // The config key is read exactly as spelled; an empty or missing value falls back to the
        // native screen.
        String easterEggUrl = ServerInterfaceHelper.getInstance().get("newsErrorPIckUrl");
        if (!TextUtils.isEmpty(easterEggUrl)) {
            JSONObject jsonObject = new JSONObject();
            // A JSONException is only logged, and the jump still happens with whatever fields were
            // added.
            try {
                jsonObject.putOpt("newsId", newsId);
                if (!TextUtils.isEmpty(quoteText)) {
                    jsonObject.putOpt("quoteText", quoteText);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UriJumpHelper.handleJSSDKUrlJUmp(mContext, easterEggUrl, jsonObject);
        } else {
            // Extras use the keys that initialize reads back; quoteText is left out when empty, so
            // it reads back as null.
            Intent intent = (new Intent(mContext, ErrorPickActivity.class))
                    .putExtra("newsId", newsId);
            if (!TextUtils.isEmpty(quoteText)) {
                intent.putExtra("quoteText", quoteText);
            }
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_error_pick);
        ButterKnife.bind(this);
        // Registration comes before fetchFeedbackList so the list event that answers the request
        // can be delivered here.
        EventBus.getDefault().register(this);

        // The id is -1 when the extra is missing; any id of 0 or less skips the fetch and blocks
        // submitting.
        newsId = getIntent().getIntExtra("newsId", -1);
        quoteText = getIntent().getStringExtra("quoteText");
        if (!TextUtils.isEmpty(quoteText)) {
            // The quote is wrapped as 原文：“…” (original text); onOptionsItemSelected compares
            // against this exact string to reject an unedited quote.
            et_error_pick.setText("原文：“" + quoteText + "”");
        }

        feedbackManager = new FeedbackManager(this);
        // One listener serves all seven buttons: it records the tapped id and repaints, which also
        // refreshes errorType.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkedButtonId = view.getId();
                updateButtonStates();
            }
        };
        btn_error_pick_1.setOnClickListener(clickListener);
        btn_error_pick_2.setOnClickListener(clickListener);
        btn_error_pick_3.setOnClickListener(clickListener);
        btn_error_pick_4.setOnClickListener(clickListener);
        btn_error_pick_5.setOnClickListener(clickListener);
        btn_error_pick_6.setOnClickListener(clickListener);
        btn_error_pick_7.setOnClickListener(clickListener);

        initToolbar();
        fetchFeedbackList();
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        // Buttons are repainted here because their tints come from the current theme, not from
        // resources.
        updateButtonStates();
        findViewById(R.id.ll_chameleon).setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        if (ThemeHelper.getInstance().isColorReverse()) {
            ((EditText) findViewById(R.id.et_error_pick)).setTextColor(Color.parseColor("#cccccc"));
            ((EditText) findViewById(R.id.et_error_pick)).setBackground(getResources().getDrawable(R.drawable.bg_et_theme_night));
        }
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
    }

    private void fetchFeedbackList() {
        // No request is posted without a valid article id, so the list section keeps whatever
        // visibility the layout gives it.
        if (newsId > 0) {
            EventBus.getDefault().post(new FeedbackManager.FetchFeedbackListEvent(newsId));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFeedbackList(FeedbackListEvent feedbackListEvent) {
        Log.e("TAGG", "获取到用户反馈" + feedbackListEvent.feedbackRecords.size() + "条");

        if (feedbackListEvent.feedbackRecords.size() > 0) {
            findViewById(R.id.tv_title_list).setVisibility(View.VISIBLE);
            rcv_error_pick.setVisibility(View.VISIBLE);

            // The list and adapter are built only once; later events reuse them, so records from
            // repeated events accumulate rather than replace.
            if (feedbackRecords == null) {
                feedbackRecords = new ArrayList<ErrorFeedbackRecord>();
            }

            if (feedbackAdapter == null) {
                feedbackAdapter = new RecyclerView.Adapter() {
                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        bindFeedbackView((FeedbackViewHolder) holder, position);
                    }

                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                        return inflateViewHolder(viewGroup, i);
                    }

                    public FeedbackViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
                        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                        View itemView = inflater.inflate(R.layout.list_error_feedback_record_item, viewGroup, false);
                        return new FeedbackViewHolder(itemView);
                    }

                    public void bindFeedbackView(FeedbackViewHolder feedbackViewHolder, int i) {
                        // Builds one row: the type label, or the label in brackets followed by the
                        // memo when a memo exists, then the result, nick and time.
                        ErrorFeedbackRecord feedbackRecord = feedbackRecords.get(i);

                        String type_str = "";
                        // An errortype outside 0 to 6 leaves the label empty.
                        switch (feedbackRecord.getErrortype()) {
                            case 0:
                                type_str = "错别字";
                                break;
                            case 1:
                                type_str = "排版有误";
                                break;
                            case 2:
                                type_str = "文章重复";
                                break;
                            case 3:
                                type_str = "广告软文";
                                break;
                            case 4:
                                type_str = "标题党";
                                break;
                            case 5:
                                type_str = "反动低俗";
                                break;
                            case 6:
                                type_str = "其他";
                                break;
                        }

                        String message = type_str;
                        if (!TextUtils.isEmpty(feedbackRecord.getMemo())) {
                            message = "[" + type_str + "]" + feedbackRecord.getMemo();
                        }
                        feedbackViewHolder.messageView.setText(message);
                        feedbackViewHolder.messageView.setTextColor(ThemeHelper.getInstance().getCoreTextColor(ErrorPickActivity.this));

                        // Result text comes from the server message first, then a coin reward,
                        // then pending. Example: no message and coin 5 gives 已更正+5金币奖励 (corrected,
                        // +5 coins reward).
                        if (!TextUtils.isEmpty(feedbackRecord.getMsg())) {
                            feedbackViewHolder.resultView.setText(feedbackRecord.getMsg());
                        } else {
                            if (feedbackRecord.getCoin() > 0) {
                                feedbackViewHolder.resultView.setText("已更正+" + feedbackRecord.getCoin() + "金币奖励");
                            }else {
                                feedbackViewHolder.resultView.setText("待处理");
                            }
                        }
                        feedbackViewHolder.resultView.setTextColor(ThemeHelper.getInstance().getColorAccent());

                        feedbackViewHolder.nickView.setText(feedbackRecord.getNick());
                        // In color-reverse mode nick and time use the core text color; otherwise
                        // they use the additional text color.
                        feedbackViewHolder.nickView.setTextColor(ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getCoreTextColor(ErrorPickActivity.this) : ThemeHelper.getInstance().getAdditionalTextColor(ErrorPickActivity.this));

                        feedbackViewHolder.timeView.setText(feedbackRecord.getAddtime());
                        feedbackViewHolder.timeView.setTextColor(ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getCoreTextColor(ErrorPickActivity.this) : ThemeHelper.getInstance().getAdditionalTextColor(ErrorPickActivity.this));

                        feedbackViewHolder.dividerView.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
                    }

                    @Override
                    public int getItemCount() {
                        return feedbackRecords.size();
                    }
                };
                rcv_error_pick.setAdapter(feedbackAdapter);

                // Vertical scrolling and nested scrolling are off and auto-measure is on, so the
                // list takes its full height instead of scrolling on its own.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                linearLayoutManager.setAutoMeasureEnabled(true);
                rcv_error_pick.setLayoutManager(linearLayoutManager);
                rcv_error_pick.setNestedScrollingEnabled(false);
                rcv_error_pick.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            // Appending and then notifying redraws every row from the shared feedbackRecords list.
            feedbackRecords.addAll(feedbackListEvent.feedbackRecords);
            feedbackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches the five row views, looked up once per inflated item layout.
     */
    public class FeedbackViewHolder extends RecyclerView.ViewHolder {

        TextView messageView;
        TextView resultView;
        TextView nickView;
        TextView timeView;
        View dividerView;

        public FeedbackViewHolder(View itemView) {
            super(itemView);

            messageView = (TextView) itemView.findViewById(R.id.tv_msg);
            resultView = (TextView) itemView.findViewById(R.id.tv_result);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            dividerView = itemView.findViewById(R.id.v_divider);
        }
    }

    /**
     * Event consumed by onShowFeedbackList; its list must not be null, because size() is called on
     * it right away.
     */
    public static class FeedbackListEvent {

        List<ErrorFeedbackRecord> feedbackRecords;

        public FeedbackListEvent(List<ErrorFeedbackRecord> feedbackRecords) {
            this.feedbackRecords = feedbackRecords;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSubmitResult(SubmitResultEvent submitResultEvent) {
        Toast.makeText(ErrorPickActivity.this, submitResultEvent.message, Toast.LENGTH_SHORT).show();

        if (submitResultEvent.resultCode.equals("1")) {
            finish();
        }
    }

    /**
     * Reply to a submit request, consumed by onShowSubmitResult; resultCode is compared as a
     * string.
     */
    public static class SubmitResultEvent {

        String resultCode;
        String message;

        public SubmitResultEvent(String resultCode, String message) {
            this.resultCode = resultCode;
            this.message = message;
        }
    }

    @SuppressLint("RestrictedApi")
    private void updateButtonStates() {
        for (int i = 0; i < ((ViewGroup) findViewById(R.id.ll_button_group_1)).getChildCount(); ++i) {
            AppCompatButton btn = (AppCompatButton) ((ViewGroup) findViewById(R.id.ll_button_group_1)).getChildAt(i);
            boolean checked = btn.getId() == checkedButtonId;
            if (checked) {
                // A ColorStateList with a single empty state array applies its one color in every
                // state.
                btn.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[]{}}, new int[]{ThemeHelper.getInstance().getColorAccent()}));
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[]{}}, new int[]{ThemeHelper.getInstance().isColorReverse() ? ContextCompat.getColor(this, R.color.windowBackgroundGreyNight) : Color.WHITE}));
                btn.setTextColor(ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getDescTextColor(this) : Color.BLACK);
            }
            if (checked) {
                errorType = i;
            }
        }
        for (int i = 0; i < ((ViewGroup) findViewById(R.id.ll_button_group_2)).getChildCount(); ++i) {
            AppCompatButton btn = (AppCompatButton) ((ViewGroup) findViewById(R.id.ll_button_group_2)).getChildAt(i);
            boolean checked = btn.getId() == checkedButtonId;
            if (checked) {
                btn.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[]{}}, new int[]{ThemeHelper.getInstance().getColorAccent()}));
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[]{}}, new int[]{ThemeHelper.getInstance().isColorReverse() ? ContextCompat.getColor(this, R.color.windowBackgroundGreyNight) : Color.WHITE}));
                btn.setTextColor(ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getDescTextColor(this) : Color.BLACK);
            }
            // 第二组按钮的错误类型从 4 开始
            if (checked) {
                errorType = i + 4;
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_single, menu);
        MenuItem shareItem = menu.findItem(R.id.action_btn);
        shareItem.setTitle("提交");
        ThemeHelper.initOptionMenuColor(toolbar, menu.findItem(R.id.action_btn));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_btn) {
            // For these two buttons a memo is required, and a memo that is still only the
            // prefilled quote is rejected.
            if (checkedButtonId == R.id.btn_error_pick_1 || checkedButtonId == R.id.btn_error_pick_7) {
                if (TextUtils.isEmpty(et_error_pick.getText())) {
                    Toast.makeText(ErrorPickActivity.this, "请填写具体错误原因~！", Toast.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                }
                if (et_error_pick.getText().toString().equals("原文：“" + quoteText + "”")) {
                    Toast.makeText(ErrorPickActivity.this, "请您指出引用文字具体错误之处~！", Toast.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                }
            }

            try {
                // An article id of 0 or less gets the same login prompt as a missing user.
                if (this.newsId <= 0 || UserManager2.getInstance().getCurrentUser() == null) {
                    Toast.makeText(ErrorPickActivity.this, "请登录后提交反馈~！", Toast.LENGTH_SHORT).show();
                } else {
                    int appId = this.newsId;
                    int errorTyp = this.errorType;
                    String memo = et_error_pick.getText().toString();
                    Log.e("TAGG", "newsId: " + appId + ", errorType: " + errorTyp + ", memo: " + memo);
                    // The result comes back later as a SubmitResultEvent, and the screen stays
                    // open until then.
                    EventBus.getDefault().post(new FeedbackManager.SubmitFeedbackEvent(appId, errorTyp, memo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The title is set on both the toolbar and the support action bar after the toolbar is
     * installed.
     */
    private void initToolbar() {
        this.setSupportActionBar(this.toolbar);
        this.toolbar.setTitle("文章纠错");
        this.toolbar.setNavigationContentDescription(R.string.backward);
        // The toolbar arrow goes through onBackPressedSupport, so the discard confirmation applies
        // to it too.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ErrorPickActivity.this.onBackPressedSupport();
            }
        });
        this.getSupportActionBar().setTitle("文章纠错");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(feedbackManager);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressedSupport() {
        if (!TextUtils.isEmpty(et_error_pick.getText())) {
            DialogHelper.getDialogBuilder(ErrorPickActivity.this)
                    .setTitle("提示")
                    .setMessage("退出后您填写的内容将丢失，是否继续？")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the superclass directly so the user leaves without being asked
                            // again.
                            ErrorPickActivity.super.onBackPressedSupport();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            super.onBackPressedSupport();
        }
    }
}
