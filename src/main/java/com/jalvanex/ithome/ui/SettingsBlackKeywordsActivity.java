/*
 * Lets the user manage the keywords used to filter content lists, and choose which lists the
 * filter applies to: news, comments and, when the discuss tab is shown, posts. initialize inflates
 * the layout, binds views, themes the controls, and reads the switch states and the local keyword
 * list from NewsListFilterKeywordHelper. It then starts a download whose callback replaces the
 * whole chip list. Adding or removing a keyword updates the helper first, then marks the change in
 * AppSettingHelper and uploads it. The inner KeywordAdapter shows each keyword as a removable chip
 * and hides the title and the list while it holds no keywords.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.helpers.AppSettingHelper;
import com.jalvanex.ithome.helpers.BottomNavBarHelper;
import com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.material.ColorUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/****************************************
 * 功    能: 屏蔽关键词
 ****************************************/

public class SettingsBlackKeywordsActivity extends BaseToolBarActivity {

    /**
     * These fields are filled by ButterKnife.bind in initialize. They are null before that call,
     * so no code may use them earlier.
     */
    @BindView(R.id.et_kwd)
    EditText et_kwd;
    @BindView(R.id.ll_settings_black_word)
    LinearLayout mContentLL;
    @BindView(R.id.rl_list_post)
    RelativeLayout rl_list_post;
    @BindView(R.id.switch_list_comment)
    CustomSwitch switch_list_comment;
    @BindView(R.id.switch_list_news)
    CustomSwitch switch_list_news;
    @BindView(R.id.switch_list_post)
    CustomSwitch switch_list_post;
    @BindView(R.id.tv_list_comment)
    TextView tv_list_comment;
    @BindView(R.id.tv_list_news)
    TextView tv_list_news;
    @BindView(R.id.tv_list_post)
    TextView tv_list_post;
    @BindView(R.id.view_divider_discuss)
    View view_divider_discuss;
    @BindView(R.id.sl_root)
    NestedScrollView sl_root;
    /**
     * Created in initViews and later read by the add button and the download callback, so both of
     * those depend on initViews having run.
     */
    private KeywordAdapter keywordAdapter;

    /**
     * Opens the screen with no extras. Everything it shows is read from the helpers.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsBlackKeywordsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public LoginNeedParameter getLoginParameter() {
        // Labels the login requirement with the same block-keywords text that heads the class.
        return new LoginNeedParameter("屏蔽关键词");
    }

    @Override protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks up required
        // views and throws if any are absent.
        inflateContentLayout(R.layout.activity_blackwords_settings);
        ButterKnife.bind(this);
        init();
    }

    /**
     * initViews creates keywordAdapter. downloadKeywords must run after it, because its
     * download callback writes into that adapter.
     */
    private void init() {
        initViews();
        downloadKeywords();
    }

    private void initViews() {
        inflateContent(R.string.toolbar_title_black_word);
        // These views are looked up directly instead of bound. kwdEt is the same view as the bound
        // et_kwd.
        TextInputLayout textInputLayout = findViewById(R.id.textInputLayout_kwd);
        EditText kwdEt = findViewById(R.id.et_kwd);
        Button addBtn = findViewById(R.id.btn_add);
        TextView kwdTitle = findViewById(R.id.tv_title);
        RecyclerView kwdRv = findViewById(R.id.rv_kwd);
        ThemeHelper.setInputTextLayoutColor(ThemeHelper.getInstance().getDescTextColor(), ThemeHelper.getInstance().getColorAccent(), textInputLayout, kwdEt);
        kwdEt.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
        kwdEt.setHintTextColor(ThemeHelper.getInstance().getDescTextColor());
        ThemeHelper.setCursorColor(kwdEt, Color.parseColor("#666666"));
        // setBackgroundTintList exists only from Lollipop on, so older devices keep the button's
        // default background. The single colour, chosen by isColorReverse, goes into a
        // ColorStateList whose only state set is empty. An empty state set matches every state, so
        // the button has one tint whether it is pressed, focused or disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int[] array = {!ThemeHelper.getInstance().isColorReverse() ? -1 : -13027015};
            int[][] states = new int[][]{new int[0]};
            ColorStateList colorStateList = new ColorStateList(states, array);
            addBtn.setBackgroundTintList(colorStateList);
        }
        addBtn.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
        kwdTitle.setTextColor(ThemeHelper.getInstance().getDescTextColor(this));

