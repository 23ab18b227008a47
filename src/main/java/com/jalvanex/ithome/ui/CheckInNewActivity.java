/*
 * Runs a daily check-in screen. On start it either opens a configured web page and finishes, or
 * inflates the native layout, shows any cached basic data, and requests fresh basic data, month
 * calendar data and a product list through CheckInApi. When fresh basic data shows today is not
 * yet signed, it starts the sign-in on its own. Tapping the sign button, a calendar date or the
 * re-check buttons opens dialogs built by CheckInDialogHelper and filled by further API calls.
 * These flows share basicData, dataLoaded and the today/display year-month fields, with months
 * zero-based as in java.util.Calendar.
 */
package com.jalvanex.ithome.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.listeners.ApiCallback;
import com.jalvanex.ithome.listeners.DebouncedClickListener;
import com.jalvanex.ithome.entities.CheckInBasicData;
import com.jalvanex.ithome.entities.CheckInEntity;
import com.jalvanex.ithome.entities.CheckInMonthData;
import com.jalvanex.ithome.entities.ClickDateEntity;
import com.jalvanex.ithome.entities.GoldMallProductItem;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.entities.ReCheckInEntity;
import com.jalvanex.ithome.entities.UseReCheckCardEntity;
import com.jalvanex.ithome.helpers.CheckInDialogHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.requests.CheckInApi;
import com.jalvanex.ithome.managers.EventMessages;
import com.jalvanex.ithome.managers.UserManager2;
import com.jalvanex.ithome.ui.fragments.MeFragment;
import com.jalvanex.ithome.utils.ConfigStore;
import com.jalvanex.ithome.utils.Analytics;
import com.jalvanex.ithome.utils.DialogHelper;
import com.jalvanex.ithome.utils.PrefUtils;
import com.jalvanex.ithome.utils.EdgeGlowHelper;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.DividerGridItemDecoration;
import com.jalvanex.ithome.views.material.ColorUtil;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.jalvanex.ithome.views.calendar.OnCalendarListener;
import com.jalvanex.ithome.views.calendar.WeekBarView;
import com.jalvanex.ithome.views.calendar.month.MonthCalendarView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initialize, onStatusBarRefresh, onBackPressedSupport, handler, setContentViewInternal,
 * setGestureEnabled and startActivityForResultWithCallback are not declared here, so they are
 * inherited from BaseActivity or its ancestors.
 */
public class CheckInNewActivity extends BaseActivity {
    private static final String LOG_TAG = "CheckInNewActivity";
    /**
     * Page name passed to every Analytics.onEvent call in this class, with the tapped button's
     * label as "btnName".
     */
    private static final String PAGE_NAME = "qianDaoPage";

    @BindView(R.id.ll_content)
    CoordinatorLayout ll_content;

    @BindView(R.id.appbar_checkIn)
    AppBarLayout appbar_checkIn;
    @BindView(R.id.cToolbar_checkIn)
    CollapsingToolbarLayout cToolbar_checkIn;
    @BindView(R.id.toolbar_checkIn)
    Toolbar toolbar_checkIn;
    @BindView(R.id.pb_checkIn)
    ProgressViewMe pb_checkIn;
    @BindView(R.id.tv_checkIn)
    TextView tv_checkIn;
    @BindView(R.id.fl_checkIn)
    FrameLayout fl_checkIn;

    @BindView(R.id.ll_info)
    LinearLayout ll_info;
    @BindView(R.id.tv_coin)
    TextView tv_coin;
    @BindView(R.id.tv_coin_title)
    TextView tv_coin_title;
    @BindView(R.id.tv_continuous)
    TextView tv_continuous;
    @BindView(R.id.tv_continuous_title)
    TextView tv_continuous_title;
    @BindView(R.id.tv_max)
    TextView tv_max;
    @BindView(R.id.tv_max_title)
    TextView tv_max_title;

    @BindView(R.id.sv_container)
    NestedScrollView sv_container;

    @BindView(R.id.weekBar)
    WeekBarView weekBar;
    @BindView(R.id.ll_calendar)
    LinearLayout ll_calendar;
    @BindView(R.id.tv_select_date)
    TextView tv_select_date;

    @BindView(R.id.tv_today)
    TextView tv_today;
    @BindView(R.id.monthCalendarView)
    MonthCalendarView monthCalendarView;


    @BindView(R.id.rcv_mall)
    RecyclerView rcv_mall;

    @BindView(R.id.rl_reCheck_top)
    RelativeLayout rl_reCheck_top;
    @BindView(R.id.rl_reCheck_middle)
    RelativeLayout rl_reCheck_middle;
    @BindView(R.id.rl_reCheck_bottom)
    RelativeLayout rl_reCheck_bottom;

    @BindView(R.id.tv_reCheck_count)
    TextView tv_reCheck_count;
    @BindView(R.id.tv_reCheck_count_tip)
    TextView tv_reCheck_count_tip;
    @BindView(R.id.tv_reCheck_rule)
    TextView tv_reCheck_rule;
    @BindView(R.id.tv_reCheck_use)
    TextView tv_reCheck_use;
    @BindView(R.id.tv_reCheck_get)
    TextView tv_reCheck_get;
    @BindView(R.id.view_dash)
    View view_dash;
    @BindView(R.id.view_semicircle_left)
    View view_semicircle_left;
    @BindView(R.id.view_semicircle_right)
    View view_semicircle_right;

    @BindView(R.id.rcv_main_entry)
    RecyclerView rcv_main_entry;

    @BindView(R.id.tv_checkRemind)
    TextView tv_checkRemind;
    @BindView(R.id.switch_checkRemind)
    CustomSwitch switch_checkRemind;

    /**
     * Choices for the reminder dialog. The index of the chosen entry, not its text, is what is
     * sent to setRemindTime and stored under "checkInRemind1". Index 0 (关闭) shows the switch off
     * and any other index shows it on.
     */
    private final List<String> remindTimes = new ArrayList<>();

    /**
     * Both dividers are built once in initViews so onStatusBarRefresh can remove each by identity
     * before adding the one for the current theme.
     */
    private RecyclerView.ItemDecoration lightDivider;
    private RecyclerView.ItemDecoration darkDivider;

