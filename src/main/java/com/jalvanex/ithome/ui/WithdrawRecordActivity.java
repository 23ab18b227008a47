/*
 * Shows the user's withdrawal records as a paged list. Requests go out over EventBus as
 * UserManager2.WithdrawRecordRequest with the next page index. Replies come back as
 * WithdrawRecordsEvent on the main thread in onShowData, which fills or extends the adapter, or
 * shows the empty or failure panel. The first load, the scroll-triggered load-more and reload all
 * share pageIndex and isLoadingMore with the reply handler, which uses them to decide whether a
 * reply replaces the list or is appended. A toolbar menu item opens the filter screen.
 */
package com.jalvanex.ithome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.managers.UserManager2;
import com.jalvanex.ithome.adapters.WithdrawRecordListAdapter;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.WithdrawRecordListEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawRecordActivity extends BaseToolBarActivity {

    private static final String TAG = "WithdrawRecordActivity";

    private WithdrawRecordListAdapter adapter;

    /**
     * Index of the next page to request. It starts at 0 and grows only when a reply has records,
     * so an empty or failed page is requested again next time.
     */
    private int pageIndex;

    /**
     * True from a load-more request until its reply is handled. It decides whether records are
     * appended or replace the list, and whether the adapter's load-more callbacks or the
     * full-screen panels report empty and failed replies.
     */
    private boolean isLoadingMore;

    @BindView(R.id.rv_withdrawRecord)
    RecyclerView mRecyclerView;

    @BindView(R.id.pb_withdrawRecord)
    ProgressViewMe pb_withdrawRecord;

    @BindView(R.id.ll_withdrawRecord_noData)
    LinearLayout ll_withdrawRecord_noData;

    @BindView(R.id.ll_withdrawRecord_loadFailed)
    LinearLayout ll_withdrawRecord_loadFailed;

    @BindView(R.id.iv_withdrawRecord_noData)
    ImageView iv_withdrawRecord_noData;
    @BindView(R.id.tv_withdrawRecord_noData)
    TextView tv_withdrawRecord_noData;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_withdraw_record);
        // Binding must follow the inflation because the views it looks up live in that layout, and
        // it must come before loadRecords uses them.
        ButterKnife.bind(this);

        loadRecords();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_withdraw_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_withdrawRecord_filter) {

            startActivity(new Intent(this, WithdrawFilterActivity.class));

        }

        // Returns true for every item, so all selections count as handled here.
        return true;
    }

    private void loadRecords() {

        setupViews();

        // onShowData stops the progress view whatever the reply holds.
        pb_withdrawRecord.start();
        EventBus.getDefault().post(new UserManager2.WithdrawRecordRequest(getApplicationContext(), pageIndex,null));

    }

    private void setupViews() {

        inflateContent(R.string.wallet_withdraw_record);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter starts with no data, and the first reply supplies it through setNewData.
        mRecyclerView.setAdapter(adapter = new WithdrawRecordListAdapter(this, null));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Set before posting so the reply that follows counts as a further page.
                isLoadingMore = true;
                EventBus.getDefault().post(new UserManager2.WithdrawRecordRequest(getApplicationContext(), pageIndex, null));
            }
        }, mRecyclerView);

    }

    @OnClick(R.id.btn_withdrawRecord_reload)
    public void reload() {

        ll_withdrawRecord_loadFailed.setVisibility(View.GONE);
        pb_withdrawRecord.start();

        // Back to the first page, so the reply replaces the list as on the first load.
        pageIndex = 0;

        EventBus.getDefault().post(new UserManager2.WithdrawRecordRequest(getApplicationContext(), pageIndex,null));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowData(WithdrawRecordsEvent event) {

        pb_withdrawRecord.stop();

        // A null list marks a failed request, and an empty list means there are no more records.
        if (event.records != null) {

            if (!event.records.isEmpty()) {

                // Example: a first reply with 10 records moves pageIndex from 0 to 1. A load-more
                // then asks for page 1, its records are appended, and pageIndex moves to 2.
                pageIndex++;

                if (!isLoadingMore) {//有数据，翻页模式

                    adapter.setNewData(event.records);

                } else {//有数据，加载更多模式

                    adapter.addData(event.records);
                    adapter.loadMoreComplete();

                    isLoadingMore = false;

                }

            } else if (!isLoadingMore) {//无数据，翻页模式

                mRecyclerView.setVisibility(View.GONE);
                ll_withdrawRecord_noData.setVisibility(View.VISIBLE);

            } else {//无数据，加载更多模式

                // Tells the adapter there are no more pages, so scrolling to the end stops asking
                // for more.
                adapter.loadMoreEnd();

                isLoadingMore = false;

            }

        } else if (!isLoadingMore) {//加载失败，翻页模式

            ll_withdrawRecord_loadFailed.setVisibility(View.VISIBLE);

        } else {//加载失败，加载更多模式

            adapter.loadMoreFail();

            isLoadingMore = false;

        }

    }


    /**
     * Because the subscription is sticky, it also gets the last posted theme change when the
     * subscriber registers, so the empty-state icon and text match the current theme from the
     * start.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ThemeChangeEvent event) {

        iv_withdrawRecord_noData.setImageResource(ThemeHelper.getInstance().getNoPostTipResource());
        tv_withdrawRecord_noData.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));

    }


    public static class WithdrawRecordsEvent {

        /**
         * Null tells onShowData that the load failed.
         */
        public List<WithdrawRecordListEntity> records;

        public WithdrawRecordsEvent(List<WithdrawRecordListEntity> records) {
            this.records = records;
        }
    }

}
