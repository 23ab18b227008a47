/*
 * Runs a search screen with three tabs, news, quan posts and lapin products, each with its own
 * result list, paging and keyword history kept in the default SharedPreferences. A search starts
 * from the keyboard search action, the top-bar button, a history row or a tab switch. Each of
 * these clears the list and runs a SearchTask, which builds the tab's request URL and parses the
 * response on a background thread. On the UI thread, showResults then replaces the activity's list
 * for a new keyword, or appends a page when the footer row is clicked. A static searching flag
 * allows only one fetch at a time, and the adapters read the activity's lists directly and color
 * the keyword in titles. The scan button opens a capture screen, and onActivityResult either opens
 * a scanned URL or offers to copy the scanned text.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.managers.LapinApi;
import com.jalvanex.ithome.managers.UserManager;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.NetworkUtils;
import com.jalvanex.ithome.utils.SearchResultParser;
import com.jalvanex.ithome.utils.StatsHelper;
import com.zxing.activity.CaptureActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The three result lists live on the activity and outlast tab switches, so returning to a tab
 * whose list is filled redraws it with no request; SearchTask writes them only from showResults on
 * the UI thread.
 */
@Deprecated
public class SearchAllActivity extends BaseActivity{

	private ListView resultListView;
	/**
	 * Rows as string maps; the code reads the keys newsid, title, postdate and live. showResults
	 * fills or extends the list, and NewsResultAdapter reads it directly.
	 */
	private ArrayList<Map<String, String>> newsResults = new ArrayList<Map<String, String>>();
	private List<IthomeQuanItem> quanResults = new ArrayList<IthomeQuanItem>();
	private ArrayList<LapinContent> lapinResults = new ArrayList<LapinContent>();

	private EditText searchInput;
	/**
	 * Keyword of the last new search in the form sent to the server, encrypted for news and quan
	 * and URL-encoded for lapin. Paging requests reuse it because they carry no keyword of their
	 * own.
	 */
	private String lastKeyword;
	private View backButton;
	private Button scanButton;
	/**
	 * Lapin page to request next. doSearch resets it to 1 for a new keyword and showResults raises
	 * it to 2 once that page arrives, so the first footer click asks for page 2.
	 */
	private int pageNumber = 1;


	/**
	 * Static, so it is shared by every SearchTask of every instance; while one task is fetching,
	 * another task's doSearch returns null at once without any request.
	 */
	private static boolean searching = false;
	/**
	 * One of "news", "quan" or "lapin". It picks the result list, adapter, request URL and history
	 * preference key, and falls back to news when the launching intent has no type extra.
	 */
	private String searchType;
    /**
     * Raw text of the latest search, read by all three result adapters for highlighting; it is a
     * separate field from SearchTask's own keyword.
     */
    private String keyword;
	private BaseAdapter resultAdapter;
	/**
	 * The "more" row under the results; its tv_more text switches between the loading text and
	 * "点击查看更多" as pages load.
	 */
	private View footerView;
	private View headerView;
	/**
	 * Created on the UI thread here; SearchTask posts footer text changes through it from its
	 * background thread.
	 */
	private Handler handler;
	/**
	 * Shared by formatDate, which sets its zone to GMT+08:00 before each parse.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * Request code for the scan screen; onActivityResult matches it to route the scanned text.
	 */
	public static int scanRequestCode = 56;
	private boolean nightMode;
	private ListView historyListView;
	/**
	 * History entries of the current tab, newest first, rebuilt from preferences by refreshList
	 * and drawn by HistoryAdapter.
	 */
	private List<String> historyKeywords = new ArrayList<String>();

	@SuppressLint("NewApi")
	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		setContentView(R.layout.activity_searchall);

		// 从快捷方式启动才统计
		Intent intent = getIntent();
		// Only launches flagged fromShortcuts are logged as shortcuts_search events.
		if (intent.getBooleanExtra("fromShortcuts", false)) {
			StatsHelper.onEvent(getApplicationContext(), "shortcuts_search", "");
		}

		handler = new Handler();
		nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("nightMode", false);

		searchInput = (EditText) findViewById(R.id.et_s);
		
		try {
			searchType = getIntent().getStringExtra("type");
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(searchType))
			searchType = "news";

		backButton = findViewById(R.id.top_bar_button_return);
		// The top-bar button runs a search on the input text. It hides the footer, closes the
		// keyboard and detaches the adapter so stale rows disappear. It then shows the list panel
		// and starts a SearchTask, whose showResults attaches a fresh adapter. The editor action,
		// history clicks and refreshList repeat this same sequence.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				footerView.setVisibility(View.GONE);
				resultAdapter.notifyDataSetChanged();
				
