/*
 * Shows one community circle's post in a list. onCreate reads the circle item from the "data"
 * extra, loads any cached JSON and wires up the list, header, footer and adapter, then starts
 * LoadPostTask. The task runs fetchPost off the UI thread and hands its result to onPostLoaded,
 * which posts MSG_POST_LOADED to MessageHandler; the handler fills the adapter and switches the
 * loading and cannot-load layouts. The shared field loadState holds the screen state; background
 * code changes it and then asks the handler to redraw, and after onDestroy the handler is null, so
 * those sends are skipped or caught.
 */
package com.jalvanex.ithome;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.b.d_2;
import com.c.a.b.f.c_2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.common.AppUtils;
import com.jalvanex.common.HttpDownloader;
import com.jalvanex.common.NetworkUtil;
import com.jalvanex.ithome.json.IthomeQuanItem;
import com.jalvanex.ithome.json.IthomeQuanPostItem;
import com.jalvanex.ithome.util.CacheStore;
import com.jalvanex.ithome.util.ConflictFreeListView;
import com.jalvanex.ithome.util.DebugHelper;
import com.jalvanex.ithome.util.PostAdapter;
import com.jalvanex.ithome.view.MessageDialog;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class QuanPostActivity extends ListActivity {
	public static final String IAM_TAG_ONE = "iam_0X010";
	public static final String IAM_TAG_TWO = "iam_0x0040";

	/**
	 * Message codes for MessageHandler; onDestroy removes each of them by code, so a new code also
	 * needs a removeMessages call there.
	 */
	private static final int MSG_REFRESH_LIST = 257;
	private static final int MSG_NETWORK_ERROR = 258;
	private static final int MSG_POST_LOADED = 261;
	private static final int MSG_SHOW_REPLIES = 264;
	private static final int MSG_LOAD_MORE = 263;
	private static final int MSG_SET_STATE = 23;

	/**
	 * Values of loadState, read by updateViewState and the MSG_SET_STATE branch; ZERO_FLAG (0) is
	 * the idle state in which both overlays are hidden.
	 */
	private static final int STATE_CANNOT_LOAD = 1;
	private static final int STATE_LOADING = 2;

	private static final int DEFAULT_PAGE_SIZE = 10;

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	public static String defaultQuanId = "204046330839890";
	public static String defaultSort = "0";
	public static String defaultKeyword = "电话";
	public static String encodedKeyword = "%E7%94%B5%E8%AF%9D";

	static final int ZERO_FLAG = 0;
	ConflictFreeListView listView;
	PostAdapter adapter;
	private View footerView;
	private int scrollState;
	private boolean isRefreshing;
	IthomeQuanPostItem post;
	private LoadPostTask loadTask;
	private IthomeQuanItem quanItem;
	/**
	 * Numeric circle id parsed in onCreate; it also makes up the cache key and the request URL.
	 */
	public int getQuanId() {
		return quanId;
	}

	/**
	 * One-shot flag: the next MSG_POST_LOADED scrolls to the top and then clears it.
	 */
	boolean needScrollToTop;
	private MessageDialog notUpdatedDialog;
	private View headerView;
	public MessageHandler handler;
	private LinearLayout cannotLoadLayout;
	LinearLayout loadingLayout;
	private Button refreshButton;
	/**
	 * Reset to 0 in onCreate; nothing shown here moves it past the first page.
	 */
	int currentPage;
	private int quanId;
	private String currentKeyword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quan_post);
		// The handler is built on the main thread, so it runs every message on the UI thread; it
		// must exist before loadPostAsync starts background work that sends to it.
		handler = new MessageHandler();
		quanItem = (IthomeQuanItem) this.getIntent().getSerializableExtra(
				"data");
		this.currentPage = 0;
		// The "data" extra is required: without it quanItem is null and this line throws, and
		// quanId must be set before loadCache because the cache key is built from it.
		this.quanId=Integer.valueOf(quanItem.getId());
		
		loadCache();
		listView = (ConflictFreeListView) findViewById(android.R.id.list);
		
		if(Build.VERSION.SDK_INT>=21){
			listView.setSelector(R.drawable.sh_newslistview_background);
		}
		
		cannotLoadLayout = (LinearLayout) findViewById(R.id.layoutCannotLoad);
		loadingLayout = (LinearLayout) findViewById(R.id.layoutLoading);
		refreshButton = (Button) findViewById(R.id.btnRefresh);
		refreshButton.setOnClickListener(new RefreshClickListener(this));

		// The activity's own ScrollStateListener is passed in here, so scrollState is still kept
		// up to date through this wrapper.
		listView.setOnScrollListener(new c_2(d_2
				.a(), true, true, new ScrollStateListener()));
		// Called before applyTheme, while nightMode is still false, so the footer starts in day
		// colours; applyTheme then recolours it.
		initHeaderAndFooter((ViewGroup) null);
		listView.setHeaderDividersEnabled(false);
		// Passing false makes the header row unselectable, so taps and the selector skip it.
		listView.addHeaderView(this.headerView,null,false);
		listView.addFooterView(this.footerView);

		listView.setOnItemLongClickListener(new PostLongClickListener(this));

		// The adapter starts with no data and is filled when MSG_POST_LOADED arrives.
		if (getListAdapter() == null) {
			adapter = new PostAdapter(this, null,getCacheDir().getPath());
			setListAdapter(adapter);	
		}
		loadPostAsync();
		
		notUpdatedDialog = new MessageDialog(this, "该圈内容未更新！");
		// Forced, because nightMode starts false and a day-mode preference would otherwise match
		// it and skip the first styling pass.
		applyTheme(true);
	}// onCreate

	/**
	 * Stores the cached JSON for this circle in cachedJson, which requestPost later passes to the
	 * downloader.
	 */
	final void loadCache() {
		 cachedJson = CacheStore.read(this, this.getCacheKey());	
	}

	/**
	 * For example, quanId 42 gives the key "quanpo_42", the same key that requestPost uses when it
	 * writes the download to the cache.
	 */
	public String getCacheKey() {
		return "quanpo_"+quanId;
	}
	@Override
	public void onListItemClick(ListView l, View view, int position, long arg) {
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			handler.removeMessages(MSG_SHOW_REPLIES);
			handler.removeMessages(MSG_POST_LOADED);
			handler.removeMessages(MSG_REFRESH_LIST);
			handler.removeMessages(MSG_LOAD_MORE);
			handler.removeMessages(MSG_NETWORK_ERROR);
			handler.removeMessages(MSG_SET_STATE);

			handler = null;
		}

		super.onDestroy();
	}

	/**
	 * With notify set, the redraw goes through MSG_SET_STATE so it can be called from a background
	 * thread; without it the views are changed directly, which is only valid on the UI thread. A
	 * null handler after onDestroy throws inside the try and is only printed.
	 */
	final void updateViewState(boolean notify) {
		if (notify) {
			try {
				handler.sendEmptyMessage(MSG_SET_STATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			switch (loadState) {
			case STATE_LOADING:
				cannotLoadLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				break;
			case STATE_CANNOT_LOAD:
				cannotLoadLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				break;
			case ZERO_FLAG:
				cannotLoadLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				break;
			}
		}
	}

	private void initHeaderAndFooter(ViewGroup listView) {
		footerView = View.inflate(this, R.layout.list_news_footer, null);
		TextView loadTextView = (TextView) footerView.findViewById(R.id.txtLoadMore);
		if (nightMode)
			loadTextView.setTextColor(Color.parseColor("#bbbbbb"));
		else
			loadTextView.setTextColor(Color.parseColor("#191919"));
		headerView = View.inflate(this, R.layout.list_quan_header, null);
		RadioGroup rgroup=(RadioGroup)headerView.findViewById(R.id.rg_botnav);
		rgroup.setOnCheckedChangeListener(new HeaderTabChangeListener(this));
	}

	int loadState = ZERO_FLAG;

	/**
	 * Uses the shared thread pool where AppUtils reports parallel execution as supported, and
	 * plain execute otherwise.
	 */
	public void loadPostAsync() {
		if(AppUtils.supportsParallelExecution())
			new LoadPostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
		else
			new LoadPostTask().execute(new Integer[0]);
	}

	private class LoadPostTask extends AsyncTask<Integer, Void, IthomeQuanPostItem> {

		@Override
		protected IthomeQuanPostItem doInBackground(Integer... params) {
			return fetchPost();
		}

		@Override
		protected void onPostExecute(IthomeQuanPostItem items) {
			onPostLoaded(items);
		}

	}

	private boolean nightMode = false;

	/**
	 * Reapplies colours only when the stored "nightMode" preference differs from the cached flag,
	 * or when force is set; the adapter is switched and refreshed last so rows pick up the new
	 * mode.
	 */
	public void applyTheme(boolean force) {
		SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		boolean night = setting.getBoolean("nightMode", false);
		if (night != nightMode || force) {
			nightMode = setting.getBoolean("nightMode", false);
			if (setting.getBoolean("nightMode", false)) {
				loadingLayout.setBackgroundColor(Color.parseColor("#191919"));
				cannotLoadLayout.setBackgroundColor(Color.parseColor("#191919"));
				refreshButton
						.setBackgroundResource(R.drawable.refresh_button_bg_night);
				listView.setBackgroundColor(Color.parseColor("#2b2b2b"));
				listView.setDivider(getResources().getDrawable(
						R.drawable.sh_newslistview_divider_night));
				// API 21 and up get the ripple-style selector; older versions get a state-list
				// selector.
				if(Build.VERSION.SDK_INT>=21)
				listView.setSelector(R.drawable.sh_newslistview_background_night);
				else
					listView.setSelector(R.drawable.sl_list_katkit_night);
				((ProgressBar) findViewById(R.id.pb_loading))
						.setIndeterminateDrawable(getResources().getDrawable(
								R.drawable.pro_loading_night));
				findViewById(R.id.ll_loading).setBackgroundResource(
						R.drawable.dialog_loading_logo_night);
				if (footerView != null) {
					((TextView) footerView.findViewById(R.id.txtLoadMore))
							.setTextColor(Color.parseColor("#bbbbbb"));
				}
			} else {
				loadingLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				cannotLoadLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				refreshButton
						.setBackgroundResource(R.drawable.refresh_button_bg);
				listView.setBackgroundColor(Color.parseColor("#f8f8f8"));
				listView.setDivider(getResources().getDrawable(
						R.drawable.sh_newslistview_divider));
				if(Build.VERSION.SDK_INT>=21)
					listView.setSelector(R.drawable.sh_newslistview_background);
				else
					listView.setSelector(R.drawable.sl_list_katkit);
				((ProgressBar) findViewById(R.id.pb_loading))
						.setIndeterminateDrawable(getResources().getDrawable(
								R.drawable.pro_loading));
				findViewById(R.id.ll_loading).setBackgroundResource(
						R.drawable.dialog_loading_logo);
				if (footerView != null) {
					((TextView) footerView.findViewById(R.id.txtLoadMore))
							.setTextColor(Color.parseColor("#191919"));
				}
			}
			adapter.setNightMode(nightMode);
			adapter.refresh();
		}
	}

	public void scrollToTop() {
		listView.setSelectionFromTop(0, 0);
	}

	/**
	 * Runs on the worker thread. With no connection it sets the cannot-load state and returns
	 * null; a null download result sends MSG_NETWORK_ERROR instead. Exceptions are printed and
	 * still return the current data value.
	 */
	private IthomeQuanPostItem fetchPost() {
		IthomeQuanPostItem data = null;
		try {
			if (!NetworkUtil.isConnected(QuanPostActivity.this)) {
				loadState = STATE_CANNOT_LOAD;
				updateViewState(true);
				return null;
			}

			data = requestPost();
				
			if (data == null) {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = MSG_NETWORK_ERROR;
					handler.sendMessage(msg);
				}
			} else {
				post = data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	String cachedJson = "";

	private IthomeQuanPostItem requestPost() {
		String url = "http://api.community.example/api/post/"+this.quanId;

		// Downloads the URL into the cache under getCacheKey with a timeout argument of 10000, and
		// returns null when the downloader reports failure.
		if (HttpDownloader
				.downloadToCache(this, url, cachedJson,1000 * 10, getCacheKey())) {
			Log.d("seek", AppUtils.toLogString(cachedJson, null));
			// The downloaded data is not parsed here, so no post is returned
			Gson gson = new Gson();
			IthomeQuanPostItem postList = null;
			Type type = new TypeToken<IthomeQuanPostItem>() {
			}.getType();
					return postList;
		}
		return null;
	}

	/**
	 * Runs on the UI thread after the task. A null result only re-posts the cannot-load state when
	 * loadState is already non-idle; while it is still ZERO_FLAG the failure is left to the
	 * messages fetchPost sent.
	 */
	private void onPostLoaded(IthomeQuanPostItem data) {
		if (data == null || adapter == null) {
			if (loadState == ZERO_FLAG)
				return;
			loadState = STATE_CANNOT_LOAD;
			updateViewState(true);

			return;
		} else
			this.post = data;
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = MSG_POST_LOADED;
			handler.sendMessage(msg);
		}
	}

	private class ScrollStateListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Keeps the latest scroll state in the activity field.
			QuanPostActivity.this.scrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}

	/**
	 * Fetches one page of results for a keyword on its own thread; callers poll isFinished and
	 * then read getResults, which stays null until run has finished.
	 */
	private class SearchThread extends Thread {
		private int pageNum = -1;
		private boolean finished = false;
		List<Map<String, String>> resultList = null;
		private String keyword;

		public SearchThread(int pageNum, String keyword) {
			this.pageNum = pageNum;
			this.keyword = keyword;
		}

		public boolean isFinished() {
			return finished;
		}

		public List<Map<String, String>> getResults() {
			return resultList;
		}

		@Override
		public void run() {
			resultList = HttpDownloader.loadList(QuanPostActivity.this,
					pageNum, keyword);
			finished = true;
			super.run();
		}
	}

	@SuppressLint("HandlerLeak")
	class MessageHandler extends Handler {

		private MessageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			DebugHelper.trace();
			switch (msg.what) {
			// Shows a short toast and switches to the cannot-load layout directly, since the
			// handler is already on the UI thread.
			case MSG_NETWORK_ERROR:
				Toast.makeText(QuanPostActivity.this, "网络不给力",
						Toast.LENGTH_SHORT).show();
				loadState = STATE_CANNOT_LOAD;
				updateViewState(false);
				break;

			case MSG_REFRESH_LIST:

				if (adapter != null) {
					adapter.refresh();
				}
				break;
			case MSG_POST_LOADED:

				// Hands the post to the adapter, scrolls up once if requested, shows the footer
				// and returns the screen to idle.
				if (post != null) {
					adapter.setPost(post);
					adapter.refresh();

					if (needScrollToTop) {
						needScrollToTop = false;
						listView.setSelectionFromTop(0, 0);
					}
					footerView.setVisibility(View.VISIBLE);

					loadState = ZERO_FLAG;
					updateViewState(false);
					new Runnable() {
						public void run() {
						}
					}.run();
				}
				break;
			case MSG_SHOW_REPLIES:
				new Runnable() {
					public void run() {

					}
				}.run();
				break;
			// Does the same visibility switch as updateViewState(false), so background threads can
			// reach it by message.
			case MSG_SET_STATE:
				switch (loadState) {
				case STATE_LOADING:
					cannotLoadLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.VISIBLE);
					super.handleMessage(msg);
					return;
				case STATE_CANNOT_LOAD:
					cannotLoadLayout.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
					super.handleMessage(msg);
					return;
				case ZERO_FLAG:
					cannotLoadLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					super.handleMessage(msg);
					return;
				default:

					super.handleMessage(msg);
					return;
				}

			}
			super.handleMessage(msg);
		}
	}

}