        // Each switch starts from the stored flag, and its row's content description says whether
        // the filter is on, for accessibility services.
        boolean newsListOn = NewsListFilterKeywordHelper.getInstance().isEnableForNews();
        switch_list_news.setChecked(newsListOn);
        tv_list_news.setContentDescription("新闻列表，" + (newsListOn ? "已开启" : "未开启"));
        switch_list_news.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {

            // A switch change stores the flag, marks the filter-apply setting as changed and
            // uploads the settings at once.
            @Override public void onChecked(CustomSwitch customSwitch, boolean isChecked) {
                NewsListFilterKeywordHelper.getInstance().setEnableForNews(isChecked);
                AppSettingHelper.getInstance().setFilterKeywordApply();
                AppSettingHelper.getInstance().upload();
            }
        });
        boolean commentListOn = NewsListFilterKeywordHelper.getInstance().isEnableForComments();
        switch_list_comment.setChecked(commentListOn);
        tv_list_comment.setContentDescription("评论列表，" + (commentListOn ? "已开启" : "未开启"));
        switch_list_comment.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {

            @Override public void onChecked(CustomSwitch customSwitch, boolean isChecked) {
                NewsListFilterKeywordHelper.getInstance().setEnableForComments(isChecked);
                AppSettingHelper.getInstance().setFilterKeywordApply();
                AppSettingHelper.getInstance().upload();
            }
        });
        // The post row is set up and shown only when the discuss tab is enabled. Otherwise the row
        // and its divider are hidden, and switch_list_post gets no listener.
        if (BottomNavBarHelper.getInstance().showNavDiscuss()) {
            boolean postListOn = NewsListFilterKeywordHelper.getInstance().isEnableForQUAN();
            switch_list_post.setChecked(postListOn);
            tv_list_post.setContentDescription("帖子列表，" + (postListOn ? "已开启" : "未开启"));
            switch_list_post.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {

                @Override public void onChecked(CustomSwitch customSwitch, boolean isChecked) {
                    NewsListFilterKeywordHelper.getInstance().setEnableForQUAN(isChecked);
                    AppSettingHelper.getInstance().setFilterKeywordApply();
                    AppSettingHelper.getInstance().upload();
                }
            });
            rl_list_post.setVisibility(View.VISIBLE);
            view_divider_discuss.setVisibility(View.VISIBLE);
        } else {
            rl_list_post.setVisibility(View.GONE);
            view_divider_discuss.setVisibility(View.GONE);
        }

        // ChipsLayoutManager places chips in wrapping rows; with a per-row limit of 100, rows wrap
        // by available width in practice. Nested scrolling is turned off so the list scrolls
        // together with the outer NestedScrollView.
        kwdRv.setLayoutManager(ChipsLayoutManager.newBuilder(this).setMaxViewsInRow(100).build());
        kwdRv.setNestedScrollingEnabled(false);
        kwdRv.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every chip gets 8 dp of space on its right and top, converted to pixels on each
                // call. This spaces chips within a row and separates the rows.
                outRect.right = CommonUtils.dpToPx(SettingsBlackKeywordsActivity.this.getApplicationContext(), 8.0F);
                outRect.top = CommonUtils.dpToPx(SettingsBlackKeywordsActivity.this.getApplicationContext(), 8.0F);
            }
        });
        // The title and the list start hidden when no keyword is stored locally. Later changes to
        // the list go through the adapter's updateEmptyState.
        List<String> list = NewsListFilterKeywordHelper.getInstance().getLocalKwdString();
        kwdTitle.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        kwdRv.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        keywordAdapter = new KeywordAdapter(list);
        kwdRv.setAdapter(keywordAdapter);
        addBtn.setOnClickListener(new SafeClickListener() {

            @Override
            public void doClick(View v) {
                // The input is trimmed before the check. For example, "  a " becomes one character
                // and is rejected with the two-character toast, while "ab" passes.
                String etText = kwdEt.getText().toString().trim();
                if (etText.length() > 1) {
                    // If queryKwd finds the keyword already stored, a toast asks the user not to
                    // add it again and nothing else changes.
                    if (NewsListFilterKeywordHelper.getInstance().queryKwd(etText)) {
                        ToastUtils.showShort("请勿重复添加");
                    } else {
                        // The adapter, the input field and the remote copy change only when the
                        // helper's addKwd returns non-null. If it returns null, the click shows
                        // nothing.
                        if (NewsListFilterKeywordHelper.getInstance().addKwd(etText) != null) {
                            keywordAdapter.addKeyword(etText);
                            ToastUtils.showShort("添加成功");
                            kwdEt.setText("");
                            // setFilterKeyword marks the keyword list as changed before upload
                            // sends the settings.
                            AppSettingHelper.getInstance().setFilterKeyword();
                            AppSettingHelper.getInstance().upload();
                        }
                    }
                } else {
                    ToastUtils.showShort("关键词至少两个字符");
                }
            }
        });
        keywordAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

            @Override public void onItemClick(BaseQuickAdapter adapter, int position, View view) {

            }

            @Override public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
    }

    private void downloadKeywords() {
        // The callback replaces the adapter's whole list with the downloaded keywords and then
        // rechecks the empty state. A null list leaves the locally loaded keywords in place.
        AppSettingHelper.getInstance().download(new AppSettingHelper.AppSettingCallback() {

            @Override public void onFilterKeyword(List<String> keywords) {
                if (keywords != null) {
                    keywordAdapter.setNewData(keywords);
                    keywordAdapter.updateEmptyState();
                }
            }
        });
    }

    private void applyChipTheme(Chip chip, boolean isSelected) {
        chip.setChipBackgroundColor(ThemeHelper.getInstance().getChipsBackgroundColor(this));
        chip.setTextColor(isSelected ? ThemeHelper.getInstance().getCoreTextColor(this) : ThemeHelper.getInstance().getDescTextColor());
        chip.setChecked(isSelected);
        chip.setCheckedIconVisible(isSelected);
    }

    /**
     * Tapping the whole row inverts the stored news flag and then sets the switch to match it, so
     * the row and the switch show the same state.
     */
    @OnClick(R.id.rl_list_news)
    public void onListNews() {
        boolean isOn = !NewsListFilterKeywordHelper.getInstance().isEnableForNews();
        NewsListFilterKeywordHelper.getInstance().setEnableForNews(isOn);
        switch_list_news.setChecked(isOn);
    }

    @OnClick(R.id.rl_list_comment)
    public void onListComment() {
        boolean isOn = !NewsListFilterKeywordHelper.getInstance().isEnableForComments();
        NewsListFilterKeywordHelper.getInstance().setEnableForComments(isOn);
        switch_list_comment.setChecked(isOn);
    }

    @OnClick(R.id.rl_list_post)
    public void onListPost() {
        boolean isOn = !NewsListFilterKeywordHelper.getInstance().isEnableForQUAN();
        NewsListFilterKeywordHelper.getInstance().setEnableForQUAN(isOn);
        switch_list_post.setChecked(isOn);
    }

    /**
     * A sticky subscription on the main thread: once registered, this receives the last posted
     * ViewFlags and each later one on the UI thread. Each event recolours the scroll root and
     * walks the content views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeMode(ViewFlags viewFlags) {
        sl_root.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        applyThemeToGroup(mContentLL);
    }

    /**
     * Recolours views recursively according to their string tag. Containers react only to "fbg"
     * and are always descended into, whatever their tag. Leaf views handle "fbg", "line", "switch"
     * and "subTitle". A tag must be a String for the cast to succeed, and a "switch" or "subTitle"
     * tag must sit on a CustomSwitch or a TextView respectively.
     */
    private void applyThemeToGroup(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                if (childView.getTag() != null) {
                    switch ((String) childView.getTag()) {
                    case "fbg":
                        childView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                        break;
                    }
                }
                applyThemeToGroup((ViewGroup) childView);
            } else {
                if (childView.getTag() != null) {
                    switch ((String) childView.getTag()) {
                    case "fbg":
                        childView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                        break;
                    case "line":
                        childView.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
                        break;
                    case "switch":
                        ((CustomSwitch) childView).setThumbColors(ThemeHelper.getInstance().getIthomeRedColor(),
                                ThemeHelper.getInstance().getSwitchThumbColor());
                        ((CustomSwitch) childView).setTrackColors(ColorUtil.getColor(ThemeHelper.getInstance().getIthomeRedColor(), 0.5f),
                                ThemeHelper.getInstance().getSwitchTrackColor());
                        break;
                    case "subTitle":
                        ((TextView) childView).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adapter over keyword strings. BaseAdapter holds its data as raw Objects, so every entry is
     * cast to String and must be one.
     */
    private class KeywordAdapter extends BaseAdapter {

        KeywordAdapter(List data) {
            // Each row inflates list_quick_search_row, which must contain a Chip with the id chip.
            super(R.layout.list_quick_search_row, data);
        }

        protected void bindKeyword(BaseViewHolder baseViewHolder, String keyword) {
            // The chip's listeners capture the keyword string, not its position, so a removal
            // looks up the current position at the moment of the click.
            super.convert(baseViewHolder, keyword);
            Chip chip = baseViewHolder.getView(R.id.chip);
            chip.setText(keyword);
            chip.setChipBackgroundColor(ThemeHelper.getInstance().getChipsBackgroundColor(mContext));
            chip.setTextColor(ThemeHelper.getInstance().getCoreTextColor(mContext));
            chip.setCloseIconVisible(true);
            chip.setCloseIcon(mContext.getDrawable(R.drawable.ib_delete_transp));
            chip.setCloseIconTint(AppCompatResources.getColorStateList(mContext, ThemeHelper.getInstance().getAdditionalTextColorRes(mContext)));
            chip.setOnCloseIconClickListener(v -> removeKeyword(keyword, v));
            chip.setOnClickListener(v -> openSearch(keyword, v));
        }

        @Override
        public void addData(@NonNull Object data) {
            addKeyword((String) data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object keyword) {
            bindKeyword(baseViewHolder, (String) keyword);
        }

        private void removeKeyword(String keyword, View v) {
            // The position is found by value when the click happens, because earlier removals
            // shift positions. The helper removal and the upload follow the change to the list.
            int index = getItemPosition(keyword);
            remove(index);
            NewsListFilterKeywordHelper.getInstance().removeKwd(keyword);
            AppSettingHelper.getInstance().setFilterKeyword();
            AppSettingHelper.getInstance().upload();
        }

        private void openSearch(String keyword, View v) {
            // Opens a news search for the tapped keyword. The remaining arguments are passed
            // through unchanged.
            SearchActivity.start(SettingsBlackKeywordsActivity.this, keyword, "news", "关键词屏蔽", 0);
        }

        public void addKeyword(@NonNull String keyword) {
            super.addData(keyword);
            updateEmptyState();
        }

        @Override
        public void remove(int index) {
            // The empty state is rechecked after every removal, so deleting the last chip hides
            // the title and the list.
            super.remove(index);
            updateEmptyState();
        }

        public void updateEmptyState() {
            // Looks the views up by id on the activity each time. This works both for the initial
            // local list and for the downloaded list that replaces it.
            if (getData().isEmpty()) {
                findViewById(R.id.tv_title).setVisibility(View.GONE);
                findViewById(R.id.rv_kwd).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                findViewById(R.id.rv_kwd).setVisibility(View.VISIBLE);
            }
        }
    }
}
