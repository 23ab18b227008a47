/*
 * Shows one forum category as a collapsing header (logo, title, post count and an expandable rules
 * panel) above a four-tab ViewPager of post lists. initialize first checks the category id and may
 * redirect or finish. Otherwise it binds the views and runs init, which calls initData, setupViews
 * and loadQuanDesc in that order. The loaded description fills the header and re-registers the app
 * bar listener. onOffsetChanged derives fades, title movement and title colour from the app bar
 * offset using the shared fields scrollRange and ruleHeightOffset, which ruleMore also rewrites
 * when it animates the rules panel. The selected tab is saved per category and restored on the
 * next visit unless the intent carries an explicit index.
 */
package com.jalvanex.ithome.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.rensadex.multitypeadapter.BaseListFragment.ListOptions;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.QuanListLoader;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.QuanListDescEntity;
import com.jalvanex.ithome.events.FontSizeChangeEvent;
import com.jalvanex.ithome.helpers.QuanForumCategoryHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.fragments.BaseListFragment;
import com.jalvanex.ithome.ui.fragments.ContributeListFragment;
import com.jalvanex.ithome.ui.fragments.QuanListFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomURLSpan;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.ResourceUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.CustomTextSizeTextView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own app bar offset listener, and through ShareViewVgHolder it gives
 * ShareTask a placeholder frame and the page root view.
 */
public class QuanListActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, ShareTask.ShareViewVgHolder {
    /**
     * Used as the event name when initialize reports the opened category to EventTracker.
     */
    public static final String PAGE_NAME = "QuanListPage";

    /**
     * Shorthand for createIntent followed by startActivity on the given context.
     */
    public static void start(final Context context, int categoryId) {
        context.startActivity(createIntent(context, categoryId));
    }

    /**
     * The "categoryId" extra is read twice: by initialize to decide whether to open at all, and by
     * initData. A missing extra reads as 0.
     */
    public static Intent createIntent(Context context, int categoryId) {
        return new Intent(context, QuanListActivity.class).putExtra("categoryId", categoryId);
    }

    /**
     * The index is stored as a String because setupViews reads it with getStringExtra and parses
     * it. Only values 0 to 3 select a tab; other values are ignored there.
     */
    public static Intent createIntentWithIndex(Context context, int categoryId, int index) {
        return new Intent(context, QuanListActivity.class).putExtra("categoryId", categoryId).putExtra("index",
                String.valueOf(index));
    }