    /**
     * Latest basic check-in data. It starts as CheckInApi's cached copy and is replaced by each
     * fresh load, sign-in or re-check result. The dialogs read it for the re-check card count and
     * as the fallback for every share field.
     */
    private CheckInBasicData basicData;
    /**
     * Backs the mall grid adapter. It is replaced wholesale only when a non-empty list arrives, so
     * an empty response keeps the previous items.
     */
    private List<GoldMallProductItem> products = new ArrayList<GoldMallProductItem>();
    /**
     * Becomes true only in initCalendar's onBasicData callback. isDataReady needs it, so taps are
     * refused until the network load finishes even when cached data is already on screen.
     */
    private boolean dataLoaded;

    /**
     * Collapse range in pixels (118dp), used with alphaScale (its reciprocal) to fade ll_info as
     * the app bar collapses.
     */
    private float collapseDistance;
    private float alphaScale;

    /**
     * Today's date, captured once in initCalendar with a zero-based month. handleDateSelected
     * compares a tapped date against these fields to decide between signing in and opening a
     * dialog.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Month currently shown by the calendar, zero-based, updated in onMonthChange. renderMonthData
     * drops month data for any other month, and signIn and reCheckIn receive these fields so that
     * the month data they return matches what is on screen.
     */
    private int displayYear;
    private int displayMonth;

    /**
     * Start and end colours of the gradient painted on fl_checkIn, tv_reCheck_use and
     * tv_reCheck_get in applyCheckInTheme.
     */
    public static final int COLOR_GRADIENT_START = -47538;
    public static final int COLOR_GRADIENT_END = -172761;

    /**
     * Order matters here because the position in the list is the value stored and sent to the
     * server. For example, "12:00" is index 3.
     */
    public CheckInNewActivity() {
        remindTimes.add("关闭");
        remindTimes.add("08:00");
        remindTimes.add("10:00");
        remindTimes.add("12:00");
        remindTimes.add("16:00");
        remindTimes.add("18:00");
        remindTimes.add("21:00");
    }

