/*
 * Shows one category's forum posts, sorted or filtered by the list type passed in its arguments,
 * in a pull-to-refresh RecyclerView that pages as the user scrolls. onCreate reads the arguments,
 * onCreateView binds the views and wires item clicks, refresh and load-more, and the first fetch
 * runs one second after lazy init behind a skeleton. loadData fetches the first page and
 * renderList either replaces the adapter data or shows an error or empty view. Load-more sends a
 * cursor taken from the last item, and appendData adds the next page. EventBus subscribers restyle
 * or rebind the list when the theme or fonts change.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.QuanListLoader;
import com.jalvanex.ithome.adapters.QuanListAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.events.FontChangedEvent;
import com.jalvanex.ithome.events.FontSizeChangedEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.SkeletonHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.QuanListActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContributeListFragment extends BaseFragment {
	private View rootView;
	private Unbinder unbinder;
	private String categoryId;
	private LinearLayoutManagerWithSmoothScroller layoutManager;
	private QuanListAdapter adapter;
	/**
	 * Holds one of the TYPE_ constants; it is passed to the loader and also picks which field of
	 * the last item becomes the load-more cursor.
	 */
	private int listType;
	/**
	 * loadingMore stops load-more requests from overlapping; it is set before a request and
	 * cleared in appendData's posted runnable, and homeMode turns on the refresh throttle in
	 * loadData.
	 */
	private boolean loadingMore, homeMode;
	private boolean visible;
	/**
	 * Set only when a non-null response is rendered; it starts at zero, so the first load in home
	 * mode is never throttled.
	 */
	private long lastRefreshTime;
	private String fromSource;
	
	/**
	 * Only TYPE_VIEW_COUNT uses a view count as its cursor; every other listed type uses a time in
	 * milliseconds.
	 */
	public static final int TYPE_REPLY_TIME = 0;
	public static final int TYPE_VIEW_COUNT = 3;
	public static final int TYPE_POST_TIME = 1;
	public static final int TYPE_FEATURED = 5;
	public static final int TYPE_CATEGORY_10 = 10;
	public static final int TYPE_CATEGORY_11 = 11;
	public static final int TYPE_CATEGORY_12 = 12;
	public static final int TYPE_CATEGORY_13 = 13;
	
	/**
	 * Package-private so the generated ContributeListFragment_ViewBinding can assign it.
	 */
	@BindView(R.id.swl_quan_list)
	SwipeRefreshLayout swl_quan_list;

	@BindView(R.id.rv_quan_list)
	RecyclerView rv_quan_list;

	@BindView(R.id.pb_quan_list)
	ProgressViewMe pb_quan_list;

	@BindView(R.id.ll_quanList_noData)
	LinearLayout mNoDataLayout;
	@BindView(R.id.tv_quanList_noData)
	TextView mNoDataTV;
	@BindView(R.id.iv_quanList_noData)
	ImageView mNoDataIV;

	@BindView(R.id.rl_loadFail)
	RelativeLayout rl_loadFail;

	@BindView(R.id.view_reload)
	View view_reload;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArguments();
	}

	/**
	 * getArguments() must be non-null, so the fragment has to be created with a Bundle; missing
	 * keys read as null, 0 or false, and a missing type means TYPE_REPLY_TIME.
	 */
	private void loadArguments() {
		categoryId = getArguments().getString("id");
		listType = getArguments().getInt("type");
		homeMode = getArguments().getBoolean("home");
		fromSource = getArguments().getString("from");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_quan_list, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		unbinder = ButterKnife.bind(this, rootView);
		layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext(), LinearLayoutManager.VERTICAL, false);
		rv_quan_list.setLayoutManager(layoutManager);
		// The kind label is shown only when the "from" argument is exactly "QuanListActivity".
		adapter = new QuanListAdapter(getActivity(), new ArrayList<>()).setShowKind(TextUtils.equals("QuanListActivity", fromSource));
		adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
				IthomeQuanItem quanItem = (IthomeQuanItem) adapter.getItem(position);
				// Only item types 4, 5, 7 and 8 open a post; clicks on any other type do nothing.
				switch (quanItem.getItemType()) {
					case 4:
					case 5:
					case 7:
					case 8:
						int categoryPostCount = 0;
						// The post count comes from the host only when it is a QuanListActivity;
						// otherwise 0 is sent.
						if (activity instanceof QuanListActivity) {
							categoryPostCount = ((QuanListActivity) activity).getPostCount();
						}
						Bundle bundle = new Bundle();
						bundle.putInt("categoryPostCount", categoryPostCount);
						QuanPostActivity.launchForItem(activity, quanItem, bundle);
						((TextView) view.findViewById(R.id.list_quan_title)).setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));
						EventTracker.sendEventWithValue(getContext(), "forumClicked", "");
						break;
				}
			}

			@Override
			public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

			}
		});
		rv_quan_list.setAdapter(adapter);
		rv_quan_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The edge glow is reset on every scroll state change so it follows the current
				// accent color.
				RecyclerViewUtils.setEdgeGlowColor(rv_quan_list, ThemeHelper.getInstance().getColorAccent());
			}
		});
		swl_quan_list.setColorSchemeColors(Color.parseColor("#d22222"));
		swl_quan_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swl_quan_list.setRefreshing(true);
				loadData();
				// isSpecialCategory is followed by a cast of the host activity; the catch swallows
				// the exception if the host is not a QuanListActivity.
				try {
					if (isSpecialCategory()) {
						((QuanListActivity) activity).loadQuanDesc();
					}
				} catch (Exception e) {

				}
			}
		});
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				if (loadingMore) return;
				loadingMore = true;
				// Unlisted list types keep a cursor of 0.
				long timestamp = 0L;
				switch (listType) {
					case TYPE_POST_TIME:
						// Reads the last adapter item, so this relies on load-more firing only
						// once the list has data.
						timestamp = CommonUtils.toMillis(((IthomeQuanItem) adapter.getData().get(adapter.getData().size() - 1)).getPt());
						break;
					case TYPE_REPLY_TIME:
						timestamp = CommonUtils.toMillis(((IthomeQuanItem) adapter.getData().get(adapter.getData().size() - 1)).getRt());
						break;
					case TYPE_FEATURED:
						timestamp = CommonUtils.toMillis(((IthomeQuanItem) adapter.getData().get(adapter.getData().size() - 1)).getPt());
						break;
					case TYPE_CATEGORY_10:
					case TYPE_CATEGORY_11:
					case TYPE_CATEGORY_12:
					case TYPE_CATEGORY_13:
						timestamp = CommonUtils.toMillis(((IthomeQuanItem) adapter.getData().get(adapter.getData().size() - 1)).getPt());
						break;
					case TYPE_VIEW_COUNT:
						timestamp = ((IthomeQuanItem) adapter.getData().get(adapter.getData().size() - 1)).getVc();
						break;
				}
				QuanListLoader.loadHotQuanList(context.getApplicationContext(), listType, categoryId, timestamp, new ResultCallback<List<IthomeQuanItem>, Void>() {
					@Override
					public void onSuccess(List<IthomeQuanItem> data) {
						// Results are dropped once the activity is gone or finishing, so no views
						// are touched after it closes.
						if (activity != null && !activity.isFinishing()) {
							appendData(data);
						}
					}

					@Override
					public void onError(Void data) {

					}
				});
			}
		}, rv_quan_list);
		adapter.setAutoLoadMoreSize(3);
		return rootView;
	}

	private void loadData() {
		// In home mode a refresh is dropped if fewer than 180000 ms have passed since the last
		// rendered response; the spinner is still hidden 500 ms later. Example: last render at t,
		// a pull at t+60000 ms is ignored, and one at t+200000 ms loads.
		if (homeMode && System.currentTimeMillis() - lastRefreshTime < 3 * 60 * 1000) {//主页模式3分钟内不能连续刷新
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						swl_quan_list.setRefreshing(false);
					} catch (Exception e) {
					}
				}
			}, 500);
			return;
		}
		// Passes the application context rather than the activity.
		QuanListLoader.loadQuanList(context.getApplicationContext(), listType, categoryId, new ResultCallback<List<IthomeQuanItem>, Void>() {
			@Override
			public void onSuccess(List<IthomeQuanItem> data) {
				if (activity != null && !activity.isFinishing()) {
					renderList(data);
				}
			}

			@Override
			public void onError(Void data) {
			}
		});
	}

	/**
	 * Shows the spinner first, then loads after 500 ms; the load still goes through loadData's
	 * home-mode throttle.
	 */
	public void refresh() {
		swl_quan_list.setRefreshing(true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 500);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the spinner so it is not left running when the fragment stops while a load is
		// pending.
		swl_quan_list.setRefreshing(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields; see ContributeListFragment_ViewBinding.unbind.
		unbinder.unbind();
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		// The skeleton is drawn inside rl_loadFail, and renderList removes it when the response
		// arrives.
		showSkeleton(SkeletonHelper.getPostListLayoutOld(), rl_loadFail);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 1000);
	}

	private void reloadData() {
		rl_loadFail.removeAllViews();
		view_reload.setVisibility(View.GONE);
		// With more than one item already shown, the small progress view is used so the list stays
		// visible; otherwise the skeleton replaces it.
		if (adapter != null && adapter.getData().size() > 1) {
			pb_quan_list.start();
		} else {
			showSkeleton(SkeletonHelper.getPostListLayoutOld(), rl_loadFail);
		}
		loadData();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void scrollToTop() {
		// Jumping to position 10 first keeps the smooth scroll to at most ten items. Example:
		// first visible 200 jumps to 10, then animates to 0.
		if (layoutManager.findFirstVisibleItemPosition() > 10) {
			rv_quan_list.scrollToPosition(10);
		}
		rv_quan_list.smoothScrollToPosition(0);
	}

	public boolean scrollToTopAndCheckOffset() {
		// Measured before scrolling: true when the list was more than 20 pixels from the top.
		boolean offsetBig = rv_quan_list.computeVerticalScrollOffset() > 20;
		if (layoutManager.findFirstVisibleItemPosition() > 10) {
			rv_quan_list.scrollToPosition(10);
		}
		rv_quan_list.smoothScrollToPosition(0);
		return offsetBig;
	}

	public RecyclerView getRecyclerView() {
		return this.rv_quan_list;
	}

	public LinearLayoutManagerWithSmoothScroller getLayoutManager() {
		return layoutManager;
	}

	private boolean isSpecialCategory() {
		return TextUtils.equals(categoryId, "18");
	}

	/**
	 * null means the load failed; empty means no posts; anything else replaces the list. A failure
	 * never sets lastRefreshTime, so it does not start the throttle.
	 */
	private void renderList(List<IthomeQuanItem> data) {
		hideSkeleton();
		pb_quan_list.stop();
		swl_quan_list.setRefreshing(false);
		rl_loadFail.removeAllViews();
		view_reload.setVisibility(View.GONE);
		if (data == null) {
			// The error view appears only when nothing is shown yet; a failed refresh keeps the
			// old items.
			if (adapter.getData().isEmpty()) {
				LoadFailHelper.showErrorView(activity, rl_loadFail, view_reload, new LoadFailHelper.ClickCallback() {
					@Override
					public void onClick() {
						reloadData();
					}
				});
			}
		} else if (data.isEmpty()) {
			mNoDataLayout.setVisibility(View.VISIBLE);
			lastRefreshTime = System.currentTimeMillis();
		} else {
			adapter.setNewData(data);
			rl_loadFail.removeAllViews();
			view_reload.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			swl_quan_list.setVisibility(View.VISIBLE);
			lastRefreshTime = System.currentTimeMillis();
		}
	}

	private void appendData(List<IthomeQuanItem> data) {
		// The update is posted 20 ms later, and loadingMore is cleared only after the adapter has
		// changed.
		rv_quan_list.postDelayed(new Runnable() {
			@Override
			public void run() {
				// null marks the page as failed so it can be retried, and an empty list marks the
				// end of the data.
				if (data == null) {
					adapter.loadMoreFail();
				} else if (data.isEmpty()) {
					adapter.loadMoreEnd();
				} else {
					adapter.addData(data);
					adapter.loadMoreComplete();
				}
				loadingMore = false;
			}
		}, 20);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFontSizeChanged(FontSizeChangedEvent dataTransfer) {
		// Setting the same adapter again makes every row view be created again, so the new font
		// size takes effect.
		rv_quan_list.setAdapter(adapter);
	}

	/**
	 * Sticky, so the last ViewFlags posted is delivered as soon as the fragment subscribes;
	 * enabled switches the adapter to reversed colors and sets the spinner background color.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onChangeMode(ViewFlags viewFlags) {
		rv_quan_list.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
		adapter.setColorReverse(viewFlags.enabled);
		mNoDataTV.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getContext()));
		mNoDataIV.setImageResource(ThemeHelper.getInstance().getNoPostTipResource());
		int accentColor = ThemeHelper.getInstance().getColorAccent();
		pb_quan_list.mProgressDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_OVER);
		swl_quan_list.setColorSchemeColors(accentColor);
		swl_quan_list.setProgressBackgroundColorSchemeColor(viewFlags.enabled ? ContextCompat.getColor(getContext(), R.color.swipe_refresh_progress_background) : Color.WHITE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeFontHaha(FontChangedEvent data) {
		// All rows are redrawn 500 ms after a font change.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 500);
	}

}
