/*
 * Shows a tools page made of a feedback header, an image carousel and grids of tool categories
 * fetched through ToolsApi. Shortly after lazy init, loadTools requests the tool data. On success
 * it first prunes the locally saved recent list against the fetched tools, then fills the
 * carousel, then appends one grid per category. Tapping a tool opens its URL and, one second
 * later, records it in the recent list. The carousel pads its pages with two wrap-around copies
 * and auto-advances every four seconds from a main-looper handler, pausing on touch, drag or while
 * the fragment is invisible.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.api.ToolsApi;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.ToolsGlobalEntity;
import com.jalvanex.ithome.entities.ToolsRecentlyUsedEntity;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.QuanNewPostActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.AccountUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindToolFragment extends BaseFragment {

    @BindView(R.id.nsv_container)
    NestedScrollView nsv_container;
    @BindView(R.id.vp_slide)
    ViewPager vp_slide;
    @BindView(R.id.ll_indicator)
    LinearLayout ll_indicator;
    @BindView(R.id.pb)
    ProgressViewMe pb;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_arrow)
    ImageView iv_arrow;
    @BindView(R.id.card_header)
    CardView card_header;
    @BindView(R.id.rl_header)
    RelativeLayout rl_header;
    @BindView(R.id.rl_slide)
    RelativeLayout rl_slide;

    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it, which clears
     * the bound view fields that the async callbacks null-check.
     */
    private Unbinder unbinder;
    /**
     * Created in setupSlider during onActivityCreated; its handler's pending callbacks are cleared
     * in onDestroyView.
     */
    private SlidePagerAdapter slideAdapter;

    /**
     * Last successful response from ToolsApi; mergeRecentTools, updateSliders, addToolSections and
     * the delayed tool-click runnable all read it.
     */
    private ToolsGlobalEntity toolsEntity;
    /**
     * Recently used tools, reloaded from local storage in mergeRecentTools and extended by tool
     * clicks, then saved back each time.
     */
    private ToolsRecentlyUsedEntity recentEntity;
    /**
     * Adapter of the inserted recent section, kept so later refreshes replace its data instead of
     * inflating another section.
     */
    private BaseAdapter<ToolsGlobalEntity.ListBean.ToolsBean, BaseViewHolder> recentAdapter;
    /**
     * Set once the recent section view has been added to ll_content, so it is only inflated once.
     */
    private boolean recentAdded;

    public static FindToolFragment newInstance() {
        return new FindToolFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_tool, container, false);
        // Bound views stay valid until unbinder.unbind() in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onCreateView has bound the views that setupSlider configures.
        initViews();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The network load is deferred by 500 ms after lazy init, on a Handler tied to the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTools();
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (slideAdapter != null) {
            // Drops the self-reposting auto-scroll runnable so it stops driving vp_slide once the
            // views are unbound.
            slideAdapter.handler.removeCallbacksAndMessages(null);
        }
        unbinder.unbind();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(slideAdapter!=null){
            // Only gates whether the auto-scroll runnable advances a page; the runnable keeps
            // rescheduling itself regardless.
            slideAdapter.setAutoPlay(true);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        slideAdapter.setAutoPlay(false);
    }

    private void initViews() {
        tv_title.setText("想要什么功能，告诉我们");
        setupSlider();
    }

    private void setupSlider() {
        // Pages are spaced by twice the common side margin, and up to three pages on each side
        // stay instantiated.
        vp_slide.setPageMargin((int) (getResources().getDimension(R.dimen.common_margin_left_right) * 2));
        vp_slide.setOffscreenPageLimit(3);
        slideAdapter = new SlidePagerAdapter();
        vp_slide.setAdapter(slideAdapter);
    }

    @OnClick(R.id.btn_feedback)
    public void onFeedback() {
        // Feedback posting is opened only when AccountUtils permits the action.
        if (AccountUtils.isActionAllowed()) {
            QuanNewPostActivity.startFeedback(activity);
        }
    }

    /**
     * Shows or updates the recent section from recentEntity. Nothing happens while the list is
     * empty, and recentAdded then stays false, so a later non-empty refresh still inserts the
     * section. The first non-empty call builds a synthetic category and inserts it via
     * addToolSection; later calls push the list into recentAdapter.
     */
    private void refreshRecentTools() {
        if (recentEntity == null) {
            recentEntity = new ToolsRecentlyUsedEntity();
        }
        if (!recentEntity.getToolsList().isEmpty()) {
            if (!recentAdded) {
                ToolsGlobalEntity.ListBean section = new ToolsGlobalEntity.ListBean();
                section.setCatname("最近使用");
                section.setTools(recentEntity.getToolsList());
                addToolSection(section, true);
                recentAdded = true;
            } else {
                if (recentAdapter != null) {
                    recentAdapter.setNewData(recentEntity.getToolsList());
                }
            }
        }
    }

    private void loadTools() {
        // Progress starts here and is stopped in both callbacks below.
        pb.start();
        ToolsApi.getToolsGlobal(context, new ResultCallback() {
            @Override
            public void onError(Object o) {
                // The error payload is cast to String and the success payload to
                // ToolsGlobalEntity.
                onToolsFailed((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                onToolsLoaded((ToolsGlobalEntity) o);
            }

            public void onToolsLoaded(ToolsGlobalEntity entity) {
                toolsEntity = entity;
                // pb and vp_slide may already be cleared by unbind if the view was destroyed
                // before the response arrived.
                if (pb != null)
                    pb.stop();
                // Merging runs before addToolSections, so on first load the recent section is
                // added ahead of the category sections.
                mergeRecentTools();
                if (vp_slide != null)
                    updateSliders();
                addToolSections();
            }

            public void onToolsFailed(String errorMessage) {
                if (pb != null)
                    pb.stop();
            }
        });
    }

    /**
     * Loads the saved recent list and removes every recent tool whose id appears in none of the
     * fetched sections. For example, with saved ids {3, 7} and sections holding only id 3, id 7 is
     * dropped and {3} is saved. The list is re-timestamped and saved even if nothing changed, and
     * the recent section is shown only when the server enables history.
     */
    private void mergeRecentTools() {
        recentEntity = ToolsRecentlyUsedEntity.getFromLocal(context);
        if (recentEntity == null) {
            recentEntity = new ToolsRecentlyUsedEntity();
        }
        for (ToolsGlobalEntity.ListBean.ToolsBean recentTool : recentEntity.getToolsList()) {
            boolean found = false;
            for (ToolsGlobalEntity.ListBean section : toolsEntity.getList()) {
                // Sections or tool lists that are null are skipped rather than failing the match.
                if (section == null || section.getTools() == null) continue;
                for (ToolsGlobalEntity.ListBean.ToolsBean tool : section.getTools()) {
                    if (tool.getId() == recentTool.getId()) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                recentEntity.remove(recentTool);
            }
        }
        recentEntity.setLastChangeTimestamp(System.currentTimeMillis());
        ToolsRecentlyUsedEntity.save(context, recentEntity);
        if (toolsEntity.isShowHistory()) {
            refreshRecentTools();
        }
    }

    private void addToolSections() {
        // A null or empty category list adds nothing; empty categories are skipped individually
        // below.
        if (toolsEntity.getList() == null || toolsEntity.getList().isEmpty()) return;
        for (ToolsGlobalEntity.ListBean section : toolsEntity.getList()) {
            if (section == null || section.getTools() == null || section.getTools().isEmpty()) continue;
            addToolSection(section, false);
        }
    }

    /**
     * Inflates one category block into ll_content with a themed title and a four-column tool grid.
     * isRecentSection marks the block that holds recent tools, whose adapter is remembered and
     * whose placement differs.
     */
    private void addToolSection(ToolsGlobalEntity.ListBean section, boolean isRecentSection) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_tools_list, ll_content, false);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        LinearLayout ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
        view.findViewById(R.id.arrow_all);
        RecyclerView rv_tools = (RecyclerView) view.findViewById(R.id.rv_tools);
        // Colors are applied only at creation; theme changes reach them through refreshTextColors.
        tv_name.setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
        tv_all.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));
        tv_name.setText(section.getCatname());
        final ToolsAdapter adapter = new ToolsAdapter(section.getTools());
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // Only permitted users can open a tool, and only those clicks are recorded.
                if (AccountUtils.isActionAllowed()) {
                    final ToolsGlobalEntity.ListBean.ToolsBean tool = (ToolsGlobalEntity.ListBean.ToolsBean) adapter.getItem(position);
                    UriJumpHelper.handleJump(activity,tool.getUrl());
                    // Recording waits 1000 ms after the jump, then adds the tool to the recent
                    // list, saves it and refreshes the recent section if history is enabled.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recentEntity.put(tool);
                            recentEntity.setLastChangeTimestamp(System.currentTimeMillis());
                            ToolsRecentlyUsedEntity.save(context, recentEntity);
                            if (toolsEntity.isShowHistory()) {
                                refreshRecentTools();
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
        // Vertical scrolling is disabled so the grid expands fully and the enclosing
        // NestedScrollView scrolls the whole page.
        rv_tools.setLayoutManager(new GridLayoutManager(activity, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_tools.setAdapter(adapter);
        if (isRecentSection) {
            recentAdapter = adapter;
        }
        // The recent block goes to index 2 when ll_content already has more than two children;
        // otherwise it is appended. Views are null-checked because the call may come after unbind.
        if (isRecentSection && ll_content != null && ll_content.getChildCount() > 2) {
            ll_content.addView(view, 2);
        } else if (ll_content != null) {
            ll_content.addView(view);
        }
    }

    private void updateSliders() {
        // The carousel area is hidden when the server disables sliders or sends none, and shown
        // again otherwise before slides are set.
        if (!toolsEntity.isShowSliders() || toolsEntity.getSliders() == null || toolsEntity.getSliders().isEmpty()) {
            if (rl_slide != null) rl_slide.setVisibility(View.GONE);
            return;
        }
        if (rl_slide != null) rl_slide.setVisibility(View.VISIBLE);
        slideAdapter.setSlides(toolsEntity.getSliders());

    }

    /**
     * Grid adapter for one category's tools, sizing each cell to a quarter of the usable width.
     */
    private class ToolsAdapter extends BaseAdapter<ToolsGlobalEntity.ListBean.ToolsBean, BaseViewHolder> {

        private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
        private int itemWidth;
        ToolsAdapter(List<ToolsGlobalEntity.ListBean.ToolsBean> list) {
            super(R.layout.layout_tools_item, list);
            imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
                    displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500,
                            true, true, false)).build();
            // The width calculation subtracts three 10 dp gaps and two 16 dp side margins from the
            // screen width, then divides by four. At 1080 px with 10 dp = 30 px and 16 dp = 48 px,
            // this gives (1080 - 90 - 96) / 4 = 223 px.
            itemWidth = (CommonUtils.getScreenWidth(context) -
                    CommonUtils.dip2px(context, 10.0F) * 3 -
                    CommonUtils.dip2px(context, 16.0F) * 2) / 4;
        }

        @Override
        protected void convert(BaseViewHolder helper, ToolsGlobalEntity.ListBean.ToolsBean item) {
            super.convert(helper, item);
            // Forces the cell width, then loads the icon and applies theme alpha and text color.
            // Because this re-runs on notifyDataSetChanged, a theme change recolors existing
            // cells.
            helper.getConvertView().getLayoutParams().width = itemWidth;
            helper.setText(R.id.tv_name,item.getName());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getImage(), (ImageView) helper.getView(R.id.iv_icon), imageOptions);
            helper.setAlpha(R.id.iv_icon, ThemeHelper.getInstance().getImgAlpha());
            helper.setTextColor(R.id.tv_name,ThemeHelper.getInstance().getAdditionalTextColor(mContext));
        }
    }

    /**
     * 滚动图
     */
    private class SlidePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Null until setSlides is called; getCount returns 0 in that state.
         */
        private List<ToolsGlobalEntity.SlidersBean> slides;
        private int pendingCount = 0;
        /**
         * Main-looper handler that carries only the auto-scroll runnable; onDestroyView clears it.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable autoScrollRunnable;
        /**
         * Toggled by fragment visibility; false stops page advancing but not the rescheduling
         * loop.
         */
        private boolean autoPlay = true;
        /**
         * Set by each page's touch listener while a finger is down or moving, so the auto-scroll
         * skips a tick instead of fighting the user.
         */
        private boolean touching = false;
        /**
         * Indicator index currently highlighted; -1 until updateIndicator first runs.
         */
        private int currentIndicator = -1;
        private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
        /**
         * When true, no path in this adapter schedules the auto-scroll runnable.
         */
        private boolean autoScrollDisabled = CommonUtils.shouldDisableAutoScroll(activity);

        private SlidePagerAdapter() {
            super();
            imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.slide_pic_placeholder)
                    .showImageForEmptyUri(R.drawable.slide_pic_placeholder)
                    .showImageOnFail(R.drawable.slide_pic_placeholder)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500,
                            true, true, false)).build();
            // The runnable advances one page only when auto-play is on, nothing is touching and
            // there is more than one page. A step past the last index wraps to page 1. It always
            // reposts itself 4 s later, so once started it loops until the handler is cleared.
            adjustSlideHeight();
            autoScrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (autoPlay && !touching && getCount() > 1) {
                        int currentIndex = vp_slide.getCurrentItem() + 1;
                        if (currentIndex > getCount() - 1) {
                            currentIndex = 1;
                        }
                        vp_slide.setCurrentItem(currentIndex, true);
                    }
                    handler.postDelayed(this, 4 * 1000);
                }
            };
            // The adapter also listens to page changes so it can perform the wrap-around jumps and
            // update the indicators.
            vp_slide.addOnPageChangeListener(this);
        }

        private void adjustSlideHeight() {
            // Sets the pager height (despite the name) to a quarter of the screen width minus 32
            // dp. For example, (1080 - 96) * 0.25 = 246 px at 3x density.
            int width = (int) ((CommonUtils.getScreenWidth(context) - CommonUtils.dip2px(context, 32.0F)) * 0.25);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vp_slide.getLayoutParams();
            layoutParams.height = width;
            vp_slide.setLayoutParams(layoutParams);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View item = LayoutInflater.from(activity).inflate(R.layout.slide_tools_item, container, false);
            try {
                ToolsGlobalEntity.SlidersBean slide;
                // With n > 1 slides, the pages are one copy, then the n slides, then another copy.
                // Page 0 repeats the last slide, page n+1 repeats the first, and page i shows
                // slide i-1. With n = 3, pages 0..4 show slides 2, 0, 1, 2, 0.
                if (slides.size() > 1) {
                    if (position == 0) {
                        slide = slides.get(slides.size() - 1);
                    } else if (position == getCount() - 1) {
                        slide = slides.get(0);
                    } else {
                        slide = slides.get(position - 1);
                    }
                } else {
                    slide = slides.get(position);
                }
                String image = slide.getImage();
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(image, (ImageView) item.findViewById(R.id.iv_pic), imageOptions);
                item.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            touching = true;
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                            touching = false;
                        }
                        // Returns false so the click listener still fires after the touch state is
                        // recorded.
                        return false;
                    }
                });
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String targetUrl = slide.getUrl();
                        UriJumpHelper.handleJump(activity, targetUrl);
                    }
                });
                item.setContentDescription(slide.getName());
            } catch (Exception ignored) {
            }
            // Pages are dimmed to 0.6 alpha in color-reverse mode, applied each time pages are
            // recreated.
            item.setAlpha(ThemeHelper.getInstance().isColorReverse() ? 0.6f : 1f);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (slides == null) {
                return 0;
            }
            if (slides.size() > 1) {
                // Two extra pages act as wrap-around copies when there is more than one slide.
                return slides.size() + 2;
            } else {
                return slides.size();
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (pendingCount > 0) {
                pendingCount--;
            }
            // Always returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages,
            // so new slides and theme alpha take effect.
            return POSITION_NONE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            // Everything here applies only when there is more than one slide.
            if (slides.size() > 1) {
                // After landing on a copy page, it waits 50 ms, then jumps without animation to
                // the real page holding the same slide. Page count-1 jumps to 1 and page 0 jumps
                // to count-2, so scrolling appears endless.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (position == getCount() - 1) {
                            vp_slide.setCurrentItem(1, false);
                        } else if (position == 0) {
                            vp_slide.setCurrentItem(getCount() - 2, false);
                        }
                    }
                }, 50);
                int indicatorCode;
                // Maps the pager position to a slide index, with the copy pages treated like the
                // slides they repeat. For n = 3, position 4 gives indicator 0, position 0 gives 2
                // and position 2 gives 1.
                if (position == getSlideCount() - 1) {
                    indicatorCode = 0;
                } else if (position == 0) {
                    indicatorCode = slides.size() - 1;
                } else {
                    indicatorCode = position - 1;
                }
                updateIndicator(indicatorCode);
                if (!autoScrollDisabled) {
                    // Any page change, manual or automatic, restarts the 4 s timer, so the next
                    // auto step is a full interval away.
                    handler.removeCallbacks(autoScrollRunnable);
                    if (slides.size() > 1) {
                        handler.postDelayed(autoScrollRunnable, 4 * 1000);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag cancels the pending auto step, and reaching idle schedules a fresh one unless
            // auto-scroll is disabled.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                handler.removeCallbacks(autoScrollRunnable);
            } else if (state == ViewPager.SCROLL_STATE_IDLE && !autoScrollDisabled) {
                handler.removeCallbacks(autoScrollRunnable);
                if (slides.size() > 1) {
                    handler.postDelayed(autoScrollRunnable, 4 * 1000);
                }
            }
        }

        /**
         * Indicators are rebuilt before the pages, so their initial highlight is based on the
         * pager's current item at that moment.
         */
        private void setSlides(List<ToolsGlobalEntity.SlidersBean> slides) {
            this.slides = slides;
            refreshIndicators();
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            // After the rebuild, a pager left on a copy page is moved to its real counterpart
            // without animation, and the auto-scroll timer is restarted. The fragment's theme
            // handler also calls this to repaint the slides.
            pendingCount = getCount();
            super.notifyDataSetChanged();
            if (slides == null) {
                return;
            }
            if (slides.size() > 1) {
                if (vp_slide.getCurrentItem() == 0) {
                    vp_slide.setCurrentItem(1, false);
                } else if (vp_slide.getCurrentItem() == getCount() - 1) {
                    vp_slide.setCurrentItem(getCount() - 2, false);
                }
            }
            if (!autoScrollDisabled) {
                handler.removeCallbacks(autoScrollRunnable);
                if (slides.size() > 1) {
                    handler.postDelayed(autoScrollRunnable, 4 * 1000);
                }
            }
        }

        /**
         * Inflates one dot per slide, using the index as the view id so updateIndicator can find
         * it. With a single slide that dot is highlighted; otherwise the dot matching the current
         * page minus one is highlighted.
         */
        private void refreshIndicators() {
            ll_indicator.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < slides.size(); i++) {
                FrameLayout indicator = (FrameLayout) inflater.inflate(R.layout.slide_ind, ll_indicator, false);
                boolean isCurrent = false;
                if (slides.size() == 1) {
                    isCurrent = true;
                } else if (slides.size() > 1 && vp_slide.getCurrentItem() - 1 == i) {
                    isCurrent = true;
                }
                if (isCurrent) {
                    ((ImageView) indicator.findViewById(R.id.iv_ind)).setImageDrawable(
                            ThemeHelper.getTintDrawable(
                                    ll_indicator.getResources().getDrawable(R.drawable.indicator_actived),
                                    ThemeHelper.getInstance().getColorAccent(),
                                    true
                            )
                    );
                }
                indicator.setId(i);
                ll_indicator.addView(indicator);
            }
        }

        private void updateIndicator(int indicatorCode) {
            // Re-selecting the same index is a no-op; otherwise the new dot is tinted with the
            // accent color and the previous one reset to white.
            if (currentIndicator == indicatorCode) return;
            ViewGroup newInd = (ViewGroup) ll_indicator.findViewById(indicatorCode);
            if (newInd != null) {
                ((ImageView) newInd.findViewById(R.id.iv_ind)).setImageDrawable(
                        ThemeHelper.getTintDrawable(
                                newInd.getContext().getResources().getDrawable(R.drawable.indicator_actived),
                                ThemeHelper.getInstance().getColorAccent(),
                                true
                        )
                );
            }
            ViewGroup oldInd = (ViewGroup) ll_indicator.findViewById(currentIndicator);
            if (oldInd != null) {
                ((ImageView) oldInd.findViewById(R.id.iv_ind)).setImageDrawable(
                        ThemeHelper.getTintDrawable(
                                oldInd.getContext().getResources().getDrawable(R.drawable.indicator_unactive),
                                Color.WHITE,
                                true
                        )
                );
            }
            currentIndicator = indicatorCode;
        }

        /**
         * Returns the same value as getCount; onPageSelected uses it to detect the trailing copy
         * page.
         */
        private int getSlideCount() {
            if (slides.size() > 1) {
                return slides.size() + 2;
            } else {
                return slides.size();
            }
        }

        /**
         * Called by onSupportVisible and onSupportInvisible.
         */
        private void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }
    }

    /**
     * Repaints the page for the current theme and runs on the main thread. As a sticky subscriber
     * it also receives the most recent ThemeChangeEvent when registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ThemeChangeEvent event) {
        pb.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        RecyclerViewUtils.setEdgeColor(nsv_container, ThemeHelper.getInstance().getColorAccent());
        if (slideAdapter != null) {
            // Rebuilding the pages reapplies the color-reverse alpha in instantiateItem.
            slideAdapter.notifyDataSetChanged();
        }
        refreshTextColors(ll_content);
        rl_container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        card_header.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
        rl_header.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
        Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.arrow_right);
        arrowDrawable = ThemeHelper.getTintDrawable(arrowDrawable,ThemeHelper.getInstance().getCoreTextColor(context),false);
        iv_arrow.setImageDrawable(arrowDrawable);
    }

    /**
     * Walks the view tree depth-first. RecyclerViews are not descended into but told to rebind, so
     * their adapters reapply colors. Plain views tagged "core" that are TextViews get the core
     * text color.
     */
    private void refreshTextColors(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                if (child instanceof RecyclerView) {
                    RecyclerView rv = (RecyclerView) child;
                    if(rv.getAdapter() != null){
                        rv.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    refreshTextColors((ViewGroup) child);
                }
            } else if (child.getTag() != null && "core".equals((String) child.getTag()) && child instanceof TextView) {
                ((TextView) child).setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
            }
        }
    }

}