    /**
     * Launches this screen from the given activity using the plain intent from createIntent.
     */
    public static void start(Activity activity) {
        Intent intent = createIntent(activity);
        activity.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, CheckInNewActivity.class);
    }


    @Override
    public LoginNeedParameter getLoginParameter() {
        return new LoginNeedParameter("领金币");
    }

    /**
     * 获取签到H5地址
     */
    public static String getCheckInH5Url() {
        boolean checkInH5Show = PrefUtils.get("checkInH5Show", true);
        String checkInH5Url = PrefUtils.get("checkInH5Url", "");
        String result = "";
        // The stored URL is returned only when it is non-empty and the "checkInH5Show" flag
        // (default true) is set. In every other case the result is "", which initialize treats as
        // "show the native screen". Example: flag false with a URL stored gives "".
        if (!TextUtils.isEmpty(checkInH5Url) && checkInH5Show) {
            result = checkInH5Url;
        }
        return result;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        String checkInH5Url = getCheckInH5Url();
        // With a web URL, the page is opened through UriJumpHelper and the activity finishes
        // before any layout is set. The return skips ButterKnife binding and setUp, so none of the
        // bound views exist on that path.
        if (!TextUtils.isEmpty(checkInH5Url)) {
            UriJumpHelper.useOpenUrlScheme(this, checkInH5Url);
            this.finish();
            return;
        }
        setContentViewInternal(R.layout.activity_check_in_new, false);
        // Binding must happen before setUp, because every step of setUp touches the annotated view
        // fields.
        ButterKnife.bind(this);
        setUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates a single-action menu and relabels its one item 规则说明. onOptionsItemSelected
        // handles that item.
        getMenuInflater().inflate(R.menu.menu_single, menu);
        MenuItem item = menu.findItem(R.id.action_btn);
        item.setTitle("规则说明");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_btn) {
            // Opens the rule page. Its address is read from ServerInterfaceHelper under
            // "checkInRuleDesc", with the app's version name appended as the appver query
            // parameter.
            SingleWebViewActivity.start(this, "规则说明", ServerInterfaceHelper.getInstance().get("checkInRuleDesc") + "?appver=" + DialogHelper.getVersionName(this));
        }
        return true;
    }

    @Override
    public void onBackPressedSupport() {
        // DialogHelper.onActivityBack runs before the default back handling. The toolbar's
        // navigation button also routes through here.
        DialogHelper.onActivityBack(this);
        super.onBackPressedSupport();
    }

    private void setUp() {
        // Views and adapters are configured first, then calendar listeners are attached before
        // initCalendar starts loading, so no month callback is missed. Cached basic data, if any,
        // is drawn at once and later overwritten by the network result. Drawing it does not set
        // dataLoaded.
        initViews();
        bindCalendarListeners();
        initCalendar();
        basicData = CheckInApi.getCachedBasicData();
        if (basicData != null) {
            renderBasicData(basicData);
        }
    }

    private void bindCalendarListeners() {
        monthCalendarView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            // setGestureEnabled is turned off while the month pager is dragging or settling, and
            // back on only at SCROLL_STATE_IDLE.
            @Override
            public void onPageScrollStateChanged(int state) {
                /**
                 * true   IDLE
                 * false  滑动中
                 */
                setGestureEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
        monthCalendarView
                .setOnCalendarListener(new OnCalendarListener() {
                    @Override
                    public void onDateClick(int year, int month, int day, boolean isLastMonth, boolean isNextMonth) {
                        // The calendar reports 1-based months, so one is subtracted to match
                        // Calendar's zero-based months. isLastMonth is passed as forceDialog, so a
                        // tapped day shown from the previous month always opens the detail dialog.
                        handleDateSelected(year, month - 1, day, isLastMonth);
                    }

                    @Override
                    public void onMonthChange(int oldYear, int oldMonth, final int year, final int month) {
                        // The header shows the 1-based month while the display fields store it
                        // zero-based. Example: paging to the third month gives month 3, header
                        // "…年3月", displayMonth 2, and the request is made with 2.
                        tv_select_date.setText(year + "年" + month + "月");
                        displayYear = year;
                        displayMonth = month - 1;
                        CheckInApi.getMonthData(getApplicationContext(), year, month - 1, new ApiCallback() {

                            @Override
                            public void onSuccess(Object response) {
                                CheckInMonthData data = (CheckInMonthData) response;
                                // renderMonthData ignores this response if the user has paged to
                                // another month before it arrives, because
                                // displayYear/displayMonth will have changed.
                                renderMonthData(year, month - 1, data);
                            }

                            @Override
                            public void onError(Object error) {
                                // The error object is cast to String. A null or empty message
                                // shows no toast.
                                String errorMessage = (String) error;
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    Toast.makeText(CheckInNewActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }


    private void initCalendar() {
        // Both the displayed month and today's date come from a single Calendar instance, so they
        // always agree at startup.
        Calendar calendar = Calendar.getInstance();
        displayYear = calendar.get(Calendar.YEAR);
        displayMonth = calendar.get(Calendar.MONTH);
        tv_select_date.setText(displayYear + "年" + (displayMonth + 1) + "月");

        todayYear = displayYear;
        todayMonth = displayMonth;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Requests data for the current month. The listener can receive basic data, month data and
        // products separately.
        CheckInApi.loadBasicData(getApplicationContext(), displayYear, displayMonth, false, new CheckInApi.CheckInBasicListener() {
            @Override
            public void onBasicData(CheckInBasicData data) {
                // Order matters: the data is stored and drawn, and dataLoaded is set before the
                // posted check-in runs. The reminder index is then mirrored to the switch and
                // persisted for checkInRemind.
                basicData = data;
                renderBasicData(basicData);
                dataLoaded = true;
                switch_checkRemind.setChecked(basicData.getSignremind() != 0);
                ConfigStore.put(getApplicationContext(), "checkInRemind1", basicData.getSignremind());
                // Posting defers the automatic sign-in until this callback returns. By the time it
                // runs, dataLoaded is already true, so checkIn's isDataReady guard passes. The
                // basicData field is read when the runnable runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!basicData.isSign()) {
                            checkIn();
                        }
                    }
                });
            }

            @Override
            public void onMonthData(int year, int month, CheckInMonthData data) {
                renderMonthData(year, month, data);
            }

            @Override
            public void onProductList(List<GoldMallProductItem> data) {
                // A null or empty list leaves the current products untouched. A new list is only
                // shown if an adapter is attached, which initViews has already done.
                if (data == null || data.isEmpty()) {
                    return;
                }
                products = data;
                if (rcv_mall.getAdapter() != null) {
                    rcv_mall.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private void initViews() {
        // Top padding equal to the status bar height keeps the app bar contents below the status
        // bar.
        appbar_checkIn.setPadding(0, DialogHelper.getStatusBarHeight(this), 0, 0);

        setSupportActionBar(toolbar_checkIn);
        toolbar_checkIn.setTitle("签到");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("签到");
        }
        toolbar_checkIn.setNavigationContentDescription(R.string.backward);
        toolbar_checkIn.setNavigationOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                onBackPressedSupport();
            }
        });

        // The fade formula is alpha = 1 - 2·|offset|/collapseDistance. Example with
        // collapseDistance 300px: an offset of -75 gives 0.5 and -150 gives 0. Offsets beyond
        // collapseDistance leave the alpha unchanged.
        collapseDistance = DialogHelper.dp2px(getApplicationContext(), 118);
        alphaScale = 1f / collapseDistance;

        appbar_checkIn.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) <= collapseDistance) {
                    ll_info.setAlpha(1 - Math.abs(verticalOffset) * alphaScale * 2);
                }
            }
        });

        // Draws the sign button label from cached data before the network load. With no cache,
        // updateSignText returns without changes.
        updateSignText(CheckInApi.getCachedBasicData());

        // The switch is only an indicator and is disabled for touch. Its state changes through the
        // tv_checkRemind dialog and the loaded basic data. It starts from the locally stored
        // reminder index.
        switch_checkRemind.setEnabled(false);
        int checkInRemind1 = ConfigStore.get(CheckInNewActivity.this, "checkInRemind1", 0);
        switch_checkRemind.setChecked(checkInRemind1 != 0);

        // Both dividers are 0.3dp thick and differ only in colour, matching the light and dark
        // themes.
        lightDivider = new com.jalvanex.ithome.views.DividerGridItemDecoration(this, DialogHelper.dp2px(this, 0.3f), Color.parseColor("#dddddd"));
        darkDivider = new com.jalvanex.ithome.views.DividerGridItemDecoration(this, DialogHelper.dp2px(this, 0.3f), Color.parseColor("#232323"));

        // A fixed two-column grid of four entries. Nested scrolling is off so the grid scrolls
        // with the enclosing NestedScrollView instead of on its own.
        final GridLayoutManager glm = new GridLayoutManager(this, 2);
        glm.setAutoMeasureEnabled(true);
        rcv_main_entry.setLayoutManager(glm);
        rcv_main_entry.setNestedScrollingEnabled(false);
        rcv_main_entry.setAdapter(new RecyclerView.Adapter<EntryViewHolder>() {
            @Override
            public void onBindViewHolder(final EntryViewHolder holder, int position) {
                // Each of the four positions gets its own icon, title, subtitle and title colour.
                // Positions past 3 are left as inflated.
                switch (position) {
                    case 0:
                        holder.logoImage.setImageDrawable(getResources().getDrawable(R.drawable.check_in_mall));
                        holder.titleText.setText("金币商城");
                        holder.descText.setText("积分换好礼");
                        holder.titleText.setTextColor(Color.parseColor("#ffa04b"));
                        break;
                    case 1:
                        holder.logoImage.setImageDrawable(getResources().getDrawable(R.drawable.check_in_task));
                        holder.titleText.setText("金币任务");
                        holder.descText.setText("如何赚金币");
                        holder.titleText.setTextColor(Color.parseColor("#37d0ae"));
                        break;
                    case 2:
                        holder.logoImage.setImageDrawable(getResources().getDrawable(R.drawable.check_in_lapin));
                        holder.titleText.setText("辣品APP");
                        holder.descText.setText("做任务赚金币");
                        holder.titleText.setTextColor(Color.parseColor("#e74737"));
                        break;
                    case 3:
                        holder.logoImage.setImageDrawable(getResources().getDrawable(R.drawable.check_in_qiyu));
                        holder.titleText.setText("旗鱼APP");
                        holder.descText.setText("做任务赚金币");
                        holder.titleText.setTextColor(Color.parseColor("#4b8fff"));
                        break;
                    default:
                        break;
                }
                holder.itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void doClick(View v) {
                        String btnName = "";
                        // The position is read at click time with getAdapterPosition rather than
                        // from the bound position. For a position outside 0–3 no action runs,
                        // btnName stays "", and the analytics event is still sent.
                        switch (holder.getAdapterPosition()) {
                            case 0:
                                GoldMallActivity.open(CheckInNewActivity.this);
                                btnName = "金币商城";
                                break;
                            case 1:
                                GoldTaskActivity.launch(CheckInNewActivity.this);
                                btnName = "金币任务";
                                break;
                            case 2:
                                // DialogHelper.openApp receives a package name and two addresses.
                                // The analytics label here differs from the displayed title,
                                // "辣品APP".
                                DialogHelper.openApp(CheckInNewActivity.this, "com.jalvanex.lapin", "lapin://shop.example/?appinsidepage=cointask", "http://shop.example/apps.htm");
                                btnName = "辣品App";
                                Analytics.onLapinClick(getApplicationContext(), "签到页面");
                                break;
                            case 3:
                                DialogHelper.openApp(CheckInNewActivity.this, "com.jalvanex.qiyubrowser", "qiyuopen://browser.example/?action=qiandao", "http://browser.example/wap/");
                                btnName = "旗鱼App";
                                break;
                        }
                        Analytics.onEvent(CheckInNewActivity.this, PAGE_NAME, new String[][]{{"btnName", btnName}});
                    }
                });
            }

            @Override
            public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_check_in_main_entry, parent, false);
                return new EntryViewHolder(view);
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });

        // A three-column product grid. Like the entry grid, it lets the NestedScrollView do the
        // scrolling.
        final GridLayoutManager gm = new GridLayoutManager(this, 3);
        gm.setAutoMeasureEnabled(true);
        rcv_mall.setLayoutManager(gm);

        rcv_mall.setNestedScrollingEnabled(false);

        rcv_mall.setAdapter(new RecyclerView.Adapter<ProductViewHolder>() {
            // Built once per adapter. It shows the thumbnail placeholder while loading, for an
            // empty URI and on failure, caches in memory and on disk, and fades images in over 500
            // ms.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.thumbnail)
                    .showImageForEmptyUri(R.drawable.thumbnail)
                    .showImageOnFail(R.drawable.thumbnail)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(500, true, true, false))
                    .build();


            @Override
            public void onBindViewHolder(final ProductViewHolder holder, int position) {

                GoldMallProductItem productItem = products.get(position);

                ImageLoader.getInstance().displayImage(productItem.getImgUrl(), holder.productImage, options);

                // Coin and money display independently. Example: coin 100 and money 5 show "100"
                // with the coin icon and "+ 5元". Coin 0 and money 5 hide the coin row and show
                // "5元" without the "+ " prefix. Both at 0 hide everything but the image and
                // button.
                if (productItem.getCoin() > 0) {
                    holder.coinText.setText(productItem.getCoin() + "");
                    holder.coinText.setVisibility(View.VISIBLE);
                    holder.coinIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.coinText.setVisibility(View.GONE);
                    holder.coinIcon.setVisibility(View.GONE);
                }

                if (productItem.getMoney() > 0) {
                    String prefix = productItem.getCoin() > 0 ? "+ " : "";
                    holder.priceText.setText(prefix + productItem.getMoney() + "元");
                    holder.priceText.setVisibility(View.VISIBLE);
                } else {
                    holder.priceText.setVisibility(View.GONE);
                }

                // Theme colours are applied on every bind, so rows rebound after a theme change
                // pick up the current theme.
                holder.buyButton.setBackgroundResource(ThemeHelper.getInstance().isColorReverse() ? R.drawable.ripple_effect_night : R.drawable.ripple_effect);
                holder.buyButton.setTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#C2C2C2" : "#535353"));
                holder.priceText.setTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#999999" : "#535353"));

                holder.buyButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void doClick(View v) {
                        openProduct(holder.getAdapterPosition());
                        Analytics.onEvent(CheckInNewActivity.this, PAGE_NAME, new String[][]{{"btnName", "金币商城商品"}});
                    }
                });
                // The button and the whole row share the same action and the same analytics label,
                // so a tap anywhere on the item opens the product.
                holder.itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void doClick(View v) {
                        openProduct(holder.getAdapterPosition());
                        Analytics.onEvent(CheckInNewActivity.this, PAGE_NAME, new String[][]{{"btnName", "金币商城商品"}});
                    }
                });
            }

            private void openProduct(int position) {
                // Opens the gold mall at the product's own URL, looked up by the adapter position
                // passed from the click.
                GoldMallActivity.openWithUrl(CheckInNewActivity.this, products.get(position).getUrl());
            }

            @Override
            public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_check_in_product, parent, false);
                return new ProductViewHolder(view);
            }

            @Override
            public int getItemCount() {
                // Returns 0 when the list is null.
                return products != null ? products.size() : 0;
            }
        });
    }

    private void renderBasicData(CheckInBasicData basicData) {
        // A null argument is ignored, so cached-data and reload callbacks can pass their value
        // straight in.
        if (basicData == null) {
            return;
        }

        updateSignText(basicData);

        tv_continuous.setText(String.valueOf(basicData.getCdays()));
        tv_max.setText(String.valueOf(basicData.getMdays()));

        tv_reCheck_count.setText(String.valueOf(basicData.getRecount()));
        tv_reCheck_rule.setText(basicData.getRule());
        tv_coin.setText(String.valueOf(basicData.getTotalcoin()));

        // The use-card button is shown only while the re-check card count is above zero. Example:
        // 0 cards hides it, 2 cards shows it.
        tv_reCheck_use.setVisibility(basicData.getRecount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void renderMonthData(int year, int month, CheckInMonthData data) {
        if (data == null) {
            return;
        }
        // Month data is applied only if it is for the month now on screen, both zero-based. This
        // guards against late responses after the user has paged away.
        if (year == displayYear && month == displayMonth) {
            monthCalendarView.setCheckInData(data.getData());
            monthCalendarView.setGiftData(data.getReward());
        }
    }

    private void updateSignText(CheckInBasicData basicData) {
        if (basicData == null) {
            return;
        }
        // Alpha is reset because checkIn fades tv_checkIn to 0 while a sign-in request runs. Every
        // successful or failed redraw of the label brings it back.
        tv_checkIn.setAlpha(1f);
        if (basicData.isSign()) {
            int remainDay = basicData.getRemainday();
            // A remaining-day count of 0 is shown as 7. Example: remainday 3 gives "再签3天有惊喜", and
            // remainday 0 gives "再签7天有惊喜".
            if (remainDay == 0) {
                remainDay = 7;
            }
            tv_checkIn.setText("再签" + remainDay + "天有惊喜");
        } else {
            // Before signing, the label shows the coins today's sign-in would add, taken from
            // basicData.getCoin().
            tv_checkIn.setText("今日签到+" + basicData.getCoin() + "金币");
        }
    }

    private void showSignResultDialog(CheckInEntity result) {
        // Each message entry becomes one dialog row, in the map's iteration order. Keys containing
        // "null" are blanked. A non-empty value makes a two-column row with an orange value, and
        // an empty value makes a single text row. Every row after the first gets a 16dp top
        // margin.
        List<View> items = new ArrayList<>();
        Map<String, String> message = result.getMessage();
        if (message != null) {
            int index = 0;
            for (Map.Entry<String, String> entry : message.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                key = key.contains("null") ? "" : key;
                View item = !TextUtils.isEmpty(value) ? createTwoColumnItem(key, value, index > 0, true, ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()), Color.parseColor("#fe9c00")) : createSingleColumnItem(key, index > 0, true, ThemeHelper.getInstance().getCoreTextColor(CheckInNewActivity.this));
                items.add(item);
                index++;
            }
        }

        CheckInDialogHelper.getBuilder()
                .setActivity(this)
                .setImgType(result.getItype())
                .setCoin(result.getCoin())
                .setTitle(result.getTitle())
                .setItems(items.toArray(new View[items.size()]))
                .setBtnType(result.getNtype())
                .setDetailUrl(result.getDetailurl())
                .setShareTitle(!TextUtils.isEmpty(result.getSharemsg().getTitle()) ? result.getSharemsg().getTitle() : basicData.getSharemsg().getTitle())
                .setShareContent(!TextUtils.isEmpty(result.getSharemsg().getContent()) ? result.getSharemsg().getContent() : basicData.getSharemsg().getContent())
                .setShareImg(!TextUtils.isEmpty(result.getSharemsg().getImg()) ? result.getSharemsg().getImg() : basicData.getSharemsg().getImg())
                .setShareUrl(!TextUtils.isEmpty(result.getSharemsg().getUrl()) ? result.getSharemsg().getUrl() : basicData.getSharemsg().getUrl())
                .setLapinChecked(basicData.isLapinsigned())
                .show(false);
    }

    private View createTwoColumnItem(CharSequence left, CharSequence right, boolean hasMoreTopMargin, boolean useColor, int leftColor, int rightColor) {
        View item = View.inflate(this, R.layout.dialog_check_in_item1, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The width fills the dialog and the height
        // wraps the text.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -2);
        if (hasMoreTopMargin) {
            params.topMargin =
                    DialogHelper.dp2px(getApplicationContext(), 16);
        }
        TextView tv_left = item.findViewById(R.id.tv_left);
        TextView tv_right = item.findViewById(R.id.tv_right);
        tv_left.setText(left);
        tv_right.setText(right);
        // Colours are applied only when useColor is set. Otherwise the layout's own text colours
        // stay.
        if (useColor) {
            tv_left.setTextColor(leftColor);
            tv_right.setTextColor(rightColor);
        }
        item.setLayoutParams(params);
        return item;
    }

    private View createSingleColumnItem(CharSequence text, boolean hasMoreTopMargin, boolean useColor, int color) {
        // The cast needs dialog_check_in_item2's root view to be a TextView. Otherwise the cast
        // throws ClassCastException.
        TextView item = (TextView) View.inflate(this, R.layout.dialog_check_in_item2, null);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -2);
        if (hasMoreTopMargin) {
            params.topMargin =
                    DialogHelper.dp2px(getApplicationContext(), 16);
        }
        item.setText(text);
        if (useColor) {
            item.setTextColor(color);
        }
        item.setLayoutParams(params);
        return item;
    }

    private void handleDateSelected(final int year, final int month, final int day, boolean forceDialog) {
        if (!isDataReady()) {
            return;
        }
        // Any date other than today, or any call with forceDialog, opens the detail dialog. Only
        // an unforced tap on today signs in. Example: tapping today goes to checkIn, tapping
        // yesterday opens the dialog, and checkIn's call with the next-reward date always opens
        // the dialog.
        if (year != todayYear || month != todayMonth || day != todayDay || forceDialog) {
            final CheckInDialogHelper.Builder builder = CheckInDialogHelper.getBuilder();
            // show(true) puts the dialog up at once with only the re-check card count. The rest is
            // filled in later by update() when the date detail arrives.
            builder
                    .setActivity(this)
                    .setReCheckCardCount(basicData.getRecount())
                    .show(true);
            CheckInApi.getDateDetail(getApplicationContext(), year, month, day, new ApiCallback() {

                @Override
                public void onSuccess(Object response) {
                    ClickDateEntity result = (ClickDateEntity) response;
                    List<View> items = new ArrayList<>();
                    Map<String, String> message = result.getMessage();
                    if (message != null) {
                        int index = 0;
                        for (Map.Entry<String, String> entry : message.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            key = key.contains("null") ? "" : key;
                            // Row values are red when the item type is 0 and orange otherwise.
                            // Keys use the theme's core text colour.
                            View item = !TextUtils.isEmpty(value) ? createTwoColumnItem(key, value, index > 0, true, ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()), Color.parseColor(result.getItype() == 0 ? "#e74737" : "#fe9c00")) : createSingleColumnItem(key, index > 0, true, ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
                            items.add(item);
                            index++;
                        }
                    }
                    builder
                            .setCoin(result.getCoin())
                            .setTitle(result.getTitle())
                            .setItems(items.toArray(new View[items.size()]))
                            .setImgType(result.getItype())
                            .setBtnType(result.getNtype())
                            .setDetailUrl(result.getDetailurl())
                            .setUseReCheckCardCallback(new CheckInDialogHelper.onUseReCheckCardCallback() {
                                @Override
                                public void onUse(FrameLayout fl_checkIn, TextView tv_checkIn, ProgressViewMe pb_checkIn, Dialog dialog) {
                                    // The dialog's button text decides the action. Text starting
                                    // with "使用" spends a re-check card on this date. Any other
                                    // text opens the gold mall, and a RESULT_OK return dismisses
                                    // the dialog and reloads only the basic data (for example, the
                                    // card count).
                                    if (tv_checkIn.getText().toString().startsWith("使用")) {
                                        performReCheck(year, month, day, fl_checkIn, tv_checkIn, pb_checkIn, builder);
                                    } else {
                                        startForResult(new ActivityResultCallback() {
                                            @Override
                                            public void onResult(int resultCode, Intent intent) {
                                                if (resultCode == Activity.RESULT_OK) {
                                                    builder.dismiss();
                                                    // This reload is called with year and month 0 and
                                                    // the flag true, and handles only onBasicData. The
                                                    // calendar is not redrawn from this call.
                                                    CheckInApi.loadBasicData(getApplicationContext(), 0, 0, true, new CheckInApi.CheckInBasicListener() {
                                                        @Override
                                                        public void onBasicData(CheckInBasicData basicData) {
                                                            CheckInNewActivity.this.basicData = basicData;
                                                            renderBasicData(basicData);
                                                        }

                                                        @Override
                                                        public void onMonthData(int year, int month, CheckInMonthData data) {

                                                        }

                                                        @Override
                                                        public void onProductList(List<GoldMallProductItem> data) {

                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            })
                            .setShareTitle(!TextUtils.isEmpty(result.getSharemsg().getTitle()) ? result.getSharemsg().getTitle() : basicData.getSharemsg().getTitle())
                            .setShareContent(!TextUtils.isEmpty(result.getSharemsg().getContent()) ? result.getSharemsg().getContent() : basicData.getSharemsg().getContent())
                            .setShareImg(!TextUtils.isEmpty(result.getSharemsg().getImg()) ? result.getSharemsg().getImg() : basicData.getSharemsg().getImg())
                            .setShareUrl(!TextUtils.isEmpty(result.getSharemsg().getUrl()) ? result.getSharemsg().getUrl() : basicData.getSharemsg().getUrl())
                            .update();
                }

                @Override
                public void onError(Object error) {
                    String errorMessage = (String) error;
                    // A failed detail request closes the placeholder dialog before the toast, so
                    // no half-filled dialog stays open.
                    builder.dismiss();
                    Toast.makeText(CheckInNewActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            checkIn();
        }
    }

    private boolean isDataReady() {
        // Requires both the first network load and a non-null basicData. Otherwise it shows an
        // "initialising" toast and callers return without acting.
        boolean result = dataLoaded && basicData != null;
        if (!result) {
            Toast.makeText(CheckInNewActivity.this, "初始化中，请稍后...", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    @OnClick(R.id.tv_today)
    public void backToToday() {
        // Delegates to the calendar view. The month change that follows, if any, arrives through
        // onMonthChange.
        monthCalendarView.backToToday();
    }

    @OnClick(R.id.fl_checkIn)
    public void checkIn() {
        if (!isDataReady()) {
            return;
        }
        // Whether today is signed is read from CheckInApi rather than from basicData.isSign().
        boolean signedToday = CheckInApi.isSignedToday();
        if (!signedToday) {
            // The label fades out, the progress view spins, and the button is disabled so repeated
            // taps cannot send a second request while this one runs.
            ObjectAnimator.ofFloat(tv_checkIn, "alpha", 1f, 0f)
                    .setDuration(250)
                    .start();
            pb_checkIn.start();
            fl_checkIn.setEnabled(false);
            // The displayed month is sent so that the month data returned with the result can be
            // drawn straight into the calendar.
            CheckInApi.signIn(getApplicationContext(), displayYear, displayMonth, new CheckInApi.CheckInSignListener() {
                @Override
                public void onSuccess(CheckInEntity result, CheckInMonthData monthData, CheckInBasicData basicData, String errorMessage) {
                    fl_checkIn.setEnabled(true);
                    // Coin listeners are notified. The new total is written to the user info and
                    // posted as a sticky CoinAmountEvent, which this activity's own
                    // onShowCoinAmount also receives. The label's alpha comes back through
                    // renderBasicData, which calls updateSignText.
                    EventBus.getDefault().post(new EventMessages.CoinRefreshEvent(getApplicationContext()));
                    if (basicData != null) {
                        CheckInNewActivity.this.basicData = basicData;
                        renderBasicData(CheckInNewActivity.this.basicData);
                        UserManager2.getInstance().getUserInfo().setCoin(CheckInNewActivity.this.basicData.getTotalcoin());
                        EventBus.getDefault().postSticky(new MeFragment.CoinAmountEvent(String.valueOf(CheckInNewActivity.this.basicData.getTotalcoin())));
                    }
                    showSignResultDialog(result);
                    if (monthData != null) {
                        renderMonthData(displayYear, displayMonth, monthData);
                    }
                    pb_checkIn.stop();
                }

                @Override
                public void onError(String errorMessage) {
                    Toast.makeText(CheckInNewActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    pb_checkIn.stop();
                    // On failure the label is redrawn from the previous basicData. updateSignText
                    // also restores the alpha that the fade set to 0.
                    updateSignText(basicData);
                    fl_checkIn.setEnabled(true);
                }
            });
        } else {
            try {
                // Once signed, tapping jumps to the next-reward date, parsed as yyyy-MM-dd, and
                // opens its dialog with forceDialog true. A value that fails to parse is caught
                // and only logged, so the tap then does nothing visible.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = f.parse(basicData.getNextreward());
                Calendar rewardDate = Calendar.getInstance();
                rewardDate.setTime(date);
                final int year = rewardDate.get(Calendar.YEAR);
                final int month = rewardDate.get(Calendar.MONTH);
                final int day = rewardDate.get(Calendar.DAY_OF_MONTH);
                handleDateSelected(year, month, day, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void performReCheck(final int year, final int month, final int day, FrameLayout fl, TextView tv, ProgressViewMe pb, final CheckInDialogHelper.Builder builder) {
        // Works on the dialog's own button, text and progress views passed in through onUse, not
        // on this activity's sign button.
        ObjectAnimator.ofFloat(tv, "alpha", 1f, 0f)
                .setDuration(250)
                .start();
        pb.start();
        fl.setEnabled(false);
        // The chosen date and the displayed month are both sent, so the returned month data can be
        // drawn for the month on screen.
        CheckInApi.reCheckIn(this.getApplicationContext(), year, month, day, this.displayYear, this.displayMonth, new CheckInApi.ReCheckListener() {
            @Override
            public void onSuccess(ReCheckInEntity result, @Nullable CheckInMonthData data, @Nullable CheckInBasicData basicData, String errorMessage) {
                builder.dismiss();
                // On success the dialog is dismissed and the message string passed to onSuccess is
                // shown as a toast. Month data, basic data and a coin refresh follow, each only
                // when present.
                Toast.makeText(CheckInNewActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                if (data != null) {
                    renderMonthData(displayYear, displayMonth, data);
                }
                if (basicData != null) {
                    CheckInNewActivity.this.basicData = basicData;
                    renderBasicData(CheckInNewActivity.this.basicData);
                    EventBus.getDefault().post(new EventMessages.CoinRefreshEvent(getApplicationContext()));
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On failure the dialog stays open and its button is restored: spinner stopped,
                // button enabled again and text made visible.
                Toast.makeText(CheckInNewActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                pb.stop();
                fl.setEnabled(true);
                tv.setAlpha(1f);
            }
        });
    }

    private void startForResult(ActivityResultCallback callback) {
        // Opens the gold mall at basicData's URL with request code 100. The result goes to the
        // given callback, not to onActivityResult.
        startActivityForResultWithCallback(GoldMallActivity.createIntent(this, basicData.getUrl()), 100, callback);
    }

    @OnClick(R.id.tv_reCheck_use)
    public void reCheckUse() {
        if (!isDataReady()) {
            return;
        }
        // Opens the placeholder dialog first, as handleDateSelected does, then fills it from the
        // re-check card info. The target date comes from that response, not from a tap.
        final CheckInDialogHelper.Builder builder = CheckInDialogHelper.getBuilder();
        builder
                .setActivity(this)
                .setReCheckCardCount(basicData.getRecount())
                .show(true);
        CheckInApi.getReCheckCardInfo(getApplicationContext(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                UseReCheckCardEntity result = (UseReCheckCardEntity) response;
                List<View> items = new ArrayList<>();
                Map<String, String> message = result.getMessage();
                if (message != null) {
                    int index = 0;
                    for (Map.Entry<String, String> entry : message.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        key = key.contains("null") ? "" : key;
                        View item = !TextUtils.isEmpty(value) ? createTwoColumnItem(key, value, index > 0, true, ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()), Color.parseColor(result.getItype() == 0 ? "#e74737" : "#fe9c00")) : createSingleColumnItem(key, index > 0, true, ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
                        items.add(item);
                        index++;
                    }
                }
                // The date is parsed as yyyy-MM-dd and split into zero-based Calendar fields for
                // performReCheck. On ParseException, update() is skipped and the stack trace is
                // only printed.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    Date date = f.parse(result.getDate());
                    Calendar rewardDate = Calendar.getInstance();
                    rewardDate.setTime(date);
                    final int year = rewardDate.get(Calendar.YEAR);
                    final int month = rewardDate.get(Calendar.MONTH);
                    final int day = rewardDate.get(Calendar.DAY_OF_MONTH);
                    builder
                            .setTitle(result.getTitle())
                            .setItems(items.toArray(new View[items.size()]))
                            .setImgType(result.getItype())
                            .setBtnType(result.getNtype())
                            .setDetailUrl(result.getDetailurl())
                            .setUseReCheckCardCallback(new CheckInDialogHelper.onUseReCheckCardCallback() {
                                @Override
                                public void onUse(FrameLayout fl_checkIn, TextView tv_checkIn, ProgressViewMe pb_checkIn, Dialog dialog) {
                                    // Same branch as in handleDateSelected: "使用" spends a card,
                                    // and any other text goes to the gold mall and then reloads
                                    // basic data on RESULT_OK.
                                    if (tv_checkIn.getText().toString().startsWith("使用")) {
                                        performReCheck(year, month, day, fl_checkIn, tv_checkIn, pb_checkIn, builder);
                                    } else {
                                        startForResult(new ActivityResultCallback() {
                                            @Override
                                            public void onResult(int resultCode, Intent intent) {
                                                if (resultCode == Activity.RESULT_OK) {
                                                    builder.dismiss();
                                                    CheckInApi.loadBasicData(getApplicationContext(), 0, 0, true, new CheckInApi.CheckInBasicListener() {
                                                        @Override
                                                        public void onBasicData(CheckInBasicData basicData) {
                                                            CheckInNewActivity.this.basicData = basicData;
                                                            renderBasicData(basicData);
                                                        }

                                                        @Override
                                                        public void onMonthData(int year, int month, CheckInMonthData data) {

                                                        }

                                                        @Override
                                                        public void onProductList(List<GoldMallProductItem> data) {

                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            })
                            .update();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                String errorMessage = (String) error;
                // A failed request closes the placeholder dialog before showing the error.
                builder.dismiss();
                Toast.makeText(CheckInNewActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.tv_reCheck_get)
    public void reCheckGet() {
        if (!isDataReady()) {
            return;
        }
        // Sends the user to the gold mall. On RESULT_OK only the basic data is reloaded, which
        // updates the card count and coin total on screen.
        startForResult(new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                if (resultCode == Activity.RESULT_OK) {
                    CheckInApi.loadBasicData(getApplicationContext(), 0, 0, true, new CheckInApi.CheckInBasicListener() {
                        @Override
                        public void onBasicData(CheckInBasicData basicData) {
                            CheckInNewActivity.this.basicData = basicData;
                            renderBasicData(basicData);
                        }

                        @Override
                        public void onMonthData(int year, int month, CheckInMonthData data) {

                        }

                        @Override
                        public void onProductList(List<GoldMallProductItem> data) {

                        }
                    });
                }
            }
        });
    }

    @OnClick(R.id.tv_checkRemind)
    public void checkInRemind() {
        // Preselects the stored reminder index, defaulting to 0. The one-element array lets the
        // choice listener record a new pick that the confirm listener reads.
        int checkInRemind1 = ConfigStore.get(CheckInNewActivity.this, "checkInRemind1", 0);
        final int[] selected = {checkInRemind1};
        DialogHelper.getDialogBuilder(this)
                .setTitle("设定签到提醒时间")
                .setSingleChoiceItems(remindTimes.toArray(new String[remindTimes.size()]), checkInRemind1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server is called only when the pick differs from the stored index.
                        // The new index is saved and the switch updated only after the server
                        // accepts it. Cancel discards the pick.
                        if (selected[0] != checkInRemind1) {
                            CheckInApi.setRemindTime(CheckInNewActivity.this.getApplicationContext(), selected[0], new ApiCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    ConfigStore.put(CheckInNewActivity.this.getApplicationContext(), "checkInRemind1", selected[0]);
                                    switch_checkRemind.setChecked(selected[0] != 0);
                                    Toast.makeText(CheckInNewActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Object error) {
                                    Toast.makeText(CheckInNewActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Runs on the main thread. Being sticky, it also receives the most recently posted
     * CoinAmountEvent at registration, including the one checkIn posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShowCoinAmount(MeFragment.CoinAmountEvent event) {
        tv_coin.setText(event.coinAmount);
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // Called when the status bar or theme needs refreshing. Every themed colour, alpha and
        // drawable on the screen is set again here for the normal or reversed theme.
        boolean colorReverse = ThemeHelper.getInstance().isColorReverse();

        DialogHelper.setStatusBarMode(this, 2);

        // In the reversed theme the app bar and the gradient buttons are drawn at 0.8 alpha
        // instead of fully opaque.
        appbar_checkIn.setAlpha(!colorReverse ? 1f : 0.8f);
        toolbar_checkIn.setNavigationIcon(!colorReverse ? R.drawable.backward_btn : R.drawable.backward_btn_night);
        ll_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ll_calendar.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ((CardView) findViewById(R.id.check_in_card_2)).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ((CardView) findViewById(R.id.check_in_card_3)).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        EdgeGlowHelper.setEdgeGlowColor(sv_container, ThemeHelper.getInstance().getColorAccent());

        // Both dividers are removed before one is added, so repeated refreshes leave exactly one
        // decoration on the entry grid.
        rcv_main_entry.removeItemDecoration(lightDivider);
        rcv_main_entry.removeItemDecoration(darkDivider);
        rcv_main_entry.addItemDecoration(colorReverse ? darkDivider : lightDivider);

        ((TextView) findViewById(R.id.tv_aera_title)).setTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#c2c2c2" : "#535353"));
        findViewById(R.id.v_divider).setBackgroundColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#232323" : "#dddddd"));

        applyCheckInTheme(colorReverse);

        // The progress drawable is forced to white with SRC_OVER, so it shows against the gradient
        // button in both themes.
        pb_checkIn.mProgressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_OVER);
        tv_select_date.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        applyCalendarTheme(colorReverse);

        // The re-check card's top, middle and bottom take the window colour, while the two
        // semicircles below take the grey page background.
        DialogHelper.tintDrawable(rl_reCheck_top.getBackground(), ThemeHelper.getInstance().getWindowBackgroundColor());
        DialogHelper.tintDrawable(rl_reCheck_bottom.getBackground(), ThemeHelper.getInstance().getWindowBackgroundColor());
        rl_reCheck_middle.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_reCheck_count_tip.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        view_dash.setBackgroundResource(!colorReverse ? R.drawable.dash_line_for_check_in : R.drawable.dash_line_for_check_in_night);
        tv_reCheck_rule.setTextColor(ThemeHelper.getInstance().getDescTextColor(getApplicationContext()));

        DialogHelper.tintDrawable(view_semicircle_left.getBackground(), ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        DialogHelper.tintDrawable(view_semicircle_right.getBackground(), ThemeHelper.getInstance().getWindowBackgroundGreyColor());

        // The switch's thumb and track colours are the same in both themes. The on-track is the
        // red tone at half strength through ColorUtil.
        switch_checkRemind.setThumbColors(Color.parseColor("#e74737"), Color.WHITE);
        switch_checkRemind.setTrackColors(ColorUtil.getColor(Color.parseColor("#e74737"), 0.5f), Color.parseColor("#E1E1E1"));
        tv_checkRemind.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
    }

    private void applyCheckInTheme(boolean colorReverse) {
        // The "today" chip and the calendar's today cell share the same two background colours, so
        // they match in each theme.
        tv_today.getBackground().setColorFilter(Color.parseColor(!colorReverse ? "#f4f5f6" : "#393939"), PorterDuff.Mode.SRC_OVER);
        tv_today.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));

        // Repaints the same gradient on each refresh. The buttons' alpha is then lowered to 0.8 in
        // the reversed theme.
        DialogHelper.setGradientBackground(fl_checkIn, COLOR_GRADIENT_START, COLOR_GRADIENT_END);
        DialogHelper.setGradientBackgroundColors(tv_reCheck_use, new int[]{COLOR_GRADIENT_START, COLOR_GRADIENT_END});
        DialogHelper.setGradientBackgroundColors(tv_reCheck_get, new int[]{COLOR_GRADIENT_START, COLOR_GRADIENT_END});

        fl_checkIn.setAlpha(!colorReverse ? 1f : 0.8f);
        tv_reCheck_use.setAlpha(!colorReverse ? 1f : 0.8f);
        tv_reCheck_get.setAlpha(!colorReverse ? 1f : 0.8f);
    }

    private void applyCalendarTheme(boolean colorReverse) {
        // Past days use the additional text colour and upcoming days the core colour. Today's cell
        // background and the gift flag alpha follow the theme.
        monthCalendarView.getThemeBuilder()
                .setPastTextColor(ThemeHelper.getInstance().getAdditionalTextColor(getApplicationContext()))
                .setComingTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()))
                .setTodayBGColor(Color.parseColor(!colorReverse ? "#f4f5f6" : "#393939"))
                .setFlagGiftImgAlpha(!colorReverse ? 1f : 0.8f)
                .build();
    }

    /**
     * Caches the views of one product row, found by id in list_item_check_in_product, for the mall
     * adapter.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView coinText;
        TextView priceText;
        TextView buyButton;
        ImageView coinIcon;

        ProductViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.iv_pic);
            coinText = itemView.findViewById(R.id.tv_coin_num);
            priceText = itemView.findViewById(R.id.tv_price);
            buyButton = itemView.findViewById(R.id.btn_view);
            coinIcon = itemView.findViewById(R.id.iv_me_coinSmall);
        }
    }

    /**
     * Caches the title, subtitle and logo views of one entry in the two-column grid.
     */
    class EntryViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView descText;
        ImageView logoImage;

        EntryViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            logoImage = (ImageView) itemView.findViewById(R.id.iv_logo);
        }
    }
}