    /**
     * These bound views stay null until ButterKnife.bind runs in initialize, after setContentView.
     */
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cToolbar)
    CollapsingToolbarLayout cToolbar;
    @BindView(R.id.iv_logo)
    ImageView iv_logo;

    /**
     * Container whose layout height ruleMore animates between the collapsed one-line size and the
     * expanded size.
     */
    @BindView(R.id.rl_rule)
    RelativeLayout rl_rule;
    /**
     * Receives the same rule text as tv_rule, and ruleMore reads its height as the height of the
     * full text when sizing the expanded panel.
     */
    @BindView(R.id.tv_rule_shadow)
    CustomTextSizeTextView tv_rule_shadow;
    @BindView(R.id.tv_postCount)
    CustomTextSizeTextView tv_postCount;
    @BindView(R.id.tv_rule)
    CustomTextSizeTextView tv_rule;
    @BindView(R.id.tv_rule_more)
    CustomTextSizeTextView tv_rule_more;
    @BindView(R.id.tv_title_big)
    CustomTextSizeTextView tv_title_big;
    @BindView(R.id.tv_title)
    CustomTextSizeTextView tv_title;

    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    /**
     * Returned by getShareViewVg for ShareTask to place its content into.
     */
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;

    /**
     * Reapplies theme colours and toolbar icons to the bound views, so a theme switch can recolour
     * the page without recreating it.
     */
    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();

        boolean isColorReverse = ThemeHelper.getInstance().isColorReverse();

        vp.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        // In colour-reverse mode the header takes the primary colour, and the title texts below
        // switch to fixed light colours so they stay readable on it.
        appBar.setBackgroundColor(!isColorReverse ? ThemeHelper.getInstance().getWindowBackgroundColor() : ThemeHelper.getInstance().getColorPrimary());

        toolbar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        toolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), ThemeHelper.getInstance().getToolbarOverflowIconRes()));

        // writeMenuItem is assigned only in onCreateOptionsMenu, so it is still null if a refresh
        // happens before the menu exists.
        if (writeMenuItem != null) {
            writeMenuItem.setIcon(ResourceUtils.getMenuContributeIcon());
        }

        CommonUtils.applyTabColors(tabLayout, true);

        int tvTColor;
        int tvDColor;
        if (!isColorReverse) {
            tvTColor = ThemeHelper.getInstance().getCoreTextColor(this);
            tvDColor = ThemeHelper.getInstance().getDescTextColor(this);
        } else {
            tvTColor = ContextCompat.getColor(this, R.color.toolbar_text_light_night);
            // Semi-transparent white for the post count on the reversed header.
            tvDColor = 0xBBFFFFFF;
        }

        tv_title.setTextColor(tvTColor);
        tv_title_big.setTextColor(tvTColor);
        tv_postCount.setTextColor(tvDColor);

        // Only the rules background follows the theme; the rule text and the toggle keep fixed
        // colours in both modes.
        rl_rule.setBackgroundColor(!isColorReverse ? Color.parseColor("#f9f9f9") : ThemeHelper.getInstance().getContentBackgroundColor());
        tv_rule.setTextColor(Color.parseColor("#8c7965"));
        tv_rule_more.setTextColor(Color.parseColor("#4780dd"));
    }

    /**
     * Also works as the return value of getPostCount through quanDesc, declared further down.
     */
    private QuanCategoryPagerAdapter pagerAdapter;
    private MenuItem writeMenuItem;
    /**
     * One slot per tab position, filled by getItem only when the category uses
     * ContributeListFragment pages.
     */
    private ContributeListFragment[] contributeFragments = new ContributeListFragment[4];
    /**
     * Pixel distance the header collapses while the toolbar and tabs stay on screen. 0 means
     * recompute on the next offset callback, which is why both resetAppBarListener and ruleMore
     * zero it when header content changes size.
     */
    private float scrollRange;
    /**
     * Extra pixels the rules panel grew when last expanded; onOffsetChanged adds it to the title's
     * travel. It is 0 while the panel is collapsed.
     */
    private float ruleHeightOffset;
    /**
     * Records which title colour animation ran last, so each crossing of the midpoint starts only
     * one animation.
     */
    private boolean titleHighlighted;

    private boolean isSpecialCategory;
    private String indexParam;
    private int categoryId;

    /**
     * Timestamp for the 300 ms debounce in ruleMore.
     */
    private long lastRuleMoreClickTime;
    /**
     * Kept in a field so a link click callback can put the same spanned text back into tv_rule
     * later.
     */
    private SpannableStringBuilder ruleText;

    @Override
    protected void initialize(Bundle bundle) {
        // A local read, separate from the field, because this check happens before initData
        // assigns the field.
        int categoryId = getIntent().getIntExtra("categoryId", 0);

        // Category 101 with the stored switch on (default true) and a non-empty stored URL is
        // handed to that URL. The activity then finishes before super.initialize, so no layout is
        // ever inflated.
        if (categoryId == 101) {   // 监狱
            boolean prisonH5Show = (boolean) SettingsStore.getValue("prisonH5Show", true);
            String prisonH5Url = (String) SettingsStore.getValue("prisonH5Url", "");
            if (!TextUtils.isEmpty(prisonH5Url) && prisonH5Show) {
                UriJumpHelper.useOpenUrlScheme(this, prisonH5Url);
                finish();
                return;
            }
        }

        // Unsupported sections finish before any view exists, so none of the later code that
        // touches bound views can run for them.
        if (!QuanForumCategoryHelper.getInstance().isSupportSection(categoryId)) {
            finish();
            return;
        }

        super.initialize(bundle);

        setContentView(R.layout.activity_quan_list_new);
        // Binding must come before init, since setupViews and the load callback use the bound
        // views.
        ButterKnife.bind(this);
        init();

        // this.categoryId is only valid here because init has already run initData.
        EventTracker.sendEventWithPairs(this, PAGE_NAME, new String[][]{
                {"categoryId", String.valueOf(this.categoryId)}
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quan_list_new, menu);
        // Looked up through the toolbar because setupViews made it the support action bar, and
        // kept so onStatusBarRefresh can recolour its icon.
        writeMenuItem = toolbar.getMenu().findItem(R.id.action_write);
        writeMenuItem.setIcon(ResourceUtils.getMenuContributeIcon());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so nothing reaches the superclass handler. Back navigation is
        // handled by the toolbar's navigation listener instead.
        int id = item.getItemId();
        if (id == R.id.action_write) {
            // The new post screen takes the category id as a String.
            QuanNewPostActivity.startNewPostInQuan(this, String.valueOf(this.categoryId));
        }
        return true;
    }

    /**
     * The order matters: initData sets categoryId and isSpecialCategory, which setupViews (icon,
     * tab spacing, tab restore, adapter) and loadQuanDesc both read.
     */
    private void init() {
        initData();
        setupViews();
        loadQuanDesc();
    }

    private void initData() {
        categoryId = getIntent().getIntExtra("categoryId", 0);
        indexParam = getIntent().getStringExtra("index");
        // This flag switches the tab titles, tab spacing, fragment type codes and the count shown
        // in the second tab title.
        isSpecialCategory = categoryId == 18;
    }

    private void setupViews() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationContentDescription(R.string.backward);
        // Tapping anywhere on the toolbar expands the header and scrolls the current list to the
        // top.
        toolbar.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                scrollToTop();
            }
        });
        if (getSupportActionBar() != null) {
            // The title is left blank because the name is shown in tv_title and tv_title_big,
            // which move with the header.
            getSupportActionBar().setTitle("");
        }

        appBar.addOnOffsetChangedListener(this);

        pagerAdapter = new QuanCategoryPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(pagerAdapter);
        // With four pages and a limit of 3, every page stays alive once created, so switching tabs
        // does not reload lists.
        vp.setOffscreenPageLimit(3);
        tabLayout.setViewPager(vp);
        CommonUtils.applyTabColors(tabLayout, true);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The gesture is enabled only on the first tab. The chosen tab is saved under a
                // key made from a prefix plus categoryId, so each category remembers its own tab.
                setGestureEnabled(position == 0);
                SettingsStore.putValue("quanTagPositionPrefix" + categoryId, position);
            }
        });
        if (isSpecialCategory) {
            // Lets each tab size to its own text instead of splitting the width equally.
            tabLayout.setTabSpaceEqual(false);
        }

        int quanResId = ResourceUtils.getQuanIcon(String.valueOf(categoryId));
        // A bundled icon resource is preferred; otherwise the icon is loaded by URL built from the
        // category id, with a placeholder drawable.
        if (quanResId > 0) {
            iv_logo.setImageResource(quanResId);
        } else {
            String url = "https://img.ithome.com/img/q/c{id}.png";
            url = url.replace("{id}", String.valueOf(categoryId));
            ImageLoader.displayImageWithResId(context, url, iv_logo, R.drawable.quan_icon_placeholder);
        }

        // An explicit index from createIntentWithIndex takes priority over the saved tab. A saved
        // position of 0 is skipped because the ViewPager already starts there; for example, a
        // saved 2 opens the third tab.
        if (!TextUtils.isEmpty(indexParam)) {
            int index = Integer.valueOf(indexParam);
            if (index >= 0 && index <= 3) {
                tabLayout.setCurrentTab(index);
                vp.setCurrentItem(index);
            }
        } else {
            // 恢复之前所切到的tab
            int position = (int) SettingsStore.getValue("quanTagPositionPrefix" + categoryId, 0);
            if (position > 0 && position <= 3) {
                tabLayout.setCurrentTab(position);
                vp.setCurrentItem(position);
            }
        }
    }

    public void loadQuanDesc() {
        // Failures are ignored, so the header keeps its empty texts and the rules panel keeps its
        // layout default.
        QuanListLoader.loadQuanListDesc(categoryId, new ResultCallback<QuanListDescEntity, Void>() {
            @Override
            public void onError(Void data) {

            }

            @Override
            public void onSuccess(QuanListDescEntity data) {
                renderDesc(data);
            }

            void renderDesc(QuanListDescEntity data) {
                // Stored so getPostCount can report the count after loading.
                quanDesc = data;
                tv_title.setText(data.getName());
                tv_title_big.setText(data.getName());
                tv_postCount.setText("主题帖：" + data.getCount());
                // Long press copies an in-app link to this category's latest-reply tab. It returns
                // false, leaving the long click unconsumed.
                tv_title.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        CommonUtils.copyToClipboard(v.getContext(), "ithome://quanlist?id=" + categoryId + "&tab=lastreply");
                        Toast.makeText(v.getContext(), "页面链接已复制", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });
                // The rules panel is shown only for a non-empty memo and is removed from layout
                // otherwise.
                if (!TextUtils.isEmpty(data.getMemo())) {
                    showRule(data.getMemo());
                    rl_rule.setVisibility(View.VISIBLE);
                } else {
                    rl_rule.setVisibility(View.GONE);
                }

                // Only the special category puts the returned count into its second tab title; a
                // failed title view lookup is printed and skipped.
                if (isSpecialCategory) {
                    int rcount = data.getRcount();
                    try {
                        tabLayout.getTitleView(1).setText("待审核(" + rcount + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The header content just changed size, so scrollRange must be recomputed from the
                // new heights.
                resetAppBarListener();
            }

        });
    }

    private void showRule(String rule) {
        // Line breaks and paragraph tags are stripped so the rule renders as one run of text that
        // fits the collapsed single-line view.
        rule = rule.replaceAll("\\n", "")
                .replaceAll("\\r", "")
                .replaceAll("<p>", "")
                .replaceAll("</p>", "");
        // The cast relies on Html.fromHtml returning a SpannableStringBuilder.
        ruleText = (SpannableStringBuilder) Html.fromHtml(rule);
        SpannableStringBuilder spannableFriendlyText = ruleText;
        URLSpan[] urlSpans = spannableFriendlyText.getSpans(0, spannableFriendlyText.length(), URLSpan.class);
        // Each URLSpan is swapped for a CustomURLSpan over the same start and end. After a click,
        // that span re-sets ruleText on tv_rule 500 ms later; any exception there is swallowed.
        for (URLSpan span : urlSpans) {
            int start = ruleText.getSpanStart(span);
            int end = ruleText.getSpanEnd(span);
            //  remove the original link and set it with our custom span
            ruleText.removeSpan(span);
            CustomURLSpan customSpan = new CustomURLSpan(this, span.getURL()) {
                @Override
                protected void onAfterClick() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tv_rule.setText(ruleText);
                            } catch (Exception ignored) {
                            }
                        }
                    },500);
                }
            };
            ruleText.setSpan(customSpan, start, end, 0);
        }
        // Links are clickable only on tv_rule; the shadow copy just gets the accent link colour.
        tv_rule.setMovementMethod(new LinkMovementMethod());
        tv_rule_shadow.setLinkTextColor(ThemeHelper.getInstance().getColorAccent());

        tv_rule.setText(ruleText);
        tv_rule_shadow.setText(ruleText);

        // The hash of the stripped rule is compared with the one stored for this category. When
        // they differ, for example for a rule never seen here before, the new hash is stored and
        // ruleMore is posted so the panel opens automatically after the current layout pass.
        int currentRuleHash = (int) SettingsStore.getValue("quanRuleHash" + categoryId, 0);
        int currentReadHash = rule.hashCode();
        if (currentReadHash != currentRuleHash) {
            SettingsStore.putValue("quanRuleHash" + categoryId, currentReadHash);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ruleMore();
                }
            });
        }
    }

    /**
     * Removing before adding keeps a single registration of this listener. Zeroing scrollRange
     * makes the next offset callback measure the heights again.
     */
    private void resetAppBarListener() {
        appBar.removeOnOffsetChangedListener(this);
        scrollRange = 0;
        appBar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Computed lazily from current heights. For example, an app bar of 300 px with a 56 px
        // toolbar and 44 px tabs gives 200.
        if (scrollRange == 0) {
            scrollRange = appBarLayout.getHeight() - toolbar.getHeight() - tabLayout.getHeight();
        }
        // The title moves down in proportion to the collapse. With a range of 200, offset -100, 43
        // dp = 129 px and no rule offset, it moves 64.5 px; at full collapse it has moved the
        // whole 43 dp plus ruleHeightOffset.
        tv_title.setTranslationY((Math.abs(verticalOffset) * (CommonUtils.dpToPx(getApplicationContext(), 43) + ruleHeightOffset)) / scrollRange);
        tv_title.setTranslationX(Math.abs(verticalOffset) / scrollRange * (0));
        // The factor 1.5 keeps the fade fully opaque until a third of the range is collapsed.
        // Halfway gives (1 - 0.5) * 1.5 = 0.75, and full collapse gives 0.
        float alpha = (1 - Math.abs(verticalOffset) / scrollRange) * 1.5f;
        if (alpha > 1) {
            alpha = 1;
        } else if (alpha < 0) {
            alpha = 0;
        }
        iv_logo.setAlpha(alpha);
        rl_rule.setAlpha(alpha);
        tv_postCount.setAlpha(alpha);
        // At full collapse the small title is swapped for the big one. If the rules panel is
        // expanded (tag "1"), ruleMore is called to fold it.
        if (Math.abs(verticalOffset) == scrollRange) {
            tv_title.setVisibility(View.INVISIBLE);
            tv_title_big.setVisibility(View.VISIBLE);
            String tag = tv_rule_more.getTag() != null
                    && tv_rule_more.getTag() instanceof String ? (String) tv_rule_more.getTag() : null;
            if (TextUtils.equals(tag, "1")) {
                ruleMore();
            }
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title_big.setVisibility(View.INVISIBLE);
        }
        // Only in a non-light, non-reversed theme does the title animate to white past the
        // midpoint and back to the core text colour below it.
        if (!ThemeHelper.getInstance().isLightTheme() && !ThemeHelper.getInstance().isColorReverse()) {
            // The 10 px gap between the two thresholds, together with titleHighlighted, keeps an
            // offset hovering at the middle from restarting animations. With a range of 200, white
            // starts at 105 or more and the core colour at 95 or less.
            if (Math.abs(verticalOffset) >= (scrollRange / 2 + 5)) {
                if (!titleHighlighted) {
                    titleHighlighted = true;
                    // The ArgbEvaluator blends the colour channels; a plain int interpolation
                    // would give wrong colours.
                    ValueAnimator anim = ValueAnimator.ofInt(tv_title.getCurrentTextColor(), Color.WHITE).setDuration(150);
                    anim.setEvaluator(new ArgbEvaluator());
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int value = (int) animator.getAnimatedValue();
                            tv_title.setTextColor(value);
                            tv_title_big.setTextColor(value);
                        }
                    });
                    anim.start();
                }
            } else if (Math.abs(verticalOffset) <= (scrollRange / 2 - 5)) {
                if (titleHighlighted) {
                    titleHighlighted = false;
                    ValueAnimator anim2 = ValueAnimator.ofInt(tv_title.getCurrentTextColor(), ThemeHelper.getInstance().getCoreTextColor(this)).setDuration(150);
                    anim2.setEvaluator(new ArgbEvaluator());
                    anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int value = (int) animator.getAnimatedValue();
                            tv_title.setTextColor(value);
                            tv_title_big.setTextColor(value);
                        }
                    });
                    anim2.start();
                }
            }
        }
    }

    /**
     * Toggles the rules panel, with tv_rule_more's tag "1" meaning expanded. It is called by a
     * tap, by showRule for a new rule, and by onOffsetChanged on full collapse.
     */
    @OnClick(R.id.tv_rule_more)
    public void ruleMore() {
        // Calls within 300 ms of the last accepted one are dropped, which also stops repeated
        // full-collapse callbacks from toggling the panel back and forth.
        if (System.currentTimeMillis() - lastRuleMoreClickTime < 300) {
            return;
        } else {
            lastRuleMoreClickTime = System.currentTimeMillis();
        }
        // The panel is about to change height, so the header range must be measured again.
        scrollRange = 0;
        String tag = tv_rule_more.getTag() != null
                && tv_rule_more.getTag() instanceof String ? (String) tv_rule_more.getTag() : null;
        if (!TextUtils.equals(tag, "1")) {
            tv_rule_more.setTag("1");
            tv_rule_more.setText("收起");
            // Expanding shows all lines and gives right padding. It drops the right margin that
            // made room for the toggle, and on API levels above JELLY_BEAN places the toggle below
            // the text.
            tv_rule.setMaxLines(Integer.MAX_VALUE);
            tv_rule.setPadding(CommonUtils.dpToPx(this, 10), 0, CommonUtils.dpToPx(this, 10), 0);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_rule.getLayoutParams();
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) tv_rule_more.getLayoutParams();

            lp.rightMargin = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                lp2.addRule(RelativeLayout.BELOW, R.id.tv_rule);
            }
            tv_rule.requestLayout();
            tv_rule_more.requestLayout();

            int startHeight = rl_rule.getHeight();
            // The expanded height is 37 dp plus the shadow view's height, which holds the full
            // rule text.
            int endHeight = CommonUtils.dpToPx(this, 37) + tv_rule_shadow.getHeight();

            ValueAnimator anim = ValueAnimator.ofInt(startHeight, endHeight);
            anim.setDuration(250);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rl_rule.getLayoutParams().height = (int) animation.getAnimatedValue();
                    rl_rule.requestLayout();
                }
            });
            // The offset listener is detached while the height animates, so the title and fade
            // math does not run against a header whose size is changing. It is reattached when the
            // animation ends.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    appBar.removeOnOffsetChangedListener(QuanListActivity.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    appBar.addOnOffsetChangedListener(QuanListActivity.this);
                }
            });
            anim.start();

            // This growth is added to the title's travel in onOffsetChanged. For example, growing
            // from 93 px to 300 px adds 207 px.
            ruleHeightOffset = endHeight - startHeight;
        } else {
            // Collapsing goes back to one ellipsized line in a 31 dp panel. A 45 dp right margin
            // is reserved beside the text for the toggle, and the extra title travel is cleared.
            tv_rule_more.setTag(null);
            tv_rule_more.setText("更多");
            tv_rule.setMaxLines(1);
            tv_rule.setEllipsize(TextUtils.TruncateAt.END);
            tv_rule.setPadding(CommonUtils.dpToPx(this, 10), 0, 0, 0);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_rule.getLayoutParams();
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) tv_rule_more.getLayoutParams();

            lp.rightMargin = CommonUtils.dpToPx(this, 45);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                lp2.removeRule(RelativeLayout.BELOW);
            }
            tv_rule.requestLayout();
            tv_rule_more.requestLayout();

            int startHeight = rl_rule.getHeight();
            int endHeight = CommonUtils.dpToPx(this, 31);

            ValueAnimator anim = ValueAnimator.ofInt(startHeight, endHeight);
            anim.setDuration(250);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rl_rule.getLayoutParams().height = (int) animation.getAnimatedValue();
                    rl_rule.requestLayout();
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    appBar.removeOnOffsetChangedListener(QuanListActivity.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    appBar.addOnOffsetChangedListener(QuanListActivity.this);
                }
            });
            anim.start();

            ruleHeightOffset = 0;
        }
    }

    /**
     * Returns 0 until the description has loaded.
     */
    public int getPostCount() {
        return quanDesc != null ? quanDesc.getCount() : 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChanged(FontSizeChangeEvent event) {
        tv_rule_shadow.adjustTextSize();
        tv_postCount.adjustTextSize();
        tv_rule.adjustTextSize();
        tv_rule_more.adjustTextSize();
        tv_title_big.adjustTextSize();
        tv_title.adjustTextSize();
    }

    private QuanListDescEntity quanDesc;

    /**
     * Always four pages, whose fragment type and arguments depend on categoryId and
     * isSpecialCategory.
     */
    private class QuanCategoryPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        QuanCategoryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position is used straight as an array index, so it must be within 0 to 3.
            String[] titles = {"新回复", "新发表", "热帖", "精华"};
            String[] titles_special = {"全部", "待审核", "已采用", "未采用"};
            if (!isSpecialCategory) {
                return titles[position];
            } else {
                return titles_special[position];
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes a data set change rebuild every page instead of keeping existing
            // fragments.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;
            // Categories 27, 23 and 18 get ContributeListFragment pages. All others get
            // QuanListFragment with quanType 0, 1, 3 or 5 for positions 0 to 3.
            if (!(categoryId == 27
                    || categoryId == 23
                    || categoryId == 18
            )) {
                f = new QuanListFragment();
                Bundle args = new Bundle();
                int quanType = 0;
                switch (position) {
                    case 0:
                        quanType = 0;
                        break;
                    case 1:
                        quanType = 1;
                        break;
                    case 2:
                        quanType = 3;
                        break;
                    case 3:
                        quanType = 5;
                        break;
                    default:
                        break;
                }
                args.putInt("cnId", categoryId);
                args.putInt("quanType", quanType);
                args.putString("from", "QuanListActivity");
                ((QuanListFragment) f).putOptions(args, new ListOptions().setProgressVisible(false).setUseAsyncLoad(true).setPaginated(true));
            } else {
                f = new ContributeListFragment();
                Bundle args = new Bundle();
                // Type codes are 0, 1, 3 and 5 by position, or 10 to 13 for the special category.
                // For example, position 2 gives 12 for category 18 and 3 for category 27.
                int index = 0;
                if (isSpecialCategory) {
                    index = 10;
                }
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        index = isSpecialCategory ? 11 : 1;
                        break;
                    case 2:
                        index = isSpecialCategory ? 12 : 3;
                        break;
                    case 3:
                        index = isSpecialCategory ? 13 : 5;
                        break;
                    default:
                        break;
                }
                args.putString("id", String.valueOf(categoryId));
                args.putInt("type", index);
                args.putString("from", "QuanListActivity");
                f.setArguments(args);
                contributeFragments[position] = (ContributeListFragment) f;
            }
            return f;
        }

    }

    /**
     * The app bar is expanded first. Then the newest visible fragment that handles the scroll
     * stops the search.
     */
    public void scrollToTop() {
        appBar.setExpanded(true, true);

        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragmentList = manager.getFragments();
        if (fragmentList.size() > 0) {
            // Walks the fragment list from its end. getUserVisibleHint separates the selected page
            // from the offscreen pages kept alive by the limit of 3. Each fragment reports whether
            // it handled the scroll; if it did not, the search moves on to the next one.
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment f = fragmentList.get(i);
                if (f != null && f.isVisible() && f.getUserVisibleHint()) {
                    if (f instanceof BaseListFragment) {
                        if (((BaseListFragment) f).scrollToTop()) return;
                    } else if (f instanceof ContributeListFragment) {
                        if (((ContributeListFragment) f).scrollToTopAndCheckOffset()) return;
                    }
                }
            }
        }
    }

    @Override
    public FrameLayout getShareViewVg() {
        return fl_share_placeholder;
    }

    @Override
    public ViewGroup getPageRootView() {
        return rl_content;
    }

}
