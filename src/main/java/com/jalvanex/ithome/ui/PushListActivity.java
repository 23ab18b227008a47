/*
 * Shows the pushed news items whose ids arrive in the "newsIds" intent extra, and fetches them off
 * the main thread through EventBus. initialize binds the views, registers for events and calls
 * loadPushList, which posts a PushRequestEvent. The ASYNC subscriber fetches and parses the list,
 * then posts a PushResultEvent that the MAIN subscriber hands to the adapter. The sticky
 * ThemeChangeEvent subscriber recolours the background, rows, divider and spinner. Tapping a row
 * opens NewsInfoActivity for that item's news id.
 */
package com.jalvanex.ithome.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.managers.LapinApi;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.base.BaseItemAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推送文章列表页面
 */

public class PushListActivity extends BaseToolBarActivity {

    @BindView(R.id.rl_pushList_main)
    RelativeLayout rl_pushList_main;
    @BindView(R.id.rv_pushList)
    RecyclerView rv_pushList;

    @BindView(R.id.pb_pushList)
    ProgressViewMe pb_pushList;

    private PushListAdapter adapter;

    private DividerItemDecoration itemDecoration;

    /**
     * Sent as-is as the newsids query value; never null once readNewsIdsExtra has run.
     */
    private String newsIds;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        inflateContentLayout(R.layout.activity_push_list);
        ButterKnife.bind(this);

        // Registration comes before setupRecyclerView, so a sticky theme event can be delivered
        // while adapter is still null, which onChangeMode checks for.
        EventBus.getDefault().register(this);

        loadPushList();

    }

    private void loadPushList() {

        // Must run before the request is posted, because the background fetch reads this field.
        readNewsIdsExtra();

        setupRecyclerView();

        pb_pushList.start();

        // The subscriber builds its URL from the activity's newsIds field, not from the event's
        // copy.
        EventBus.getDefault().post(new PushRequestEvent(newsIds));

    }

    private void setupRecyclerView() {
        setToolbarTitle("推送列表");
        rv_pushList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Starts with no data; rows appear only once onShowListData receives a non-empty result.
        rv_pushList.setAdapter(adapter = new PushListAdapter(null));

        adapter.setOnItemClickListener(new BaseItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                IthomeRssItem item = (IthomeRssItem) adapter.getItem(position);
                startActivity(NewsInfoActivity.createFlagsIntent(PushListActivity.this, item.getNewsid(), false, true));
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
    }

    private void readNewsIdsExtra() {

        newsIds = getIntent().getStringExtra("newsIds");

        if (newsIds == null) {
            // A missing extra becomes an empty string, so the URL ends in "?newsids=" instead of
            // "?newsids=null".
            newsIds = "";
        }

    }

    @Override
    public void onStatusBarRefresh() {
        CommonUtils.applyStatusBarStyle(this);
    }

    /**
     * Runs on an EventBus background thread, so the blocking HTTP call stays off the UI thread.
     * Any failure in the fetch or the parse still posts an empty list, so the spinner always
     * stops.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetListData(PushRequestEvent event) {

        String url = ServerInterfaceHelper.getInstance().get("newsPushList") + "?newsids=" + newsIds;
        List<IthomeRssItem> list = null;
        try {
            String response = HttpUtils.fetchWithTimeout(url, 10000);
            list = LapinApi.getInstance().parseNewsList(this.getApplicationContext(), response);
        } catch (Exception ignored) {
        }

        if (list == null)
            list = new ArrayList<>();

        EventBus.getDefault().post(new PushResultEvent(list));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowListData(PushResultEvent event) {
        // The spinner stops on every result, but an empty list leaves the adapter's current rows
        // in place.
        pb_pushList.stop();
        if (!event.newsList.isEmpty())
            adapter.setNewData(event.newsList);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ThemeChangeEvent event) {

        rl_pushList_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // The old divider is removed before the recoloured one is added, so repeated theme changes
        // do not stack dividers.
        rv_pushList.removeItemDecoration(itemDecoration);
        rv_pushList.addItemDecoration(itemDecoration = new DividerItemDecoration(getApplicationContext(),
                1, !event.isNightMode ? R.drawable.line_divider : R.drawable.line_divider_night));

        pb_pushList.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);

    }

    /**
     * EventBus matches subscriber methods by these parameter types, which keeps the request and
     * result steps apart.
     */
    private class PushRequestEvent {
        String newsIds;

        public PushRequestEvent(String newsIds) {
            this.newsIds = newsIds;
        }
    }

    private class PushResultEvent {
        List<IthomeRssItem> newsList;

        public PushResultEvent(List<IthomeRssItem> newsList) {
            this.newsList = newsList;
        }
    }

    private class PushListAdapter extends BaseItemAdapter<IthomeRssItem> {

        PushListAdapter(List<IthomeRssItem> data) {
            super(R.layout.list_item_push_list, data);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void convert(BaseViewHolder helper, IthomeRssItem item) {
            bindItem(helper, item);
        }

        /**
         * The title colour is chosen on every bind, so rows redrawn by notifyDataSetChanged follow
         * the current theme.
         */
        protected void bindItem(BaseViewHolder helper, IthomeRssItem item) {
            super.convert(helper, item);

            helper.setTextColor(R.id.tv_item_pushList_title, Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#c2c2c2" : "#000000"));

            helper.setText(R.id.tv_item_pushList_title, item.getTitle())
                    .setText(R.id.tv_item_pushList_date, formatPostDate(item.getPostdate()));

        }

        /**
         * Parses postDate as yyyy-MM-dd HH:mm:ss in GMT+08:00 and formats it in the device zone.
         * It gives HH:mm from local midnight on, "昨日 HH:mm" for the 24 hours before that, and M月d日
         * for anything earlier. A null or unparseable value yields "".
         */
        private String formatPostDate(String postDate) {

            SimpleDateFormat sdf_from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat sdf_sameDay = new SimpleDateFormat("M月d日", Locale.getDefault());
            SimpleDateFormat sdf_today = new SimpleDateFormat("HH:mm", Locale.getDefault());

            long now = System.currentTimeMillis();
            Date date = new Date(now);

            try {
                // Set before parsing, so the text is read as GMT+08:00 whatever the device zone
                // is.
                sdf_from.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                date = sdf_from.parse(postDate);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                return "";
            }

            long postTime = date.getTime();

            // 今日零点
            Calendar calendar = Calendar.getInstance();
            // Calendar.getInstance uses the device zone, so todayZero is local midnight, the same
            // zone used for output.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long todayZero = calendar.getTimeInMillis();
            // 今日
            if (postTime >= todayZero) {
                sdf_today.setTimeZone(TimeZone.getDefault());
                return sdf_today.format(date);
            }
            // 昨日
            else if ((todayZero - postTime) < 24 * 60 * 60 * 1000) {
                sdf_today.setTimeZone(TimeZone.getDefault());
                return "昨日 " + sdf_today.format(date);
            }
            // 更早
            else {
                sdf_sameDay.setTimeZone(TimeZone.getDefault());
                return sdf_sameDay.format(date);
            }
        }
    }

}
