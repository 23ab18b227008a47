/*
 * Shows a paged list of reward payout records for the wallet passed in the start intent. Pages are
 * requested by posting a UserInfoController.RewardPayoutEvent with the current page number, and
 * results come back on the main thread as a PayoutListEvent in onShowData. page counts the pages
 * received so far, and loadingMore tells whether the pending request is a load-more or a first
 * page. onShowData uses both to choose between replacing the data, appending, showing the no-data
 * view or showing the error view.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.adapters.RewardPayoutAdapter;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.MyWalletEntity;
import com.jalvanex.ithome.entities.RewardPayoutListEntity;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardPayoutListActivity extends BaseToolBarActivity {
	
	/**
	 * Next page to request: starts at 0, goes up by one on each non-empty result in onShowData,
	 * and is reset to 0 by reloadFirstPage.
	 */
	private int page;
	/**
	 * True while a load-more request is pending; it blocks duplicate requests and tells onShowData
	 * to append rather than replace the data.
	 */
	private boolean loadingMore;
	private RewardPayoutAdapter adapter;
	public static final String EXTRA_ENTITY = "entity";
	private MyWalletEntity wallet;
	
	@BindView(R.id.rv_rewardPayout)
	RecyclerView mRecyclerView;//列表
	@BindView(R.id.pb_rewardPayout)
	ProgressViewMe pb_rewardPayout;//进度布局
	@BindView(R.id.ll_rewardPayout_noData)
	LinearLayout ll_rewardPayout_noData;//无数据布局
	@BindView(R.id.rl_loadFail)
	RelativeLayout rl_loadFail;//失败总布局
	@BindView(R.id.view_reload)
	View view_reload;//加载失败提示布局
	
	public static void start(Context context, MyWalletEntity mWEntity) {
		context.startActivity(new Intent(context, RewardPayoutListActivity.class)
				.putExtra(EXTRA_ENTITY, mWEntity));
	}
	
	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// The night layout is chosen when ThemeHelper reports colour reverse.
		inflateContentLayout(ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_reward_payout_list_night : R.layout.activity_reward_payout_list);
		ButterKnife.bind(this);
		init();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_reward_payout, menu);
		ThemeHelper.initOptionMenuColor(toolbar, menu.findItem(R.id.action_rewardPayout_rule));
		return true;
	}
	
	// menu事件
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int menuId = menuItem.getItemId();
		if (menuId == R.id.action_rewardPayout_rule) {
			String title = getString(R.string.toolbar_title_reward_level_rule);
			String url = ServerInterfaceHelper.getInstance().get("rewardLevelRuleH5");
			SingleWebViewActivity.start(RewardPayoutListActivity.this, title, url);
		}
		return true;
	}
	
	private void init() {
		// The wallet must be read first because initList passes it to the adapter.
		initParams();
		initList();
		pb_rewardPayout.start();
		// First request is for page 0; the progress view keeps running until onShowData stops it.
		EventBus.getDefault().post(new UserInfoController.RewardPayoutEvent(getApplicationContext(), page));
	}
	
	private void initParams() {
		wallet = (MyWalletEntity) getIntent().getSerializableExtra(EXTRA_ENTITY);
	}
	
	private void initList() {
		inflateContent(R.string.wallet_reward_payout);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//滚动监听
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The list's edge glow is recoloured with the theme colour on each scroll state
				// change.
				RecyclerViewUtils.setEdgeEffectColor(mRecyclerView, ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
			}
		});
		// The adapter starts with no data; onShowData fills it once the first page arrives.
		adapter = new RewardPayoutAdapter(this, null);
		mRecyclerView.setAdapter(adapter);
		adapter.setWallet(wallet);
		adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, int position, View view) {
				// Only TYPE_LEVEL rows react to a click, opening the same level rule page as the
				// menu item.
				RewardPayoutListEntity listEntity = (RewardPayoutListEntity) baseQuickAdapter.getItem(position);
				if (listEntity.getItemType() == RewardPayoutListEntity.TYPE_LEVEL) {
					String title = getString(R.string.toolbar_title_reward_level_rule);
					String url = ServerInterfaceHelper.getInstance().get("rewardLevelRuleH5");
					SingleWebViewActivity.start(RewardPayoutListActivity.this, title, url);
				}
			}
			
			@Override
			public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, int position, View view) {
			
			}
		});
		// 分页监听
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// page only advances when a reply arrives, so without this guard a second trigger
				// would request the same page again.
				if (loadingMore) return;
				loadingMore = true;
				EventBus.getDefault().post(new UserInfoController.RewardPayoutEvent(getApplicationContext(), page));
			}
		}, mRecyclerView);
	}
	
	// 重新加载第一页
	private void reloadFirstPage() {
		// Clears the error view and restarts the progress view before requesting page 0 again;
		// loadingMore is already false here, because the error view is only shown for a first-page
		// failure.
		rl_loadFail.removeAllViews();
		view_reload.setVisibility(View.GONE);
		pb_rewardPayout.start();
		page = 0;
		EventBus.getDefault().post(new UserInfoController.RewardPayoutEvent(getApplicationContext(), page));
	}
	
	// EventBus显示数据
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowData(PayoutListEvent event) {
		pb_rewardPayout.stop();
		rl_loadFail.removeAllViews();
		view_reload.setVisibility(View.GONE);
		// Example: the first load returns 10 items, so page becomes 1 and setNewData fills the
		// list. A later load-more that returns an empty list calls loadMoreEnd(true) and page
		// stays 1. A null result during load-more calls loadMoreFail.
		if (event.payoutList != null) {
			if (!event.payoutList.isEmpty()) {
				page++;
				if (!loadingMore) {
					adapter.setNewData(event.payoutList);
				} else {
					adapter.addData(event.payoutList);
					adapter.loadMoreComplete();
					loadingMore = false;
				}
			} else {
				if (!loadingMore) {
					// An empty first page hides the list and shows the no-data layout instead.
					mRecyclerView.setVisibility(View.GONE);
					ll_rewardPayout_noData.setVisibility(View.VISIBLE);
				} else {
					adapter.loadMoreEnd(true);
					loadingMore = false;
				}
			}
		} else {
			if (!loadingMore) {
				// A first-page failure shows the error view, whose retry callback reloads from
				// page 0.
				LoadFailHelper.showErrorView(this, rl_loadFail, view_reload, new LoadFailHelper.ClickCallback() {
					@Override
					public void onClick() {
						reloadFirstPage();
					}
				});
			} else {
				adapter.loadMoreFail();
				loadingMore = false;
			}
		}
	}
	
	// EventBus夜间模式相应
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onChangeMode(ViewFlags viewFlags) {
		Drawable drawable = pb_rewardPayout.mProgressDrawable;
		int videoProgressColor = ThemeHelper.getInstance().getThemeColor(getApplicationContext());
		drawable.setColorFilter(videoProgressColor, PorterDuff.Mode.SRC_OVER);
	}
	
	/**
	 * 一页奖励记录；为 null 表示加载失败
	 */
	public static class PayoutListEvent {
		/**
		 * An empty list marks the end of the records.
		 */
		public List<RewardPayoutListEntity> payoutList;
		
		public PayoutListEvent(List<RewardPayoutListEntity> payoutList) {
			this.payoutList = payoutList;
		}
	}
}
