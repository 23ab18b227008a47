/*
 * Shows one of four calendar lists inside a NewsCalendarActivity: pushes, news, events or read
 * history, chosen by the "type" argument. Loading goes over EventBus. loadData posts a
 * CalendarDataLoader request, and the matching @Subscribe handler gets a *DataEvent back. It then
 * shows the list, the no-data layout, or an error view with a retry. The day lists accept a result
 * only for the activity's currently selected date. The events list works per month:
 * onChangeEventsData cancels the request held in mLoadTask before posting a new one, and
 * onRefreshEventData first deletes that month's cache. The bus is registered from onCreateView
 * until onDestroyView, so handlers only run while the views are bound.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CalendarDataLoader;
import com.jalvanex.ithome.adapters.CalendarRVAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.base.NetworkHolder;
import com.jalvanex.ithome.database.ReadHistoryEntity;
import com.jalvanex.ithome.entities.CalendarDataEntity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.EventDetailWebActivity;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsCalendarActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.NewsTopicActivity;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

// Type 0: Push
// Type 1: News
// Type 2: Events
// Type 3: History
public class CalendarFragment extends BaseFragment {
    /**
     * Values of the "type" argument. Every instance receives every bus event, and each handler
     * returns early unless mType matches its kind.
     */
    public static final int TYPE_PUSH = 0;
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_EVENTS = 2;
    public static final int TYPE_HISTORY = 3;
    /**
     * Bound in onCreateView by ButterKnife and set to null by unbind in onDestroyView, which
     * unregisters from the bus first.
     */
    @BindView(R.id.swl_calendar)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.rv_calendar)
    RecyclerView mRecyclerView;
    @BindView(R.id.pb_calendar)
    ProgressViewMe mProgress;
    @BindView(R.id.ll_calendar_noData)
    LinearLayout mNoDataLayout;
    @BindView(R.id.tv_calendar_noData)
    TextView mNoDataTV;
    @BindView(R.id.iv_calendar_noData)
    ImageView mNoDataIV;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.view_reload)
    View view_reload;

    private int mType;
    /**
     * Starts true so the first onSupportVisible loads the day lists. It is cleared when a day
     * request is posted and set again through setNeedReload.
     */
    private boolean mNeedLoad = true;
    private CalendarRVAdapter mAdapter;
    private DividerItemDecoration mItemDecoration;
    private Unbinder mUnbinder;
    /**
     * Latest events request, kept so a later month change can flag it cancelled. It is null once a
     * result arrives.
     */
    private NetworkHolder mLoadTask;

    public int getType() {
        return mType;
    }

    /**
     * For day lists, the old list is hidden at once so it is not shown until the reload finishes.
     * The events list stays visible because it spans a month and loadData(false) only scrolls it.
     * This touches mRecyclerView, so it is only valid while the view is bound.
     */
    public void setNeedReload(boolean needReload) {
        mNeedLoad = needReload;
        if (needReload && mType != TYPE_EVENTS) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "type" key yields Bundle.getInt's default of 0, which is TYPE_PUSH.
        mType = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_calendar, container, false);
        mUnbinder = ButterKnife.bind(this, contentView);
        // A trigger distance this large keeps pull-to-refresh from ever firing.
        mSwipeRefresh.setDistanceToTriggerSync(99999);

        if (mType == TYPE_EVENTS) {
            mNoDataTV.setText("本月暂无事件");
            // The 360dp bottom padding lets even the last events scroll up toward the top when
            // loadData scrolls to the selected day.
            mRecyclerView.setPadding(0, 0, 0, CommonUtils.dpToPx(getContext(), 360.0F));
        } else if (mType == TYPE_HISTORY) {
            mNoDataTV.setText("暂无浏览历史");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getContext()));
        // The adapter starts empty; the result handlers fill it with setNewData.
        mRecyclerView.setAdapter(mAdapter = new CalendarRVAdapter(null));

        mAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                CalendarDataEntity item = (CalendarDataEntity) adapter.getItem(position);
                switch (item.getItemType()) {
                    case 0:
                    case 1:
                    case 4:
                        IthomeRssItem.commonNewsClickJump(activity, item.getIthomeRssItem());
                        ((TextView) view.findViewById(R.id.lisItem_textView_title)).setTextColor(ThemeHelper.getInstance().getListTitleClickedColor());

                        EventTracker.sendBtnClick(getContext(), "newsCalendarItemClick", "要闻推送/当日新闻");
                        break;
                    case 2:
                        String webUrl = ServerInterfaceHelper.getInstance().get("eventDetailWeb");
                        // If the server config has no "eventDetailWeb" URL, the native detail
                        // activity is opened instead.
                        if (!TextUtils.isEmpty(webUrl)) {
                            try {
                                // The event entity is serialised with Gson and re-parsed into a
                                // JSONObject for the web page. On a JSONException the trace is
                                // printed and nothing opens, but the click is still tracked.
                                UriJumpHelper.handleJSSDKUrlJUmp(activity, webUrl, new JSONObject(new Gson().toJson(item.getEventEntity())));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            EventDetailWebActivity.start(activity, item.getEventEntity());
                        }
                        EventTracker.sendBtnClick(getContext(), "newsCalendarItemClick", "事件");
                        break;
                    case 3:
                        ReadHistoryEntity history = item.getHistoryEntity();
                        if (history.getIsTopic()) {
                            NewsTopicActivity.start(activity, history.getNewsID());
                        } else {
                            if (history.getIsLive()) {
                                LiveActivity.start(activity, history.getNewsID());
                            } else {
                                NewsInfoActivity.startWithNewsId(activity, history.getNewsID());
                            }
                        }

                        EventTracker.sendBtnClick(getContext(), "newsCalendarItemClick", "浏览历史");
                        break;
                }
            }
        });

        // Registering also delivers the sticky ViewFlags to onChangeMode at once, so theme colours
        // and the divider are set before any data arrives.
        EventBus.getDefault().register(this);

        // With true, only the events and push lists start loading here. News and history wait for
        // onSupportVisible, since mNeedLoad is still true for them.
        loadData(true);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mUnbinder.unbind();
    }

    @Override
    public void onSupportVisible() {
        // Runs the pending reload, if any, each time the fragment becomes visible. After a
        // first-time push load has cleared mNeedLoad, the request is not posted twice.
        super.onSupportVisible();
        if (mNeedLoad) {
            loadData(false);
        }
    }

    /**
     * The host activity must be a NewsCalendarActivity. With isFirstTime true, it posts the
     * initial events or push request. With false, the events list only scrolls to the selected
     * day, while the day lists reset their views, show the spinner and post a request for the
     * selected date.
     */
    public void loadData(boolean isFirstTime) {
        NewsCalendarActivity activity = (NewsCalendarActivity) getActivity();
        if (!isFirstTime) {
            if (mType == TYPE_EVENTS) {
                int day = activity.getSelectedDay();
                int scrollPosition = -1;
                // Picks the first item whose event falls on the selected day and skips items
                // without an event. For example, with day 15 selected and events on days 3, 15, 15
                // at positions 0–2, it scrolls to position 1. If none match, it does not scroll.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    CalendarDataEntity event = (CalendarDataEntity) mAdapter.getItem(i);
                    if (event.getEventEntity() != null && event.getEventEntity().getDay() == day) {
                        scrollPosition = i;
                        break;
                    }
                }
                if (scrollPosition >= 0) {
                    final int position = scrollPosition;
                    // The scroll runs after 300 ms. The null check covers the view being unbound
                    // in the meantime.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecyclerView != null)
                                mRecyclerView.smoothScrollToPosition(position);
                        }
                    }, 300);
                }
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.GONE);
                rl_loadFail.removeAllViews();
                view_reload.setVisibility(View.GONE);
                mProgress.start();

                // Cleared before posting, so becoming visible again while the request is pending
                // does not post it a second time.
                mNeedLoad = false;
                // TYPE_EVENTS never reaches this switch, so it has no case here.
                switch (mType) {
                    case TYPE_HISTORY:
                        EventBus.getDefault().post(new CalendarDataLoader.DayRequest(activity, activity.getSelectedYear(), activity.getSelectedMonth(), activity.getSelectedDay()));
                        break;
                    case TYPE_NEWS:
                        EventBus.getDefault().post(new CalendarDataLoader.NewsDayRequest(activity, activity.getSelectedYear(), activity.getSelectedMonth(), activity.getSelectedDay()));
                        break;
                    case TYPE_PUSH:
                        EventBus.getDefault().post(new CalendarDataLoader.PushDayRequest(activity, activity.getSelectedYear(), activity.getSelectedMonth(), activity.getSelectedDay()));
                        break;
                }
            }
        } else {
            if (mType == TYPE_EVENTS) {
                // Kept in mLoadTask so onChangeEventsData can cancel it. mNeedLoad is not cleared
                // for events, but later visible calls only scroll.
                mLoadTask = new CalendarDataLoader.EventRequest(activity, activity.getSelectedYear(), activity.getSelectedMonth(), activity.getSelectedDay());
                EventBus.getDefault().post(mLoadTask);
                mRecyclerView.setVisibility(View.GONE);
                mProgress.start();
            } else if (mType == TYPE_PUSH) {
                EventBus.getDefault().post(new CalendarDataLoader.PushDayRequest(activity, activity.getSelectedYear(), activity.getSelectedMonth(), activity.getSelectedDay()));
                mRecyclerView.setVisibility(View.GONE);
                mProgress.start();
                mNeedLoad = false;
            }
        }
    }

    /**
     * Retry target for the day lists' error view; it goes through the full reset path in
     * loadData(false).
     */
    private void retryLoad(){
        loadData(false);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPushData(PushDataEvent event) {
        if (mType != TYPE_PUSH)
            return;
        NewsCalendarActivity activity = (NewsCalendarActivity) getActivity();
        if (event.year == activity.getSelectedYear() && event.month == activity.getSelectedMonth() && event.day == activity.getSelectedDay()) {
            mProgress.stop();
            if (event.pushes != null) {
                rl_loadFail.removeAllViews();
                view_reload.setVisibility(View.GONE);

                if (!event.pushes.isEmpty()) {
                    mAdapter.setNewData(event.pushes);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                LoadFailHelper.showErrorView(this.activity, rl_loadFail, view_reload, new LoadFailHelper.ClickCallback() {
                    @Override
                    public void onClick() {
                        retryLoad();
                    }
                });
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNewsData(NewsDataEvent event) {
        if (mType != TYPE_NEWS)
            return;
        NewsCalendarActivity activity = (NewsCalendarActivity) getActivity();
        if (event.year == activity.getSelectedYear() && event.month == activity.getSelectedMonth() && event.day == activity.getSelectedDay()) {
            mProgress.stop();
            if (event.news != null) {
                rl_loadFail.removeAllViews();
                view_reload.setVisibility(View.GONE);

                if (!event.news.isEmpty()) {
                    mAdapter.setNewData(event.news);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                LoadFailHelper.showErrorView(this.activity, rl_loadFail, view_reload, new LoadFailHelper.ClickCallback() {
                    @Override
                    public void onClick() {
                        retryLoad();
                    }
                });
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEventsData(final EventsDataEvent event) {
        if (mType != TYPE_EVENTS)
            return;
        mProgress.stop();
        mLoadTask = null;
        if (event.events != null) {
            rl_loadFail.removeAllViews();
            view_reload.setVisibility(View.GONE);

            if (!event.events.isEmpty()) {
                mAdapter.setNewData(event.events);
                mRecyclerView.setVisibility(View.VISIBLE);
                // Only a non-empty list is forwarded to the activity through CalendarDataEvent.
                EventBus.getDefault().post(new NewsCalendarActivity.CalendarDataEvent(event.events));
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            LoadFailHelper.showErrorView(activity, rl_loadFail, view_reload, new LoadFailHelper.ClickCallback() {
                @Override
                public void onClick() {
                    onChangeEventsData(new ChangeEventsEvent(event.year, event.month));
                }
            });
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onChangeEventsData(ChangeEventsEvent changeEvent) {
        if (mType != TYPE_EVENTS)
            return;
        if (mLoadTask != null) {
            // Marks the superseded request cancelled before the new one replaces it in mLoadTask.
            mLoadTask.cancelled = true;
            mLoadTask = null;
        }
        mRecyclerView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        mProgress.start();
        // Events load per month, so the day is fixed to 1.
        mLoadTask = new CalendarDataLoader.EventRequest(getContext(), changeEvent.year, changeEvent.month, 1);
        EventBus.getDefault().post(mLoadTask);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowReadHistoryData(ReadHistoryDataEvent event) {
        if (mType != TYPE_HISTORY)
            return;
        NewsCalendarActivity activity = (NewsCalendarActivity) getActivity();
        if (event.year == activity.getSelectedYear() && event.month == activity.getSelectedMonth() && event.day == activity.getSelectedDay()) {
            mProgress.stop();
            if (event.history != null) {
                rl_loadFail.removeAllViews();
                view_reload.setVisibility(View.GONE);

                if (!event.history.isEmpty()) {
                    mAdapter.setNewData(event.history);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                LoadFailHelper.showErrorView(this.activity, rl_loadFail, view_reload, new LoadFailHelper.ClickCallback() {
                    @Override
                    public void onClick() {
                        retryLoad();
                    }
                });
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEventData(RefreshEventsEvent refreshEvent) {
        if (mType != TYPE_EVENTS)
            return;
        int year = refreshEvent.year, month = refreshEvent.month;
        Calendar calendar = Calendar.getInstance();
        if (year == 0) {
            year = calendar.get(Calendar.YEAR);
        }
        if (month == 0) {
            month = calendar.get(Calendar.MONTH) + 1;
        }
        String toPath = CachePaths.getEventsPath(context, year, month);
        CommonUtils.deleteRecursively(new File(toPath));
        if (isVisible() && ((NewsCalendarActivity) activity).getMonthViewYear() == year && ((NewsCalendarActivity) activity).getMonthViewMonth() == month) {
            onChangeEventsData(new ChangeEventsEvent(year, month));
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        mNoDataTV.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getContext()));
        mNoDataIV.setImageResource(ThemeHelper.getInstance().getNoPostTipResource());
        mAdapter.notifyDataSetChanged();

        mRecyclerView.removeItemDecoration(mItemDecoration);
        int commonMarginLeftRight = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        mItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, viewFlags.enabled ? R.drawable.line_divider_night : R.drawable.line_divider, commonMarginLeftRight, commonMarginLeftRight);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mProgress.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(),
                PorterDuff.Mode.SRC_OVER);
    }

    /**
     * Result of a push day request. A null list means the load failed and an empty list means no
     * pushes. year, month and day are matched against the activity's selected date.
     */
    public static class PushDataEvent {
        public int year, month, day;
        public List<CalendarDataEntity> pushes;

        public PushDataEvent(int year, int month, int day, List<CalendarDataEntity> pushes) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.pushes = pushes;
        }
    }

    /**
     * Result of a news day request; null and empty lists have the same meaning as in
     * PushDataEvent.
     */
    public static class NewsDataEvent {
        public int year, month, day;
        public List<CalendarDataEntity> news;

        public NewsDataEvent(int year, int month, int day, List<CalendarDataEntity> news) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.news = news;
        }
    }

    /**
     * Result of a month's events request. A null list means failure.
     */
    public static class EventsDataEvent {
        public int year, month;
        public List<CalendarDataEntity> events;

        public EventsDataEvent(int year, int month, List<CalendarDataEntity> events) {
            this.year = year;
            this.month = month;
            this.events = events;
        }
    }

    /**
     * Result of a read-history day request; null and empty lists have the same meaning as in
     * PushDataEvent.
     */
    public static class ReadHistoryDataEvent {
        public int year, month, day;
        public List<CalendarDataEntity> history;

        public ReadHistoryDataEvent(int year, int month, int day, List<CalendarDataEntity> history) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.history = history;
        }
    }

    /**
     * Asks the events fragment to load the given month; it is also built internally for retry and
     * refresh.
     */
    public static class ChangeEventsEvent {
        public int year, month;

        public ChangeEventsEvent(int year, int month) {
            this.year = year;
            this.month = month;
        }
    }

    /**
     * Clears the cached events for a month and reloads them if that month is shown. A 0 year or
     * month means the current one.
     */
    public static class RefreshEventsEvent {
        public int year, month;

        public RefreshEventsEvent(int year, int month) {
            this.year = year;
            this.month = month;
        }
    }
}
