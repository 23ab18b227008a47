/*
 * Shows one news feed as a list inside a host activity. The feed kind comes from the "news_type"
 * extra, and types 0, 5 and 6 each map to a fixed cache file. On start it shows any cached feed at
 * once and, for type 0, also fetches a fresh copy; the other types fetch on their first
 * invisibleOnScreen call, and pull-to-refresh or the retry button go through refreshData.
 * Downloads and parsing run in AsyncTasks and plain threads that share rssPath, lastNewsID and
 * loadingMore, and they report back through mainHandler so view changes happen on the main thread.
 * For types 0 and 6, scrolling to the bottom loads older pages keyed by lastNewsID and appends
 * them.
 */
package com.jalvanex.ithome;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jalvanex.helper.NetworkUtils;
import com.jalvanex.helper.Path;
import com.jalvanex.helper.Strings;
import com.jalvanex.helper.WebGets;
import com.jalvanex.ithome.util.ActionLog;
import com.jalvanex.ithome.util.ItHomeHelper;
import com.jalvanex.ithome.util.ItHomeRssUpdate;
import com.jalvanex.ithome.util.ItHomeVar;
import com.jalvanex.ithome.util.IthomeListViewAdapter;
import com.jalvanex.ithome.util.IthomeRssItem;
import com.jalvanex.ithome.util.IthomeRssParseUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class NewsListActivity extends ListActivity implements
		AbsListView.OnScrollListener {

	private ListView listView;
	private RefreshableView refreshableView;
	private View footerView;
	private View noItemsView;
	private IthomeListViewAdapter listAdapter;
	private LinearLayout layoutCannotLoad;
	private LinearLayout layoutLoading;
	private Button btnRefresh;
	// Set when a load-more task starts and cleared by that task's background step, so only one
	// page request runs at a time.
	private boolean loadingMore;
	private int currentListScrollState; // 当前列表滚动状态
	// Time of the last back press; the gap since then decides between exiting and showing the
	// toast.
	private Date lastReturnTime = new Date();
	private int newsType; // 0新闻 5排行 6Android专区
	// Cursor for paging: the news id that the next load-more request asks for items below. It is
	// taken from the last item of each parsed list, or derived as the max id minus 20.
	private int lastNewsID = 0;
	private int loadStatus = LOAD_STATUS_LOADED; // 0已加载 1加载失败 2正在加载
	private boolean firstShow = true; // 第一次显示
	// Written by initData and getWebContent and then read by the tasks that parse it, so a parse
	// uses whatever feed file was last chosen.
	private String rssPath = ""; // rss文件路径

	protected static final int IMAGE_DOWNLOADED = 0x101;
	protected static final int CONNECT_FAILED = 0x102;
	protected static final int LOADMORE_FAILED = 0x103;
	protected static final int SHOW_CONTENT = 0x105; // 显示
	protected static final int HIDE_REGRESH_HEADER = 0x107; // 隐藏下拉更新

	protected static final int LOAD_STATUS_LOADED = 0;
	protected static final int LOAD_STATUS_LOAD_FAILED = 1;
	protected static final int LOAD_STATUS_LOADING = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActionLog.log();
		super.onCreate(savedInstanceState);
		// With a zero epoch the first back press always sees a gap far above 3.5 seconds and shows
		// the toast instead of exiting.
		lastReturnTime.setTime(0); // 初始化为0
		setContentView(R.layout.activity_listview);

		Intent intent = getIntent();
		newsType = intent.getIntExtra("news_type", 0);

		// 下拉更新
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		refreshableView.setNewsType(newsType);
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						refreshData(false);
					}
				}, 0);

		layoutCannotLoad = (LinearLayout) findViewById(R.id.layoutCannotLoad);
		layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (NetworkUtils
						.isNetworkConnected(NewsListActivity.this)) {
					loadStatus = LOAD_STATUS_LOADING;
					resetViews();
					refreshData(true);
				}
			}
		});

		// 监听滚动以加载更多
		if (newsType == 0 || newsType == 6) {
			// Only these two feed types have paged older content, so only they get the scroll
			// listener that triggers loading more.
			getListView().setOnScrollListener(this);
		}

		hideRefreshHeader(); // 隐藏下拉
		// fixHeaderHeight, setHeaderAndFooter and initData must run in this order: initData adds
		// footerView to the list, and footerView stays null until setHeaderAndFooter inflates it.
		fixHeaderHeight();
		setHeaderAndFooter();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	// Called from outside this class when the page becomes visible. firstShow is cleared only
	// after a refresh is started, so a first showing while offline tries again on the next call.
	public void invisibleOnScreen() {
		// 非新闻列表第一次显示时刷新
		if (newsType != 0 && firstShow
				&& NetworkUtils.isNetworkConnected(getApplicationContext())) {
			refreshData(true);
			firstShow = false;
		}
	}

	public void showNotification(IthomeRssItem rssItem) {
		Log.d("push", "NewListActivity showNotification");
		startActivity(new Intent(NewsListActivity.this,
                NewsInfoActivity.class).putExtra("rssData", rssItem));
		// The transition is set on the parent activity, so this needs the activity to be hosted
		// inside one.
		getParent().overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
	}

	public void goneOnScreen() {
	}

	/**
	 * 适配各种分辨率修复Header高度
	 */
	private void fixHeaderHeight() {
		listView = (ListView) findViewById(android.R.id.list);
		ViewTreeObserver vto = listView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on the first layout pass so the height is computed only once, after the
				// window frame is known.
				listView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);

				DisplayMetrics dm = new DisplayMetrics();
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Both bars are scaled from sizes at 480 dpi. For example, at 480 dpi the header
				// is 148 px and the nav bar is 107 px, so a visible frame 1776 px tall leaves 1776
				// - 148 - 107 = 1521 px for the list; at 240 dpi the two bars become 74 and 53 px.
				int headerHeight = dm.densityDpi * 148 / 480;
				int navHeight = dm.densityDpi * 107 / 480;

				ViewGroup.LayoutParams p = listView.getLayoutParams();
				p.height = frame.height() - headerHeight - navHeight;
				p.width = listView.getWidth();
				listView.setLayoutParams(p);
				Log.i("appmain1", "screen-height:" + dm.heightPixels
						+ "  headerHeight:" + headerHeight + "  navHeight:" + navHeight
						+ "  height:"+p.height);
			}
		});
	}

	/**
	 * 隐藏下拉
	 */
	private void hideRefreshHeader() {
		Timer timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = HIDE_REGRESH_HEADER;
				// The timer thread cannot touch views, so it posts to mainHandler, which hides the
				// pull header one second after creation.
				mainHandler.sendMessage(message);
			}
		};
		timer.schedule(tt, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ActionLog.log();
		Log.i("onKeyDown", "newslist");
		boolean b = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Date newDate = new Date();
			long t = newDate.getTime() - lastReturnTime.getTime();
			lastReturnTime = newDate;
			Log.i("onKeyDown", "newslist:" + t);
			// Exits only on a second press within 3.5 seconds. For example, a gap of 2000 ms gives
			// 20, which is under 35, so the key goes to the default handling; a gap of 3600 ms
			// gives 36 and shows the toast again.
			if (t / 100 < 35)
				b = super.onKeyDown(keyCode, event);
			else
				Toast.makeText(NewsListActivity.this, "再按一次退出程序!",
						Toast.LENGTH_LONG).show();
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				startActivity(new Intent(NewsListActivity.this,
						SettingsActivity.class));
				overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
			}
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		ActionLog.log("NewsListActivity", "onScroll:" + firstVisibleItem);
		// Requiring a touch scroll or fling keeps layout passes and idle callbacks from starting a
		// load.
		if ((newsType == 0 || newsType == 6)
				&& (currentListScrollState == SCROLL_STATE_TOUCH_SCROLL || currentListScrollState == SCROLL_STATE_FLING)) {
			// Fires once the last visible row reaches the end. For example, with first 15, 5
			// visible and 20 total, 15 + 5 >= 20 starts a page load; the total includes the footer
			// row.
			if (firstVisibleItem + visibleItemCount >= totalItemCount
					&& !loadingMore) {
				loadingMore = true;
				new LoadMoreContentTask().execute(0);
				Log.i("onScroll", "loadMore");
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("onScrollStateChanged", "scrollState:" + scrollState);
		currentListScrollState = scrollState;
	}

	/**
	 * 得到网络内容
	 */
	@SuppressLint("DefaultLocale")
	private boolean getWebContent() {
		ActionLog.log();
		String xmlname = "";
		String htmlpath = "";
		boolean hasnew = false;
		switch (newsType) {
		case 0: // 新闻
			htmlpath = "http://www.portal.example/rss/news.xml";
			xmlname = "news.xml";
			break;
		case 5: // 排行
			htmlpath = "http://www.portal.example/rss/rank.xml";
			xmlname = "rank.xml";
			break;
		case 6: // Andorid专区
			htmlpath = "http://www.portal.example/rss/android.xml";
			xmlname = "android.xml";
			// The Android feed is always downloaded without comparing ids.
			hasnew = true;
			break;
		default:
			break;
		}
		// 判断本地文件是否有最新数据
		int newsMaxID = 0;
		rssPath = getCacheDir() + "/" + xmlname;
		if (!hasnew) {
			if (!Path.existsPath(rssPath)) {
				hasnew = true;
			} else {
				newsMaxID = ItHomeRssUpdate.getNewsMaxID();

				SharedPreferences sps = PreferenceManager
						.getDefaultSharedPreferences(this);
				int maxid = sps.getInt("MaxNewsID-" + newsType, 0); // 之前存储已经获取的最大值
				// A changed max id means the cache is stale. For example, a max id of 5000 against
				// a stored 4990 forces a download and sets the paging cursor to 4980.
				if (newsMaxID != maxid) {
					hasnew = true;
					lastNewsID = newsMaxID - 20;
				} else {
					// The cursor is seeded from the stored max only when nothing has set it yet,
					// so paging already in progress is kept.
					if (lastNewsID == 0) {
						lastNewsID = maxid - 20;
					}
				}
				// A max id of 0 or less is treated as a failed check and reported to the user; the
				// cached file is then left as it is.
				if (newsMaxID > 0) {
					SharedPreferences.Editor editor = sps.edit();

					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss",
							Locale.getDefault());
					String str = dateFormat.format(new Date());

					editor.putString("LastUpdatDate-" + newsType, str);
					editor.commit();
				} else {
					Message message = new Message();
					message.what = CONNECT_FAILED;
					mainHandler.sendMessage(message);
				}
			}
		}
		// When the cache file was missing, newsMaxID is still 0 here, so this feed's MaxNewsID is
		// stored as 0.
		if (hasnew) {
			if (WebGets.SaveWebFile(

			htmlpath + "?t=" + new Date().getTime(), rssPath, 0)) {
				SharedPreferences sps = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = sps.edit();
				editor.putInt("MaxNewsID-" + newsType, newsMaxID);

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss",
						Locale.getDefault());
				String str = dateFormat.format(new Date());

				editor.putString("LastUpdatDate-" + newsType, str);
				editor.commit();
			} else {
				// A failed save means nothing new, so callers keep showing what they already have.
				hasnew = false;
				Message message = new Message();
				message.what = CONNECT_FAILED;
				mainHandler.sendMessage(message);
			}
		}
		return hasnew;
	}

	private void initData() {
		ActionLog.log();
		String xmlname = "";
		switch (newsType) {
		case 0: // 新闻
			xmlname = "news.xml";
			// The footer is added before any setListAdapter call, which older ListView versions
			// require.
			getListView().addFooterView(footerView);
			break;
		case 5: // 排行
			xmlname = "rank.xml";
			break;
		case 6: // Andorid专区
			xmlname = "android.xml";
			getListView().addFooterView(footerView);
			break;
		default:
			xmlname = "";
			break;
		}

		rssPath = getCacheDir() + "/" + xmlname;
		if (Path.existsPath(rssPath)) {
			loadStatus = LOAD_STATUS_LOADED;
			resetViews();
			footerView.setVisibility(View.VISIBLE);
			List<IthomeRssItem> list;
			if (newsType == 5)
				list = IthomeRssParseUtil.readRankXml(rssPath);
			else
				list = IthomeRssParseUtil.readRssPath(rssPath);
			if (list.size() > 0) {
				// The last parsed item's id becomes the starting point for load-more requests.
				lastNewsID = list.get(list.size() - 1).getNewsId();
				listAdapter = new IthomeListViewAdapter(NewsListActivity.this,
						list, getCacheDir().getPath());
				setListAdapter(listAdapter);
				for (IthomeRssItem rssitem : list) {
					String imgSource = rssitem.getImgUrl();
					if (!Strings.isNullOrEmpty(imgSource)) {
						String path = ItHomeVar.getImagePath(getCacheDir()
								.getPath(), imgSource);
						// A thumbnail is downloaded only if its cache file does not exist yet.
						// Each missing image gets its own thread, and the list is redrawn when it
						// arrives.
						if (!Path.existsPath(path)) {
							new Thread(new getThumbnailImage(imgSource,
									path)).start();
						}
					}
				}
			}
			// Only the main news feed refreshes right away; types 5 and 6 wait for
			// invisibleOnScreen.
			if (newsType == 0) {
				new LoadWebContentTask().execute(0);
			}
		} else { //如果缓存文件不存在
			// With no cache, the status depends only on connectivity: a spinner when connected,
			// the retry panel when not.
			if (NetworkUtils.isNetworkConnected(this)) {
				loadStatus = LOAD_STATUS_LOADING;
			} else {
				loadStatus = LOAD_STATUS_LOAD_FAILED;
			}
			resetViews();
			List<IthomeRssItem> list = new ArrayList<IthomeRssItem>();
			listAdapter = new IthomeListViewAdapter(NewsListActivity.this, list, getCacheDir().getPath());
			setListAdapter(listAdapter);
			if (newsType == 0) {
				new LoadWebContentTask().execute(0);
			}
		}
	}

	// Maps loadStatus onto the two overlay panels. Any other value leaves their visibility
	// unchanged.
	private void resetViews() {
		switch (loadStatus) {
		case LOAD_STATUS_LOADED:
			layoutCannotLoad.setVisibility(View.GONE);
			layoutLoading.setVisibility(View.GONE);
			break;
		case LOAD_STATUS_LOAD_FAILED:
			layoutCannotLoad.setVisibility(View.VISIBLE);
			layoutLoading.setVisibility(View.GONE);
			break;
		case LOAD_STATUS_LOADING:
			layoutCannotLoad.setVisibility(View.GONE);
			layoutLoading.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置页面下部加载更多控件及无内容控件
	 */
	private void setHeaderAndFooter() {
		ActionLog.log();
		footerView = View.inflate(this, R.layout.list_news_footer, null);
		noItemsView = View.inflate(NewsListActivity.this,
				R.layout.list_noitems, null);
		footerView.setVisibility(View.GONE);
		footerView.invalidate();
	}

	/** 列表项点击事件 **/
	@Override
	protected void onListItemClick(ListView list, View v, int position, long id) {
		ActionLog.log();
		Log.i("appmain", "onItemClick.....");
		IthomeRssItem rssitem = (IthomeRssItem) list
				.getItemAtPosition(position);
		// A null item is the footer row, since it was added without data; items whose id is not
		// positive do nothing.
		if (rssitem != null) {
			if (rssitem.getNewsId() > 0) { // 新闻
				startActivity(new Intent(NewsListActivity.this,
						NewsInfoActivity.class).putExtra("rssData", rssitem));
				getParent().overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
				SharedPreferences sps = PreferenceManager
						.getDefaultSharedPreferences(this);
				// A "news-<id>" preference records that an item was opened. The title is greyed
				// and the flag stored only the first time, and only if the row has a title view.
				boolean b = sps.getBoolean("news-" + rssitem.getNewsId(), false);
				if (!b) {
					TextView tx = (TextView) v
							.findViewById(R.id.lisItem_textView_title);
					if (tx != null) {
						tx.setTextColor(Color.parseColor("#999999"));
						SharedPreferences.Editor editor = sps.edit();
						editor.putBoolean("news-" + rssitem.getNewsId(), true);
						editor.commit();
					}
				}
			}
		} else { // 更多
			new AsyncTask<Integer, Integer, List<IthomeRssItem>>() {
				@Override
				protected List<IthomeRssItem> doInBackground(Integer... params) {
					// Tapping the footer re-downloads the full feed and replaces the list rather
					// than appending a page.
					if (getWebContent()) {
						Log.i("LoadWebContent", "getWebContent success");
						List<IthomeRssItem> list2;
						if (newsType == 5)
							list2 = IthomeRssParseUtil.readRankXml(rssPath);
						else
							list2 = IthomeRssParseUtil.readRssPath(rssPath);
						for (IthomeRssItem rssitem2 : list2) {
							String imgSource = rssitem2.getImgUrl();
							if (!Strings.isNullOrEmpty(imgSource)) {
								String path = ItHomeVar.getImagePath(getCacheDir()
										.getPath(), imgSource);
								if (!Path.existsPath(path)) {
									new Thread(new getThumbnailImage(imgSource,
											path)).start();
								}
							}
						}
						return list2;
					}
					return null;
				}

				@Override
				protected void onPostExecute(List<IthomeRssItem> list2) {
					if (list2 != null) {
						listAdapter.resetItemList(list2);
						setListAdapter(listAdapter);
						footerView.setVisibility(View.VISIBLE);
						getListView().removeFooterView(noItemsView);
					}
				}
			}.execute(0);
		}
	}

	// Created as a field while the activity is built on the main thread, so messages posted from
	// timers and worker threads are handled on that thread.
	public Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ActionLog.log();
			switch (msg.what) {
			case HIDE_REGRESH_HEADER:
				if (refreshableView != null)
					refreshableView.HideRefreshing();
				break;
			case IMAGE_DOWNLOADED: // 图片下载完成
				if (listAdapter != null)
					listAdapter.refreshData();
				break;
			case CONNECT_FAILED:
				// 网络不给力
				Log.d("noconnect", "网络不给力");
				Toast.makeText(NewsListActivity.this, "网络不给力",
						Toast.LENGTH_SHORT).show();
				break;
			case SHOW_CONTENT:
				loadStatus = LOAD_STATUS_LOADED;
				resetViews();
				// Ends the pull-to-refresh animation once fresh content is in place.
				refreshableView.HideRefreshing(); // 结束刷新
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// Downloads one thumbnail on its own thread and, on success, posts IMAGE_DOWNLOADED so the
	// adapter redraws.
	class getThumbnailImage implements Runnable {
		private String picUrl;
		private String savePath;

		public getThumbnailImage(String picUrl, String savePath) {
			this.picUrl = picUrl;
			this.savePath = savePath;
		}

		private boolean getWebImage() {
			boolean isok = false;
			// 先下载到临时文件，成功后再改名
			if (WebGets.SaveWebFile(picUrl, savePath + ".tmp", 10000)) {
				File tempfile = new File(savePath + ".tmp");
				File mainfile = new File(savePath);
				isok = tempfile.renameTo(mainfile);
			}
			return isok;
		}

		@Override
		public void run() {
			ActionLog.log();
			SharedPreferences sps = PreferenceManager
					.getDefaultSharedPreferences(NewsListActivity.this);
			boolean skipImageIn3G = sps.getBoolean("skipImageIn3G", false);
			int conntype = NetworkUtils
					.getConnectedType(NewsListActivity.this);
			// Images are skipped only when the skipImageIn3G preference is on and getConnectedType
			// returns 0; any other connection type still downloads.
			if (!skipImageIn3G || conntype != 0) {
				Log.i("image", "start:" + picUrl);
				if (getWebImage()) {
					Log.i("image", "end:" + picUrl);
					Message message = new Message();
					message.what = IMAGE_DOWNLOADED;
					mainHandler.sendMessage(message);
				}
			}
		}
	}

	private class LoadMoreContentTask extends
			AsyncTask<Integer, Integer, List<IthomeRssItem>> {
		@Override
		protected List<IthomeRssItem> doInBackground(Integer... params) {
			ActionLog.log();
			// Without a cursor, paging starts 20 ids below the current max.
			if (lastNewsID <= 0) {
				int newsMaxID = ItHomeRssUpdate.getNewsMaxID();
				lastNewsID = newsMaxID - 20;
			}
			Log.i("LoadMoreContent", "start：" + lastNewsID);
			String htmlpath;
			String xmlname;
			if (newsType == 6) {
				htmlpath = "http://www.portal.example/rss/androidlessthan_"
						+ lastNewsID + ".xml";
				xmlname = "news_android_" + lastNewsID + ".xml";
			} else {
				htmlpath = "http://www.portal.example/rss/newslessthan_"
						+ lastNewsID + ".xml";
				xmlname = "news_" + lastNewsID + ".xml";
			}
			// This local path shadows the rssPath field, so each page lands in its own file and
			// does not replace the main feed file.
			String rssPath = getCacheDir() + "/" + xmlname;
			boolean hasmore = false;
			if (WebGets.SaveWebFile(htmlpath, rssPath, 0)) {
				List<IthomeRssItem> list = IthomeRssParseUtil
						.readRssPath(rssPath);
				hasmore = (list.size() > 0);
				if (hasmore) {
					lastNewsID = list.get(list.size() - 1).getNewsId();
					// Cleared on both the success and failure paths so the next scroll to the
					// bottom can start another request.
					loadingMore = false;
					return list;
				}
			}
			loadingMore = false;
			return null;
		}

		@Override
		protected void onPostExecute(List<IthomeRssItem> list) {
			ActionLog.log();
			if (list != null) {
				// Pages are appended, unlike a full refresh, which replaces the whole list.
				listAdapter.addItemList(list);
				listAdapter.refreshData();
				for (IthomeRssItem rssitem : list) {
					String imgSource = rssitem.getImgUrl();
					String path = ItHomeVar.getImagePath(getCacheDir()
							.getPath(), imgSource);
					if (!Path.existsPath(path)) {
						new Thread(new getThumbnailImage(imgSource,
								path)).start();
					}
				}
			}
		}
	}

	private class LoadWebContentTask extends
			AsyncTask<Integer, Integer, List<IthomeRssItem>> {
		@Override
		protected List<IthomeRssItem> doInBackground(Integer... params) {
			ActionLog.log();
			Log.i("LoadWebContent", "start");
			boolean hasnew = getWebContent();
			if (hasnew) {
				Log.i("LoadWebContent", "getWebContent success");
				List<IthomeRssItem> list;
				if (newsType == 5)
					list = IthomeRssParseUtil.readRankXml(rssPath);
				else
					list = IthomeRssParseUtil.readRssPath(rssPath);
				// More than one item is required. For example, a feed that parses to a single item
				// is handled like a failed fetch and returns null.
				hasnew = (list.size() > 1);
				if (hasnew) {
					lastNewsID = list.get(list.size() - 1).getNewsId();
					return list;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<IthomeRssItem> list) {
			ActionLog.log();
			if (list != null && listAdapter != null) {
				listAdapter.resetItemList(list);
				listAdapter.refreshData();
				for (IthomeRssItem rssitem : list) {
					String imgSource = rssitem.getImgUrl();
					if (!Strings.isNullOrEmpty(imgSource)) {
						String path = ItHomeVar.getImagePath(getCacheDir()
								.getPath(), imgSource);
						if (!Path.existsPath(path)) {
							new Thread(new getThumbnailImage(imgSource,
									path)).start();
						}
					}
				}
				if (newsType == 0 || newsType == 6)
					footerView.setVisibility(View.VISIBLE);
				Message message = new Message();
				message.what = SHOW_CONTENT;
				mainHandler.sendMessage(message);
			} else {
				// A failed fetch only shows the retry panel when nothing is loaded, so cached
				// content stays visible after a failed refresh.
				if (loadStatus != LOAD_STATUS_LOADED) {
					loadStatus = LOAD_STATUS_LOAD_FAILED;
					resetViews();
				}
			}
			// Runs on success and failure alike, so the pull-to-refresh state always ends.
			finishRefreshing();
		}
	}

	private void finishRefreshing() {
		refreshableView.finishRefreshing();
		Message message = new Message();
		// Posting IMAGE_DOWNLOADED here also makes the adapter redraw after each refresh attempt.
		message.what = IMAGE_DOWNLOADED;
		mainHandler.sendMessage(message);
	}

	private void refreshData(boolean menualRefresh) {
		ActionLog.log();
		if (menualRefresh) {
			new LoadWebContentTask().execute(0);
		} else {
			Date currentdate = new Date();
			Date lastupdat = ItHomeHelper.getLastUpdateDate(this, newsType);

			// Pull-to-refresh fetches only when the last update is over 60 seconds old. Integer
			// division means 60999 ms counts as 60 and is skipped, while 61000 ms counts as 61 and
			// fetches. Otherwise the pull ends at once, with a toast if offline.
			if ((currentdate.getTime() - lastupdat.getTime()) / 1000 > 60) {
				new LoadWebContentTask().execute(0);
			} else {
				finishRefreshing();
				if (!NetworkUtils
						.isNetworkConnected(NewsListActivity.this)) {
					Message message = new Message();
					message.what = CONNECT_FAILED;
					mainHandler.sendMessage(message);
				}
			}
		}
	}
}