				((InputMethodManager) searchInput.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				resultListView.setAdapter(null);

				SearchTask task = new SearchTask(SearchAllActivity.this);

				showListView();

				// Stored on the activity before the task starts so the adapters can highlight it
				// when results arrive.
				keyword = searchInput.getText().toString();
				
				task.execute(new String[] { keyword });
			}
		});
		scanButton = (Button) findViewById(R.id.header_bar_l);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent1 = new Intent(SearchAllActivity.this, CaptureActivity.class);
				// The result comes back to onActivityResult under scanRequestCode.
				startActivityForResult(intent1, scanRequestCode);
			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent arg2) {

				// Only the IME search action starts a search; returning false for any other action
				// leaves it to the editor's default handling.
				if(actionId==EditorInfo.IME_ACTION_SEARCH)
				{
					footerView.setVisibility(View.GONE);
					resultAdapter.notifyDataSetChanged();
					
					((InputMethodManager) searchInput.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					resultListView.setAdapter(null);
					
					SearchTask task = new SearchTask(SearchAllActivity.this);

					showListView();

					keyword = searchInput.getText().toString();
					
					task.execute(new String[] { keyword });

					return true;
				}
				
				return false;
			}
		});

		headerView = findViewById(R.id.headerview);
		if (nightMode) {
			findViewById(R.id.rb_reply).setBackgroundResource(R.drawable.sl_header_left_night);
			findViewById(R.id.rb_hot).setBackgroundResource(R.drawable.sl_header_right_night);
			findViewById(R.id.rb_post).setBackgroundResource(R.drawable.sl_header_middle_night);
		}
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_botnav);
		// Each tab change sets searchType, logs a stats event and calls refreshList. rb_post
		// selects lapin, rb_hot selects quan, and any other id selects news.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup RadioGroup, int checkId) {
				switch (checkId) {
					case R.id.rb_post:
						searchType = "lapin";
						StatsHelper.onEvent(getApplicationContext(), "SearchHot","");
						break;
					case R.id.rb_hot:
						searchType = "quan";
						StatsHelper.onEvent(getApplicationContext(), "SearchForum","");
						break;
					default:
						searchType = "news";
						StatsHelper.onEvent(getApplicationContext(), "SearchNews","");
						break;
				}
				refreshList();
			}
		});

		resultListView = (ListView) findViewById(R.id.list);
		historyListView = (ListView) findViewById(R.id.list1);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			resultListView.setSelector(R.drawable.sh_searchlist_background);
			historyListView.setSelector(R.drawable.sh_searchlist_background);
		}
		// Starts with an empty news adapter so that notifyDataSetChanged calls made before the
		// first search have a target.
		resultAdapter = new NewsResultAdapter(this, nightMode);

		// The footer is wrapped in a LinearLayout and added once. Hiding footerView collapses it
		// while the wrapper stays in the list, so the footer position always follows the last
		// result row.
		LinearLayout lastltly = new LinearLayout(this);
		footerView = getLayoutInflater().inflate(R.layout.search_footer, resultListView, false);
		lastltly.addView(footerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		resultListView.addFooterView(lastltly);
		footerView.setVisibility(View.GONE);
		resultListView.setFooterDividersEnabled(false);

		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2,
					long arg3) {
                try {
                    int jtolast = 0;
                    // jtolast is the index of the last real result in the current tab's list.
                    switch (searchType) {
                        case "news":
                            jtolast = newsResults.size() - 1;
                            break;
                        case "quan":
                            jtolast = quanResults.size() - 1;
                            break;
                        case "lapin":
                            jtolast = lapinResults.size() - 1;
                            break;
                    }
                    // Any position past jtolast is the footer. With 20 news results jtolast is 19
                    // and the footer sits at position 20. Passing an empty array makes doSearch
                    // fail to read params[0], so keyword stays null and the paging branch runs.
                    if (arg2 > jtolast) { // 最后一项为“更多”
                        SearchTask task = new SearchTask(SearchAllActivity.this);
                        showListView();
                        task.execute(new String[0]);
                    } else {
                        Intent intent = null;
                        switch (searchType) {
                            case "news":
                                // Rows whose live value is "1" open the live screen and all others
                                // open the article; both parse the newsid string as an integer.
                                if (newsResults.get(arg2).containsKey("live") && "1".equals(newsResults.get(arg2).get("live"))) {// 直播跳转
                                    intent = LiveActivity.createIntent(SearchAllActivity.this, Integer.parseInt(newsResults.get(arg2).get("newsid")), false);
                                } else {// 正常新闻
                                    intent = NewsInfoActivity.createFlagsIntent(SearchAllActivity.this,
                                            Integer.valueOf(newsResults.get(arg2).get("newsid")), true, false);
                                }
                                break;
                            case "quan":
                                intent = QuanPostActivity.buildIntentForItem(SearchAllActivity.this, quanResults.get(arg2), null);
                                break;
                            case "lapin":
                                LapinContent content = lapinResults.get(arg2);
                                // LapinLinkTools opens lapin items itself, so intent stays null
                                // and nothing is started below.
                                LapinLinkTools.clickLapinItem(SearchAllActivity.this, content, false, "搜索");
                                break;
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }catch (Exception e){
                    // A newsid that fails to parse, or a position outside the list, is printed and
                    // the click does nothing.
                    e.printStackTrace();
                }
			}
		});

		// A history row puts its keyword into the input, then runs the same search sequence as the
		// top-bar button.
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long id) {
				
				footerView.setVisibility(View.GONE);
				resultAdapter.notifyDataSetChanged();
				
				((InputMethodManager) searchInput.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				resultListView.setAdapter(null);
				
				SearchTask task = new SearchTask(SearchAllActivity.this);

				showListView();

				searchInput.setText(historyKeywords.get(pos));
				keyword = searchInput.getText().toString();
				
				task.execute(new String[] { keyword });
			}
		});

		// The clear icon and the clear text both wipe the current tab's history.
		final View.OnClickListener clear = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearHistory();
			}
		};
		findViewById(R.id.mshic).setOnClickListener(clear);
		findViewById(R.id.mshtc).setOnClickListener(clear);


		// This selection comes after the adapter, footer and history list are set up. When the
		// checked button changes, the listener above fires, and its refreshList uses all three.
		switch (searchType) {
			case "news":
				((RadioButton) (findViewById(R.id.rb_reply))).setChecked(true);
				break;
			case "quan":
				((RadioButton) (findViewById(R.id.rb_hot))).setChecked(true);
				break;
			case "lapin":
				((RadioButton) (findViewById(R.id.rb_post))).setChecked(true);
				break;
		}
		// Runs last because it touches footerView and resultAdapter.
		applyTheme();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request codes 66 and 69, a child screen can return needc. Night mode is then reread
		// from preferences, the theme is reapplied, and needc is passed on to this activity's own
		// caller.
		if ((requestCode == 66 || requestCode == 69) && resultCode == RESULT_OK && data != null) {
			if (data.getBooleanExtra("needc", false)) {
				nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("nightMode", false);
				applyTheme();
				setResult(RESULT_OK, getIntent().putExtra("needc", true));
			}
		} else if (requestCode == scanRequestCode && data != null) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			if (result == null) result = "";
			// URL results are copied to the clipboard with a toast and then passed to
			// UriJumpHelper. Any other text appears in a dialog that offers to copy it or scan
			// again.
			if (result.startsWith("http://") || result.startsWith("https://")) {
				try {
					CommonUtils.copyToClipboard(this, result);
					new Handler().post(new Runnable() {
						public void run() {
							Toast.makeText(SearchAllActivity.this, "该段文字已复制到剪贴板中！",
									Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				UriJumpHelper.handleJump(SearchAllActivity.this, result);
			} else {
				// result is reassigned above, so a final copy is needed for the anonymous listener
				// to capture.
				final String resultText = result;
				CommonUtils.getDialogBuilder(this).setTitle("扫描结果").setMessage(result).setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setText(resultText);

                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(SearchAllActivity.this, "该段文字已复制到剪贴板中！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton("继续扫描", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Scanning again reuses scanRequestCode, so the new result returns to this
                        // same method.
                        Intent intent1 = new Intent(SearchAllActivity.this, CaptureActivity.class);
                        startActivityForResult(intent1, scanRequestCode);
                    }
                }).show();
			}
		}
	}

	/**
	 * The empty message, the result list and the history panel exclude each other; each of these
	 * three helpers shows one panel and hides the other two.
	 */
	private void showEmptyView() {
		findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
		resultListView.setVisibility(View.GONE);
		findViewById(R.id.ll_history).setVisibility(View.GONE);
	}

	private void showListView() {
		findViewById(R.id.ll_empty).setVisibility(View.GONE);
		resultListView.setVisibility(View.VISIBLE);
		findViewById(R.id.ll_history).setVisibility(View.GONE);
	}

	private void showHistoryView() {
		findViewById(R.id.ll_empty).setVisibility(View.GONE);
		resultListView.setVisibility(View.GONE);
		findViewById(R.id.ll_history).setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	private void refreshList() {
		boolean isEmpty = true;
		String historyKey = null;
		switch (searchType) {
			case "news":
				if (!newsResults.isEmpty()) {
					resultAdapter = new NewsResultAdapter(this, nightMode);
					isEmpty = false;
				}
				historyKey = "history_news";
				break;
			case "quan":
				if (!quanResults.isEmpty()) {
					resultAdapter = new QuanResultAdapter(this);
					isEmpty = false;
				}
				historyKey = "history_quan";
				break;
			case "lapin":
				if (!lapinResults.isEmpty()) {
					resultAdapter = new LapinResultAdapter(this);
					isEmpty = false;
				}
				historyKey = "history_lapin";
				break;
		}
		if (isEmpty) {
			if (!TextUtils.isEmpty(searchInput.getText().toString())) {
				footerView.setVisibility(View.GONE);
				resultAdapter.notifyDataSetChanged();

				((InputMethodManager) searchInput.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				resultListView.setAdapter(null);

				SearchTask task = new SearchTask(SearchAllActivity.this);

				showListView();

				keyword = searchInput.getText().toString();

				task.execute(new String[]{keyword});
			} else {
				showHistoryView();
				// History is one preference string per tab, with each entry followed by "|" and
				// the oldest first. split drops the trailing empty piece, and inserting each piece
				// at index 0 reverses the order, so "a|b|" becomes [b, a].
				String history = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(historyKey, null);
				historyKeywords.clear();
				if (!TextUtils.isEmpty(history)) {
					for (String key : history.split("\\|")) {
						historyKeywords.add(0, key);
					}
				}
				historyListView.setAdapter(new HistoryAdapter(this, false));
				((BaseAdapter) (historyListView.getAdapter())).notifyDataSetChanged();
			}
		} else {
			footerView.setVisibility(View.VISIBLE);
			resultListView.setFooterDividersEnabled(true);
			resultListView.setAdapter(resultAdapter);
			resultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Moves the keyword to the newest end of the tab's history string. Any existing equal entry is
	 * removed first, then the keyword plus "|" is appended, so each keyword appears once.
	 */
	private void saveHistory(String keyword) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String historyKey = null;
		switch (searchType) {
			case "news":
				historyKey = "history_news";
				break;
			case "quan":
				historyKey = "history_quan";
				break;
			case "lapin":
				historyKey = "history_lapin";
				break;
		}
		String history = preference.getString(historyKey, null);
		if (!TextUtils.isEmpty(history)) {
			String escaped = escapeRegex(keyword);
			// The lookbehind (?<![^|]) matches only at the string start or right after "|", so
			// whole entries are removed and never the tail of a longer one. For "ab|b|" and
			// keyword "b", the "b|" at index 1 follows "a" and stays, while the one at index 3 is
			// removed. That gives "ab|", and the append then makes "ab|b|".
			history = history.replaceAll("(?<![^|])" + escaped + "\\|", "");
			preference.edit().putString(historyKey, history + keyword + "|").commit();
		} else {
			preference.edit().putString(historyKey, keyword + "|").commit();
		}
	}

	/**
	 * Backslash-escapes regex metacharacters so the keyword matches literally inside the history
	 * pattern; "c++" becomes c\+\+. "|" is escaped as well because it is also the entry separator.
	 */
	private String escapeRegex(String keyword) {
		// 反斜杠须最先转义，否则会把后面加上的转义符再次转义
		return keyword.replace("\\", "\\\\").replace("$", "\\$").replace("(", "\\(").replace(")", "\\)").replace("*", "\\*").replace("+", "\\+").
				replace(".", "\\.").replace("[", "\\[").replace("]", "\\]").replace("?", "\\?").
				replace("^", "\\^").replace("{", "\\{").replace("}", "\\}").replace("|", "\\|");
	}

	/**
	 * Deletes one keyword's entry from the tab's history string with the same anchored pattern as
	 * saveHistory. Nothing is written when no history is stored.
	 */
	private void removeHistory(String keyword) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String historyKey = null;
		switch (searchType) {
			case "news":
				historyKey = "history_news";
				break;
			case "quan":
				historyKey = "history_quan";
				break;
			case "lapin":
				historyKey = "history_lapin";
				break;
		}
		String history = preference.getString(historyKey, null);
		if (!TextUtils.isEmpty(history)) {
			keyword = escapeRegex(keyword);
			preference.edit().putString(historyKey, history.replaceAll("(?<![^|])" + keyword + "\\|", "")).commit();
		}
	}

	/**
	 * Stores null under the tab's key, so later reads get the null default and show no history;
	 * the in-memory list is then emptied and the history list redrawn.
	 */
	private void clearHistory() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String historyKey = null;
		switch (searchType) {
			case "news":
				historyKey = "history_news";
				break;
			case "quan":
				historyKey = "history_quan";
				break;
			case "lapin":
				historyKey = "history_lapin";
				break;
		}
		if (!TextUtils.isEmpty(historyKey))
			preference.edit().putString(historyKey, null).commit();
		historyKeywords.clear();
		((BaseAdapter) historyListView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Sets header, tab, input, list, divider and footer colors for night or day mode. On Lollipop
	 * and later, the back and scan buttons get the sh_ backgrounds; earlier versions get the main_
	 * drawables. It ends by notifying the result adapter so visible rows redraw with the current
	 * nightMode.
	 */
	private void applyTheme() {
		if (nightMode) {
			findViewById(R.id.header_bar).setBackgroundResource(R.color.colorPrimaryNight);
			searchInput.setTextColor(Color.parseColor("#8a8a8a"));
			((Button) findViewById(R.id.top_bar_button_return)).setTextColor(Color.parseColor("#8a8a8a"));
			findViewById(R.id.newsComment).setBackgroundColor(Color.parseColor("#191919"));
			resultListView.setDivider(getResources().getDrawable(R.drawable.sh_t_divider_night));
			((TextView) (footerView.findViewById(R.id.tv_more))).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
			findViewById(R.id.v_h_d).setBackgroundResource(R.drawable.sh_newslistview_divider_night);
			ColorStateList csl = getResources().getColorStateList(R.color.sl_header_button_night);
			findViewById(R.id.rb_reply).setBackgroundResource(R.drawable.sl_header_left_night);
			((RadioButton) (findViewById(R.id.rb_reply))).setTextColor(csl);
			findViewById(R.id.rb_hot).setBackgroundResource(R.drawable.sl_header_right_night);
			((RadioButton) (findViewById(R.id.rb_hot))).setTextColor(csl);
			findViewById(R.id.rb_post).setBackgroundResource(R.drawable.sl_header_middle_night);
			((RadioButton) (findViewById(R.id.rb_post))).setTextColor(csl);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				backButton.setBackgroundResource(R.drawable.sh_search_background_night);
				scanButton.setBackgroundResource(R.drawable.sh_sao_background_night);
			} else {
				backButton.setBackgroundResource(R.drawable.main_search_night);
				scanButton.setBackgroundResource(R.drawable.main_sao_night);
			}
			findViewById(R.id.ll_historyl).setBackgroundResource(R.drawable.sh_t_divider_night);
			historyListView.setDivider(getResources().getDrawable(R.drawable.sh_t_divider_night));
			findViewById(R.id.et_sline).setBackgroundResource(R.drawable.sh_t_divider_night);
			((ImageView) findViewById(R.id.mshic)).setImageResource(R.drawable.main_search_clear_night);
			((TextView) findViewById(R.id.mshtc)).setTextColor(getResources().getColor(R.color.colorPrimaryNight));
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				backButton.setBackgroundResource(R.drawable.sh_search_background);
				scanButton.setBackgroundResource(R.drawable.sh_sao_background);
			} else {
				backButton.setBackgroundResource(R.drawable.main_search);
				scanButton.setBackgroundResource(R.drawable.main_sao);
			}
			// The day header takes ThemeHelper's accent color instead of a fixed resource.
			findViewById(R.id.header_bar).setBackgroundColor(ThemeHelper.getInstance().getColorAccent());
			searchInput.setTextColor(Color.parseColor("#ffffff"));
			((Button) findViewById(R.id.top_bar_button_return)).setTextColor(Color.parseColor("#ffffff"));
			findViewById(R.id.et_sline).setBackgroundResource(R.color.t_dvi_light);
			findViewById(R.id.v_h_d).setBackgroundResource(R.drawable.sh_newslistview_divider);
			ColorStateList csl = getResources().getColorStateList(R.color.sl_header_button);
			findViewById(R.id.rb_reply).setBackgroundResource(R.drawable.sl_header_left);
			((RadioButton) (findViewById(R.id.rb_reply))).setTextColor(csl);
			findViewById(R.id.rb_hot).setBackgroundResource(R.drawable.sl_header_right);
			((RadioButton) (findViewById(R.id.rb_hot))).setTextColor(csl);
			findViewById(R.id.rb_post).setBackgroundResource(R.drawable.sl_header_middle);
			((RadioButton) (findViewById(R.id.rb_post))).setTextColor(csl);
			findViewById(R.id.newsComment).setBackgroundColor(Color.parseColor("#ffffff"));
			resultListView.setDivider(getResources().getDrawable(R.drawable.sh_newslistview_divider));
			((TextView) (footerView.findViewById(R.id.tv_more))).setTextColor(Color.parseColor("#000000"));
		}
		resultAdapter.notifyDataSetChanged();
	}


	/**
	 * Draws newsResults rows with the highlighted title and the postdate string. The nightMode
	 * constructor argument is not stored, so row colors follow the activity's nightMode field when
	 * each row is drawn.
	 */
	public class NewsResultAdapter extends BaseAdapter{
		private Context context;

		public NewsResultAdapter(Context context, boolean nightMode) {
			this.context = context;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return newsResults.size();
		}

		@Override
		public Object getItem(int pos) {
			return newsResults.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.activity_search_item, parent, false);
			}
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			TextView date = (TextView) view.findViewById(R.id.tv_date);
			String titleText = newsResults.get(pos).get("title");
            if(TextUtils.isEmpty(titleText)) titleText ="";
            SpannableStringBuilder style = new SpannableStringBuilder(titleText);
            try {
                if (!TextUtils.isEmpty(keyword)) {
                    // Matching is case-insensitive on lowercased copies, and the span runs
                    // keyword.length() characters from the match: "iPhone" with keyword "PHONE"
                    // colors [1, 6). When the keyword is absent, indexOf gives -1, setSpan throws,
                    // and the catch leaves the title uncolored.
                    int pos1 = titleText.toLowerCase().indexOf(keyword.toLowerCase());
                    int color = getResources().getColor(R.color.colorPrimary);
                    if (nightMode)
                        color = getResources().getColor(R.color.colorPrimaryNight);
                    style.setSpan(new ForegroundColorSpan(color), pos1, pos1 + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
			title.setText(style);
			date.setText(newsResults.get(pos).get("postdate"));

			// The span's color still wins over this base text color inside the matched range.
			if (nightMode) {
				title.setTextColor(context.getResources().getColor(R.color.t_background_2b_tv_color_night));

			} else {
				title.setTextColor(Color.parseColor("#000000"));
			}
			return view;
		}

	}

	/**
	 * Uses the same row layout and highlighting as the news adapter, over quanResults. The title
	 * comes from getT, and the date is getPt formatted as "yyyy-MM-dd HH:mm" by
	 * CommonUtils.formatTime.
	 */
	public class QuanResultAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;

		public QuanResultAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return quanResults.size();
		}

		@Override
		public Object getItem(int pos) {
			return quanResults.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.activity_search_item, parent, false);
			}
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			TextView date = (TextView) view.findViewById(R.id.tv_date);
			IthomeQuanItem item = quanResults.get(pos);
			String titleText = item.getT();
            if(TextUtils.isEmpty(titleText)) titleText ="";
            SpannableStringBuilder style = new SpannableStringBuilder(titleText);
            try {
                if (!TextUtils.isEmpty(keyword)) {
                    int pos1 = titleText.toLowerCase().indexOf(keyword.toLowerCase());
                    int color = getResources().getColor(R.color.colorPrimary);
                    if (nightMode)
                        color = getResources().getColor(R.color.colorPrimaryNight);
                    style.setSpan(new ForegroundColorSpan(color), pos1, pos1 + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
			title.setText(style);
			date.setText(CommonUtils.formatTime(item.getPt(),"yyyy-MM-dd HH:mm"));
			if (nightMode) {
				title.setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));

			} else {
				title.setTextColor(Color.parseColor("#000000"));
			}
			return view;
		}

	}

	/**
	 * Draws lapin product rows: an image, the highlighted product name, the promotion text (or
	 * "新品上架" when empty), and the store name joined to the formatted creation time.
	 */
	public class LapinResultAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public LapinResultAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return lapinResults.size();
		}

		@Override
		public Object getItem(int pos) {
			return lapinResults.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			LapinContent content = lapinResults.get(pos);
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.list_lapin_item, parent, false);
			}
			ImageView image = (ImageView) view.findViewById(R.id.lisItem_imageView_title);
			TextView title1field = (TextView) view.findViewById(R.id.lisItem_textView_title);
			TextView title2field = (TextView) view.findViewById(R.id.lisItem_textView_title2);
			TextView title3field = (TextView) view.findViewById(R.id.lisItem_textView_title3);

			String titleText = content.getProductName();
			if (TextUtils.isEmpty(titleText))
				titleText = "";
			SpannableStringBuilder style = new SpannableStringBuilder(titleText);
			try {
				if (!TextUtils.isEmpty(keyword)) {
					int pos1 = titleText.toLowerCase().indexOf(keyword.toLowerCase());
					int color = getResources().getColor(R.color.colorPrimary);
					if (nightMode)
						color = getResources().getColor(R.color.colorPrimaryNight);
					style.setSpan(new ForegroundColorSpan(color), pos1, pos1 + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			title1field.setText(style);
			loadImage(content.getPicture(),content.getPicture_square(),image,true);
			String newText = content.getPromotionInfo();
			title2field.setText(TextUtils.isEmpty(newText) ? "新品上架" : newText);
			String title3Text = content.getOriginStoreName() + " / " +
					formatDate(content.getCreateTime().replace("T", " "));
			title3field.setText(TextUtils.isEmpty(title3Text) ? "新品上架" : title3Text);


			// 夜间模式和日间模式的不同色调
			if (nightMode) {
				// Recycled rows keep a filter set for an earlier row, so night mode applies the
				// gray multiply filter and day mode clears it. On Jelly Bean and later,
				// getColorFilter lets each branch skip a repeat call.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					if (image.getColorFilter() == null)
						image.setColorFilter(Color.parseColor("#9d9d9d"), PorterDuff.Mode.MULTIPLY);
				} else {
					image.setColorFilter(Color.parseColor("#9d9d9d"), PorterDuff.Mode.MULTIPLY);
				}
				title1field.setTextColor(Color.parseColor("#c2c2c2"));
				title2field.setTextColor(context.getResources().getColor(R.color.colorPrimary));
				title3field.setTextColor(context.getResources().getColor(R.color.grey_light));
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					if (image.getColorFilter() != null)
						image.clearColorFilter();
				} else {
					image.clearColorFilter();
				}
				title1field.setTextColor(Color.parseColor("#000000"));
				title2field.setTextColor(Color.parseColor("#e74737"));
				title3field.setTextColor(Color.parseColor("#999999"));
			}

			return view;
		}

		/**
		 * Loads the square picture with fade-in and memory and disk caching, and falls back to the
		 * full picture when the square one fails. The thumbnail drawable shows while loading, for
		 * empty URIs and on failure.
		 */
		private void loadImage(String picUrl, String picSquareUrl, final ImageView imageView, boolean forHome) {
			final com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.thumbnail)
					.showImageForEmptyUri(R.drawable.thumbnail)
					.showImageOnFail(R.drawable.thumbnail)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500, true, true, false))
					.build();
			String picsize = "";
			boolean isSkipImage = PreferenceManager.getDefaultSharedPreferences(
					context.getApplicationContext()).getBoolean("skipImageIn3G", false);

			int type = NetworkUtils.getNetworkType(context);
			// With the skipImageIn3G preference on and a connection on any network type other than
			// 1, only the thumbnail is shown and no image is requested.
			if (isSkipImage && type != 1 && NetworkUtils.isNetworkConnected(context)) {
				imageView.setImageResource(R.drawable.thumbnail);
				return;
			}
			// getView passes forHome true, so this rewrite does not run there. Otherwise "_240" is
			// put before the extension, turning ".../p.jpg" into ".../p_240.jpg".
			if (!forHome) {
				picsize = picUrl.substring(picUrl.lastIndexOf("."));
				picUrl = picUrl.replace(picsize, "_240" + picsize);
				picsize = picSquareUrl.substring(picSquareUrl.lastIndexOf("."));
				picSquareUrl = picSquareUrl.replace(picsize, "_240" + picsize);
			}
			try {
				final String url = picUrl;
				// 方图加载失败时改用原图
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(picSquareUrl, imageView, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {


					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2) {
						// Only an IO error retries, with the full picture, the same options and no
						// listener, so a second failure ends at the fail thumbnail.
						if (arg2.getType() == com.nostra13.universalimageloader.core.assist.FailReason.FailType.IO_ERROR) {
							com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
						}
					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}
				});
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Parses time as GMT+08:00 with the shared dateFormat and prints it in the device zone. It
	 * uses "HH:mm" when the time falls on the device's current day, and otherwise month-day
	 * without zero padding. If parsing fails, pubTime stays a copy of now, so the current time of
	 * day appears.
	 */
	private String formatDate(String time){
		SimpleDateFormat formatter1 = new SimpleDateFormat("M-d", Locale.getDefault());

		SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
		Date now = new Date(); // 当前时间
		Date pubTime = (Date)now.clone();
		try {
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			pubTime = dateFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		formatter.setTimeZone(TimeZone.getDefault());
		// Comparing yyyyMMdd strings in the device zone decides whether the time counts as today.
		String nowDate = formatter.format(now);
		String pubDate = formatter.format(pubTime);

		if (pubDate.equals(nowDate)) {
			formatter2.setTimeZone(TimeZone.getDefault());
			return formatter2.format(pubTime);
		} else {
			formatter1.setTimeZone(TimeZone.getDefault());
			return formatter1.format(pubTime);
		}
	}

	/**
	 * Runs one new search or one page of paging. doInBackground runs doSearch off the UI thread,
	 * and onPostExecute passes control to showResults on the UI thread. Results land in the task's
	 * own list fields, which shadow the activity lists of the same names; the activity lists are
	 * reached through SearchAllActivity.this.
	 */
	private class SearchTask extends AsyncTask{
		private Context context;
		ArrayList<Map<String, String>> newsResults;
		List<IthomeQuanItem> quanResults;
		List<LapinContent> lapinResults;
		// 经异或处理的搜索密钥（占位值）
		private final byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};
		/**
		 * Set only for a new search; showResults uses it to choose between replacing the
		 * activity's list and appending a page.
		 */
		private String keyword = null;
		@Override
		protected Object doInBackground(Object[] params) {
			return doSearch((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			// doSearch returns the task's news list or null, so showResults reads the task fields
			// for quan and lapin rather than this value.
			showResults((ArrayList<Map<String, String>>) o);
		}

		SearchTask(Context context){
			this.context = context;
		}

		protected ArrayList<Map<String, String>> doSearch(String... params) {

			// When another task holds the flag, this returns before keyword is set; showResults
			// then sees a null keyword and null lists, and only hides the footer.
			if (searching)
				return null;

			searching = true;

			this.keyword = null;

			try {
				// An empty params array, as from a footer click, throws here and leaves keyword
				// null, which selects paging below.
				keyword = params[0];
			} catch (Exception e) {
				keyword = null;
			}

			newsResults = null;

			try {
				byte[] searchKeyByte = new byte[key.length];
				for( int i = 0; i < key.length; i++ ) {
					searchKeyByte[i] = (byte)(key[i]^0xDA);
				}
				
				switch (searchType) {
					case "news": {
						String sdPath = context.getCacheDir() + "/sea_news";
						String key = null;
						
						if (!TextUtils.isEmpty(this.keyword)) {
							key = CryptoUtils.encrypt(CommonUtils.encodeKeyword(this.keyword), new String(searchKeyByte));
							lastKeyword = key;
						} else {
							// News paging sends lastKeyword, "_", and the newsid of the last row
							// shown. The footer text changes through handler because this code
							// runs off the UI thread.
							key = lastKeyword + "_" + SearchAllActivity.this.newsResults.get(SearchAllActivity.this.newsResults.size() - 1).get("newsid");
							handler.post(new Runnable() {
								public void run() {
									((TextView) (footerView.findViewById(R.id.tv_more))).setText("数据加载中…");
								}
							});
						}
						String res = HttpUtils.fetchWithTimeout(ServerInterfaceHelper.getInstance().get("searchNews")
								+ key + ".xml?client=android&r=" + System.currentTimeMillis(), 10000);
						
						if (!TextUtils.isEmpty(res)) {
							newsResults = SearchResultParser.parseNewsList(res);
							// A first map with no keys counts as no results and becomes null. An
							// empty list makes get(0) throw, and the catch below then nulls all
							// three lists.
							if (newsResults.get(0).keySet().size() < 1) {
								newsResults = null;
							}
						}
						break;
					}
					case "quan": {
						String sdPath = context.getCacheDir() + "/sea_quan";
						String key = null;
						String which = null;
						
						if (!TextUtils.isEmpty(this.keyword)) {
							key = CryptoUtils.encrypt(CommonUtils.encodeKeyword(this.keyword), new String(searchKeyByte));
							lastKeyword = key;
							// A new quan search sends maxnewsid 0; paging sends the id of the last
							// item shown.
							which = "0";
						} else {
							key = lastKeyword;
							which = String.valueOf(SearchAllActivity.this.quanResults.get(SearchAllActivity.this.quanResults.size() - 1).getId());
							handler.post(new Runnable() {
								public void run() {
									((TextView) (footerView.findViewById(R.id.tv_more))).setText("数据加载中…");
								}
							});
						}

						String res = HttpUtils.fetchWithTimeout(ServerInterfaceHelper.getInstance().get("searchQuan") +
										"?keyword=" + key + "&maxnewsid=" + which + "&r="
										+ System.currentTimeMillis(),
								10000);
						if (!TextUtils.isEmpty(res)) {
							quanResults = new Gson().fromJson(res, new TypeToken<List<IthomeQuanItem>>() {}.getType());
						}
						break;
					}
					case "lapin": {
						String sdPath = context.getCacheDir() + "/sea_lapin";
						String key = null;
						// The timestamp in seconds is both signed by LapinApi and sent next to the
						// signature.
						long timestamp = (new Date().getTime()) / 1000;

						if (!TextUtils.isEmpty(this.keyword)) {
							// Lapin keywords are only URL-encoded, not encrypted, and lastKeyword
							// keeps that form for paging.
							key = URLEncoder.encode(this.keyword);
							pageNumber = 1;
							lastKeyword = key;
						} else {
							key = lastKeyword;
							SearchAllActivity.this.lapinResults.get(SearchAllActivity.this.lapinResults.size() - 1).getProductid();
							handler.post(new Runnable() {
								public void run() {
									((TextView) (footerView.findViewById(R.id.tv_more))).setText("数据加载中…");
								}
							});
						}

						// userid is "0" when UserManager has no user info.
						String userId = "0";
						if ((UserManager.getInstance().getUserInfo() != null)) {
							userId = String.valueOf(UserManager.getInstance().getUserInfo().getUserID());
						}

						// The r value makes each request URL different from the ones before it.
						String res = HttpUtils.fetchWithTimeout(ServerInterfaceHelper.getInstance().get("searchLapinNew")
									+ "?platform=ithome_android&key=" + key + "&userid=" + userId
									+ "&pagenumber=" + pageNumber + "&signature="
									+ LapinApi.getInstance().getSignature(timestamp) + "&timestamp="
									+ timestamp + "&r=" + System.currentTimeMillis(),
								10000);

						if (!TextUtils.isEmpty(res)) {
							lapinResults = LapinApi.getInstance().parseLapinList(res);
						}
						break;
					}
				}
			} catch (Exception e) {
				// Any failure in the fetch or parse nulls all three task lists, so showResults
				// treats the request as returning nothing.
				e.printStackTrace();
				newsResults = null;
				quanResults = null;
				lapinResults = null;
			}

			finally {
				// Clears the flag on every exit after it was set, exceptions included.
				searching = false;
			}
			
			return newsResults;
		}

		/**
		 * With a keyword, results replace the activity's list for the tab under a new adapter,
		 * show the footer and save the keyword to history, while null shows the empty panel.
		 * Without a keyword, the page is appended to the current list and the footer text reset;
		 * null, or an empty quan page, hides the footer and ends paging.
		 */
		protected void showResults( ArrayList<Map<String, String>> o) {
			if (!TextUtils.isEmpty(keyword)) {
				switch (searchType) {
					case "news":
						if (newsResults != null) {
							footerView.setVisibility(View.VISIBLE);
							resultListView.setFooterDividersEnabled(true);
							SearchAllActivity.this.newsResults.clear();

							SearchAllActivity.this.newsResults.addAll(newsResults);

							resultAdapter = new NewsResultAdapter(SearchAllActivity.this, nightMode);
							resultListView.setAdapter(resultAdapter);
							resultAdapter.notifyDataSetChanged();
							// Only searches that returned results are saved to history.
							saveHistory(keyword);
						} else {
							showEmptyView();
						}
						break;
					case "quan":
						if (quanResults != null) {
							footerView.setVisibility(View.VISIBLE);
							resultListView.setFooterDividersEnabled(true);
							SearchAllActivity.this.quanResults.clear();
							SearchAllActivity.this.quanResults.addAll(quanResults);
							resultAdapter = new QuanResultAdapter(SearchAllActivity.this);
							resultListView.setAdapter(resultAdapter);
							resultAdapter.notifyDataSetChanged();
							saveHistory(keyword);
						} else {
							showEmptyView();
						}
						break;
					case "lapin":
						if (lapinResults != null) {
							// pageNumber is advanced here and after each lapin page that loads.
							// It is sent as pagenumber on the next lapin request.
							pageNumber++;
							footerView.setVisibility(View.VISIBLE);
							resultListView.setFooterDividersEnabled(true);
							SearchAllActivity.this.lapinResults.clear();
							SearchAllActivity.this.lapinResults.addAll(lapinResults);
							resultAdapter = new LapinResultAdapter(SearchAllActivity.this);
							resultListView.setAdapter(resultAdapter);
							resultAdapter.notifyDataSetChanged();
							saveHistory(keyword);
						} else {
							showEmptyView();
						}
						break;
				}
			} else {
				switch (searchType) {
					case "news":
						if (newsResults != null) {
							SearchAllActivity.this.newsResults.addAll(newsResults);
							resultAdapter.notifyDataSetChanged();
							footerView.setVisibility(View.VISIBLE);
							resultListView.setFooterDividersEnabled(true);
							((TextView) (footerView.findViewById(R.id.tv_more))).setText("点击查看更多");
						} else {
							footerView.setVisibility(View.GONE);
							resultListView.setFooterDividersEnabled(false);
						}
						break;
					case "quan":
						if (quanResults != null && !quanResults.isEmpty()) {
							SearchAllActivity.this.quanResults.addAll(quanResults);
							resultAdapter.notifyDataSetChanged();
							footerView.setVisibility(View.VISIBLE);
							resultListView.setFooterDividersEnabled(true);
							((TextView) (footerView.findViewById(R.id.tv_more))).setText("点击查看更多");
						} else {
							footerView.setVisibility(View.GONE);
							resultListView.setFooterDividersEnabled(false);
						}
						break;
					case "lapin":
						if (lapinResults != null) {
							pageNumber++;
							SearchAllActivity.this.lapinResults.addAll(lapinResults);
							resultAdapter.notifyDataSetChanged();
							footerView.setVisibility(View.VISIBLE);
							resultListView.setFooterDividersEnabled(true);
							((TextView) (footerView.findViewById(R.id.tv_more))).setText("点击查看更多");
						} else {
							footerView.setVisibility(View.GONE);
							resultListView.setFooterDividersEnabled(false);
						}
						break;
				}
			}

		}
	}

	/**
	 * Draws historyKeywords rows, each with the keyword and a delete icon; the nightMode
	 * constructor argument is not stored.
	 */
	public class HistoryAdapter extends BaseAdapter{
		private Context context;

		public HistoryAdapter(Context context, boolean nightMode) {
			this.context = context;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return historyKeywords.size();
		}

		@Override
		public Object getItem(int pos) {
			return historyKeywords.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.activity_searchhistory_item, parent, false);
			}
			final String keyword = historyKeywords.get(pos);
			// The listener is attached on every getView because rows are recycled, and it captures
			// this row's keyword. It removes the entry from preferences and the first equal item
			// from historyKeywords, then redraws.
			view.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeHistory(keyword);
					historyKeywords.remove(keyword);
					notifyDataSetChanged();
				}
			});
			((TextView) (view.findViewById(R.id.tv_date))).setText(keyword);
			return view;
		}

	}

}
