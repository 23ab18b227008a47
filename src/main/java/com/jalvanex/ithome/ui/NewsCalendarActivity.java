/*
 * Shows a news calendar screen: a collapsible month/week calendar above a four-page pager whose
 * first three pages are CalendarFragment instances (types 0 to 2) and whose last page is a
 * HistoryFragment. Static helpers build the launch intent with a zero-based month, a push flag, a
 * start tab and a history type. initialize reads those extras, binds views, registers the shared
 * calendar loader with EventBus and then sets up the calendar and pager. Picking a date reloads
 * every page, and the app bar offset cross-fades the month and week views while recording which
 * one shows in MonthCalendarView.sState. Event-bus callbacks mark event days and restyle the
 * screen when the theme changes.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CalendarDataLoader;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.entities.CalendarDataEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.fragments.CalendarFragment;
import com.jalvanex.ithome.ui.fragments.HistoryFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.calendar.CalendarUtils;
import com.jalvanex.ithome.views.calendar.IthomeCalendar;
import com.jalvanex.ithome.views.calendar.WeekBarView;
import com.jalvanex.ithome.views.calendar.month.MonthCalendarView;
import com.jalvanex.ithome.views.calendar.month.MonthView;
import com.jalvanex.ithome.views.calendar.week.WeekCalendarView;
import com.jalvanex.ithome.views.calendar.week.WeekView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class NewsCalendarActivity extends BaseActivity implements ShareTask.ShareViewVgHolder {

    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.rl_newsCalendar_title)
    RelativeLayout rl_newsCalendar_title;
    @BindView(R.id.ib_newsCalendar_back)
    ImageButton ib_newsCalendar_back;
    @BindView(R.id.tv_newsCalendar_title)
    TextView tv_newsCalendar_title;
    @BindView(R.id.ib_newsCalendar_today)
    ImageButton ib_newsCalendar_today;
    @BindView(R.id.fl_newsCalendar_weekBar)
    FrameLayout fl_newsCalendar_weekBar;
    @BindView(R.id.weekBar_newsCalendar)
    WeekBarView mWeekBar;
    @BindView(R.id.appBar_newsCalendar)
    AppBarLayout mAppBar;
    @BindView(R.id.collapsing_toolbar_newsCalendar)
    CollapsingToolbarLayout mCToolBar;
    @BindView(R.id.calendar_newsCalendar)
    IthomeCalendar mCalendar;
    @BindView(R.id.month)
    MonthCalendarView mMonth;
    @BindView(R.id.week)
    WeekCalendarView mWeek;
    @BindView(R.id.tab_newsCalendar)
    SlidingTabLayout mTab;
    @BindView(R.id.vp_newsCalendar)
    ViewPager mViewPager;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    @BindView(R.id.tv_addEvent)
    TextView tv_addEvent;


    /**
     * Today's date, filled in setupFromIntent. todayMonth is one-based (Calendar.MONTH + 1), so
     * the calendar click listener can compare its month with it directly.
     */
    private int todayYear, todayMonth, todayDay;

    /**
     * Filled only by the adapter's getPageTitle, and onPageSelected indexes into it, so it stays
     * null until a title has been requested.
     */
    private String[] pageTitles;

    private FragmentStatePagerAdapter pagerAdapter;

    //是否从通知栏要闻推送打开
    private boolean fromPush;

    /**
     * Read from the intent in setupFromIntent, after the adapter is created. getItem reads it when
     * it builds page 3, so that page must be built after this field is set.
     */
    private HistoryItem.HistoryType initHistoryType;

    /**
     * Event payload carrying the calendar entries whose days onInvalidateMonthView marks on the
     * month and week views.
     */
    public static class CalendarDataEvent {
        public List<CalendarDataEntity> entities;

        public CalendarDataEvent(List<CalendarDataEntity> entities) {
            this.entities = entities;
        }
    }

    /**
     * Opens the screen with no extras, so initialize falls back to today's date and the first
     * page.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, NewsCalendarActivity.class);
        activity.startActivity(intent);
    }

    public static void startWithDate(Context context, int year, int month, int day, boolean fromPush) {
        context.startActivity(createDateIntent(context, year, month, day, fromPush));
    }

    /**
     * month is zero-based, as in Calendar.MONTH; setupFromIntent adds 1 before comparing it with
     * today's one-based month.
     */
    public static Intent createDateIntent(Context context, int year, int month, int day, boolean fromPush) {
        Intent intent = new Intent(context, NewsCalendarActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        intent.putExtra("push", fromPush);

        return intent;
    }

    public static Intent createIntent(Context context,
                                      String date,
                                      int tabIndex,
                                      HistoryItem.HistoryType historyType,
                                      boolean fromPush) {

        Intent intent = new Intent(context, NewsCalendarActivity.class);
        // Any parse failure is swallowed, so the intent still carries the push, tab and history
        // extras and the screen opens on today's date.
        try {
            if (!TextUtils.isEmpty(date)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                long timeInMillis = sdf
                        .parse(date)
                        .getTime();
                DateTime dateTime = new DateTime(timeInMillis);
                intent.putExtra("year", dateTime.getYear());
                // Joda months are one-based, so a parsed month of 5 is stored as 4 to match the
                // zero-based convention of createDateIntent.
                intent.putExtra("month", dateTime.getMonthOfYear() - 1);
                intent.putExtra("day", dateTime.getDayOfMonth());
            }
        } catch (Exception ignored) {
        }

        intent.putExtra("push", fromPush);

        intent.putExtra("initPosition", tabIndex);

        if (historyType == null) {
            historyType = HistoryItem.HistoryType.TYPE_ITHOME_NEWS;
        }
        intent.putExtra("historyType", historyType);

        return intent;
    }

    /**
     * 默认显示要闻
     */
    public static void startDefault(Activity activity) {
        startWithHistoryType(activity, HistoryItem.HistoryType.TYPE_ITHOME_NEWS);
    }

    /**
     * Opens directly on page 3, the HistoryFragment, with the given history type; null falls back
     * to TYPE_ITHOME_NEWS.
     */
    public static void startWithHistoryType(Activity activity, HistoryItem.HistoryType historyType) {
        Intent intent = new Intent(activity, NewsCalendarActivity.class)
                .putExtra("initPosition", 3);

        if (historyType == null) {
            historyType = HistoryItem.HistoryType.TYPE_ITHOME_NEWS;
        }
        intent.putExtra("historyType", historyType);

        activity.startActivity(intent);
    }

    /**
     * Date requested by the intent, or today's date when an extra is absent; month is zero-based.
     */
    private int year, month, day;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        // Extras are read before the views are bound because setupFromIntent uses year, month and
        // day to decide whether the today button shows.
        year = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
        month = getIntent().getIntExtra("month", calendar.get(Calendar.MONTH));
        day = getIntent().getIntExtra("day", calendar.get(Calendar.DATE));
        fromPush = getIntent().getBooleanExtra("push", false);

        setContentView(R.layout.activity_news_calendar);
        ButterKnife.bind(this);

        // Guarded because EventBus throws when the same subscriber registers twice, and the loader
        // is a shared singleton that may already be registered.
        if (!EventBus.getDefault().isRegistered(CalendarDataLoader.getInstance())) {
            EventBus.getDefault().register(CalendarDataLoader.getInstance());
        }

        setupFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the shared loader when this screen is destroyed, pairing the registration in
        // initialize.
        EventBus.getDefault().unregister(CalendarDataLoader.getInstance());
    }

    private void setupFromIntent() {
        // The calendar and pager must exist before the today button and the initial tab are
        // adjusted below.
        setupCalendar();
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DATE);
        // Hides the today button only when the requested date is today; for example, month 0 from
        // the intent is January and matches todayMonth 1.
        if (todayYear == year && todayMonth == month + 1 && todayDay == day) {
            ib_newsCalendar_today.setVisibility(View.GONE);
        } else {
            ib_newsCalendar_today.setVisibility(View.VISIBLE);
        }
        // For a push launch, compares the current task's root activity with the launcher component
        // named by ChangeLauncherIconActivity, and refreshes the login when they differ. Failures
        // in this lookup are ignored, and the tracking event below is sent either way.
        if (fromPush) {
            try {
                Intent buildinIntent = new Intent();
                String currentLauncher = ChangeLauncherIconActivity.getCurrentLauncher(this);
                buildinIntent.setComponent(new ComponentName(this, currentLauncher));
                List<ActivityManager.RunningTaskInfo> localList
                        = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                if (localList.size() > 0 && localList.get(0).baseActivity.equals(buildinIntent.getComponent())) {
                } else {
                    //启动器不是当前任务的根页面时刷新登录信息
                    UserInfoController.getInstance().refreshLogin(getApplicationContext());
                }
            } catch (Exception ignore) {
            }
            EventTracker.onNewsBtnClick("新闻日历(通知栏要闻推送)");
        }

        // The value is -1 when absent. Only 1 to 3 trigger a switch, because 0 is already the
        // first page. The switch is posted 50 ms later and jumps without a page animation.
        int initPosition = getIntent().getIntExtra("initPosition", -1);

        initHistoryType = (HistoryItem.HistoryType) getIntent().
                getSerializableExtra("historyType");

        if (initPosition > 0 && initPosition <= 3) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(initPosition, false);
                }
            }, 50L);

        }
    }

    /**
     * 初始化日历
     */
    private void setupCalendar() {
        setupViewPager();

        // On a date pick, updates the title and marks every page stale. Calendar pages get
        // setNeedReload(true), and only the visible one loads at once. The history page refreshes
        // if it is visible and otherwise requests data.
        mCalendar.setOnCalendarClickListener(new IthomeCalendar.OnCalendarClickListener() {
            @Override
            public void onDateClick(int year, int month, int day) {
                tv_newsCalendar_title.setText(year + "年" + month + "月" + day + "日");
                int currentPosition = mViewPager.getCurrentItem();

                int count = pagerAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    Fragment fragment = (Fragment) pagerAdapter.instantiateItem(null, i);
                    if (fragment instanceof CalendarFragment) {
                        CalendarFragment frag = (CalendarFragment) fragment;
                        frag.setNeedReload(true);
                        if (i == currentPosition) {
                            frag.loadData(false);
                        }
                    } else if (fragment instanceof HistoryFragment) {
                        if (i == currentPosition) {
                            ((HistoryFragment) fragment).refresh();
                        } else {
                            ((HistoryFragment) fragment).requestData(true);
                        }
                    }
                }
                // month here is already one-based, as the title shows, so it is compared with
                // todayMonth without adjustment.
                if (todayYear == year && todayMonth == month && todayDay == day) {
                    ib_newsCalendar_today.setVisibility(View.GONE);
                } else {
                    ib_newsCalendar_today.setVisibility(View.VISIBLE);
                }
            }
        });

        // The add-event button is shown only for logged-in users whose user info reports isMOld();
        // otherwise it keeps its layout visibility.
        if (UserInfoController.getInstance().isLoggedIn()
                && UserInfoController.getInstance().getUserInfo().isMOld()) {
            tv_addEvent.setVisibility(View.VISIBLE);
        }
    }

    private void setupViewPager() {
        //初始化标题
        tv_newsCalendar_title.setText(mCalendar.getCurrentSelectedYear() + "年" +
                mCalendar.getCurrentSelectedMonth() + "月" +
                mCalendar.getCurrentSelectedDay() + "日");

        // Per-pixel fade factor over the gap between the month and week heights. With a 200 px
        // gap, an offset of -100 gives both views alpha 0.5. An offset of -200 shows only the week
        // view and sets sState to 1, and 0 shows only the month view and sets sState to 0.
        final float scale = 1f / (getResources().getDimensionPixelSize(R.dimen.month_calendar_height) -
                getResources().getDimensionPixelSize(R.dimen.week_calendar_height));
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mMonth.setAlpha(1 - Math.abs(verticalOffset) * scale);
                mWeek.setAlpha(Math.abs(verticalOffset) * scale);
                // A fully transparent view stops taking touches so the visible one gets them, and
                // sState records which view is showing for today().
                if (mWeek.getAlpha() == 0) {
                    mWeek.setReceiveEvent(false);
                    MonthCalendarView.sState = 0;
                } else {
                    mWeek.setReceiveEvent(true);
                }
                if (mMonth.getAlpha() == 0) {
                    mMonth.setReceiveEvent(false);
                    MonthCalendarView.sState = 1;
                } else {
                    mMonth.setReceiveEvent(true);
                }
            }
        });
        // Starts collapsed; the offset listener above then sets the alphas and sState.
        mAppBar.setExpanded(false);
        // With four pages, a limit of 3 keeps every page alive whichever page is current, which
        // onDateClick relies on when it walks all pages.
        mViewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                Bundle args = new Bundle();
                // Pages 0 to 2 are CalendarFragment instances told apart only by their "type"
                // argument; page 3 is the history list.
                switch (position) {
                    case 0: {
                        fragment = new CalendarFragment();
                        args.putInt("type", position);
                        fragment.setArguments(args);
                        break;
                    }
                    case 1: {
                        fragment = new CalendarFragment();
                        args.putInt("type", position);
                        fragment.setArguments(args);
                        break;
                    }
                    case 2: {
                        fragment = new CalendarFragment();
                        args.putInt("type", position);
                        fragment.setArguments(args);
                        break;
                    }
                    case 3: {
                        fragment = new HistoryFragment();
                        args.putSerializable("historyType", initHistoryType);
                        // The stored setting defaults to true, which selects list style 1; false
                        // selects style 0.
                        boolean newsListLeftImg = (boolean) SettingsStore.getValue("newsListImgTypeRight", true);
                        BaseListFragment.ListOptions options = new BaseListFragment.ListOptions()
                                .setListStyle(newsListLeftImg ? 1 : 0)
                                .setTipPadding(2)
                                .setUseAsyncLoad(true)
                                .setPaginated(false)
                                .setKeepPosition(true);
                        ((HistoryFragment) fragment).putOptions(args, options);
                        break;
                    }
                    default:
                        fragment = new CalendarFragment();
                        break;
                }
                return fragment;
            }


            @Override
            public CharSequence getPageTitle(int position) {
                // The title array is reloaded on every call and cached for onPageSelected, so its
                // length must cover the four positions from getCount.
                pageTitles = getResources().getStringArray(R.array.calendar_fragment_title);
                return pageTitles[position];
            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as changed, so a data-set change
                // rebuilds all fragments.
                return POSITION_NONE;
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        mTab.setViewPager(mViewPager);

        setGestureEnabled(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Event dots show only while page 2 is selected; onInvalidateMonthView passes the
                // same flag.
                mMonth.showOrHideEventsPoint(position == 2);
                mWeek.showOrHideEventsPoint(position == 2);

                // pageTitles is filled by getPageTitle, so titles must have been requested before
                // any page change.
                EventTracker.sendEventWithValue(NewsCalendarActivity.this, "newsCalendarTableClick", pageTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获取一个月中所有的weekView
     *
     * @param monthView 月视图
     * @return weekViews
     */
    private List<WeekView> getWeekViewsInMonth(MonthView monthView) {
        // Maps the selected month onto week-pager indices. The middle of the week adapter is
        // offset by getWeeksAgo from today to the month's first day and to its last day. If the
        // middle is 500 and the offsets are 2 and 6, views 502 through 506 are returned, both ends
        // included.
        Calendar calendar = Calendar.getInstance();
        List<WeekView> weekViews = new ArrayList<>();
        int current = mWeek.getWeekAdapter().getCount() / 2
                + CalendarUtils.getWeeksAgo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                monthView.getSelectYear(), monthView.getSelectMonth(), 1);
        int count = mWeek.getWeekAdapter().getCount() / 2
                + CalendarUtils.getWeeksAgo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                monthView.getSelectYear(), monthView.getSelectMonth(), CalendarUtils.getMonthDays(monthView.getSelectYear(), monthView.getSelectMonth()));
        for (int i = current; i <= count; i++) {
            weekViews.add(mWeek.getWeekViews().get(i));
        }
        return weekViews;
    }

    @OnClick(R.id.ib_newsCalendar_back)
    public void back() {
        onBackPressedSupport();
    }

    @OnClick(R.id.ib_newsCalendar_today)
    public void today() {
        // Scrolls whichever calendar view the app bar offset listener last recorded as visible:
        // the month view for sState 0, the week view otherwise.
        if (MonthCalendarView.sState == 0) {
            mMonth.setTodayToView();
        } else {
            mWeek.setTodayToView();
        }
    }

    @OnClick(R.id.tv_addEvent)
    public void addEvent() {
        // A server-configured page address takes precedence, and an empty or missing value falls
        // back to the native add screen.
        String addEventWeb = ServerInterfaceHelper.getInstance().get("eventAddWeb");
        if (!TextUtils.isEmpty(addEventWeb)) {
            UriJumpHelper.handleJump(this, addEventWeb);
        } else {
            EventAddModifyNewActivity.startAdd(this);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // For a push launch, the main or icon activity is launched first, and the normal back
        // handling then runs.
        if (fromPush) {
            CommonUtils.launchMainOrIconActivity(this);
        }
        super.onBackPressedSupport();
    }

    /**
     * 根据事件数据标记月视图和周视图中的日期
     */
    @Subscribe
    public void onInvalidateMonthView(CalendarDataEvent event) {
        // Collects the day of each entry and marks those days on the current month view and on
        // each week view within that month. Hints are displayed only when page 2 is current. With
        // no thread mode given, EventBus calls this on the posting thread.
        List<Integer> events = new ArrayList<>();
        for (CalendarDataEntity entity : event.entities) {
            events.add(entity.getEventEntity().getDay());
        }
        MonthView monthView = mMonth.getCurrentMonthView();
        monthView.setEventHintList(events, mViewPager.getCurrentItem() == 2);
        for (WeekView weekView : getWeekViewsInMonth(monthView)) {
            weekView.setEventHintList(events, mViewPager.getCurrentItem() == 2);
        }
    }

    /**
     * Sticky, so the latest ViewFlags already posted is delivered as soon as this subscriber
     * registers. It runs on the main thread because it touches views. flags.enabled switches the
     * calendar widgets' mode, and the other colours come from ThemeHelper.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags flags) {

        ib_newsCalendar_back.setImageResource(ThemeHelper.getInstance().getToolbarNaviIconRes());
        ib_newsCalendar_today.setImageResource(getTodayIconRes());
        tv_newsCalendar_title.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
        mWeekBar.changeMode(flags.enabled);
        mMonth.changeMode(flags.enabled);
        mWeek.changeMode(flags.enabled);
        tv_addEvent.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
        fl_newsCalendar_weekBar.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        mAppBar.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ll_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        CommonUtils.applyTabColors(mTab, true);
        rl_newsCalendar_title.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
    }

    @DrawableRes
    private int getTodayIconRes() {
        // Colour-reverse mode wins; otherwise a light theme uses the dark icon and any other theme
        // the default icon.
        return ThemeHelper.getInstance().isColorReverse() ?
                R.drawable.calendar_today_night : (ThemeHelper.getInstance().isLightTheme() ? R.drawable.calendar_today_dark : R.drawable.calendar_today);
    }

    public int getYear() {
        return year;
    }

    /**
     * Zero-based, unlike getMonthViewMonth.
     */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getSelectedYear() {
        return mCalendar.getCurrentSelectedYear();
    }

    public int getSelectedMonth() {
        return mCalendar.getCurrentSelectedMonth();
    }

    public int getSelectedDay() {
        return mCalendar.getCurrentSelectedDay();
    }

    public int getMonthViewYear() {
        return mMonth.getCurrentMonthView().getSelectYear();
    }

    public int getMonthViewMonth() {
        // Adds 1 to the month view's month, so the result is one-based.
        return mMonth.getCurrentMonthView().getSelectMonth() + 1;
    }

    @Override
    public FrameLayout getShareViewVg() {
        return fl_share_placeholder;
    }

    @Override
    public ViewGroup getPageRootView() {
        return null;
    }
}
