/*
 * Shows a horizontal, drag-reorderable strip of sections above a four-tab pager of paginated list
 * pages, and keeps the toolbar, colors and bottom-bar link in step with theme and visibility
 * changes. Views are bound in onCreateView, the toolbar, section strip and pager are built in
 * onActivityCreated, and section data is fetched only on the first lazy display. The pages array
 * caches the four child list fragments taken from the pager adapter; ensurePages fills it on
 * demand so bottom-bar binding, unbinding and reselect refresh can reach a page's list. EventBus
 * handlers react to back presses, bottom-navigation reselects, font changes and a sticky view-mode
 * event that recolors every bound view, while the selected tab index is saved and restored through
 * SettingsStore.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.rensadex.multitypeadapter.BaseListFragment.ListOptions;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.QuanDataController;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.WebListItem;
import com.jalvanex.ithome.events.BackPressedEvent;
import com.jalvanex.ithome.events.BottomNavigationReselectEvent;
import com.jalvanex.ithome.events.ChangeFontEvent;
import com.jalvanex.ithome.events.FontSizeChangedEvent;
import com.jalvanex.ithome.events.QuanStyleChangedEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.QuanListActivity;
import com.jalvanex.ithome.ui.QuanNewPostActivity;
import com.jalvanex.ithome.ui.SearchActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.ResourceUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanFragment extends BaseFragment {

	/**
	 * Used as the event name when a section click is tracked.
	 */
	public static final String PAGE_NAME = "QuanPage";

	@BindView(R.id.view_statusBar)
	View view_statusBar;

	@BindView(R.id.coordinator)
	CoordinatorLayout coordinator;
	@BindView(R.id.appBar)
	AppBarLayout appBar;
	@BindView(R.id.ll_toolbar)
	LinearLayout ll_toolbar;
	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.rv_section)
	RecyclerView rv_section;
	@BindView(R.id.pb_section)
	ProgressViewMe pb_section;
	@BindView(R.id.view_divider)
	View view_divider;
	@BindView(R.id.tabLayout)
	SlidingTabLayout tabLayout;
	@BindView(R.id.vp)
	ViewPager vp;

	/**
	 * Kept from ButterKnife.bind so onDestroyView can clear the bound view fields.
	 */
	private Unbinder unbinder;
	private MenuItem searchItem;
	private MenuItem writeItem;
	private MenuItem styleItem;
	private BaseAdapter<Map<String, String>, BaseViewHolder> sectionAdapter;
	private SectionPagerAdapter pagerAdapter;
	/**
	 * The array length is the pager's tab count, and the order matches the positions handled by
	 * SectionPagerAdapter.getItem.
	 */
	private String[] tabTitles = new String[]{"新回复", "新发表", "热帖", "精华"};

	/**
	 * Indexed by pager position 0 to 3 and filled lazily by ensurePages; its length has to stay
	 * equal to tabTitles.length.
	 */
	private QuanListFragment[] pages = new QuanListFragment[4];
	/**
	 * Parsed from the "quanWebItemConfig" preference, with keys that are tab positions as strings;
	 * it stays null when parsing fails, which getItem checks.
	 */
	JSONObject webItemConfig;

	public static QuanFragment newInstance() {
		return new QuanFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_quan, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs here because the toolbar and pager listeners read the host activity and
		// context.
		init();

	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		// Sections are fetched on the first lazy display, not when the view is created.
		loadSections();
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		// Links the current page's list to the host's bottom bar; a ClassCastException when the
		// host is not MainActivity, or a page that is not yet available, is swallowed.
		try {
			ensurePages();
			BottomBarInteractHelper.bind(pages[vp.getCurrentItem()].getRecyclerView(), ((MainActivity) activity).getBottomBar());
		} catch (Exception ignored) {
		}
		// The status bar is made transparent only while color reverse is off.
		if (!ThemeHelper.getInstance().isColorReverse()) {
			CommonUtils.setStatusBarTransparent(activity);
		}
	}

	@Override
	public void onSupportInvisible() {
		super.onSupportInvisible();
		// All four pages are unbound, so a hidden list no longer drives the bottom bar.
		unbindBottomBar();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Subscribe
	public void onBackPressed(BackPressedEvent event) {
		// Events are ignored while this fragment is not shown.
		if (!isVisible()) {
			return;
		}
		try {
			ensurePages();
			boolean topRefresh = (boolean) SettingsStore.getValue("homeTopRefresh", true);
			int firstVisiblePosition = ((BaseListFragment)pagerAdapter.instantiateItem(null, vp.getCurrentItem())).getFirstVisiblePosition();
			// A back press refreshes only when the list is scrolled past its tenth item and
			// "homeTopRefresh" (default true) is on: a first visible position of 11 expands and
			// refreshes, while 10 does nothing.
			if (firstVisiblePosition > 10 && topRefresh) {
				onBottomNavigationReselect(null);
			}
		} catch (Exception ignored) {
		}
	}


	private void init() {
		setupToolbar();
		setupSectionList();
		setupPager();
	}

	/**
	 * In MainActivity, search opens in place with the post history type and is tracked; any other
	 * host starts SearchActivity. Every click returns true, so each menu click counts as handled.
	 */
	private void setupToolbar() {
		toolbar.inflateMenu(R.menu.menu_quan);
		searchItem = toolbar.getMenu().findItem(R.id.action_search);
		writeItem = toolbar.getMenu().findItem(R.id.action_write);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
					case R.id.action_search:
						if (activity instanceof MainActivity) {
							((MainActivity) activity).openSearch(HistoryItem.HistoryType.TYPE_QUAN_POST, 0);
							EventTracker.sendEventWithValue(context, "OpenSearchView", "");
						} else {
							SearchActivity.start(activity, "quan", "圈子", true);
						}
						break;
					case R.id.action_write:
						QuanNewPostActivity.startNewPost(activity);
						break;
				}
				return true;
			}
		});

		// Themes the icons of the menu inflated above, so it has to follow inflateMenu.
		ThemeHelper.setOptionMenuIcon(context, toolbar.getMenu());

	}

	/**
	 * Each section row shows an icon chosen in order: a non-empty "img" URL loaded with a
	 * placeholder, else a local icon looked up from "id" when it is greater than 0, else the
	 * placeholder. The title comes from "n" and the count from "c" with a plus prefix, so c = "12"
	 * shows "+12". The adapter starts with no data.
	 */
	private void setupSectionList() {
		sectionAdapter = new BaseAdapter<Map<String, String>, BaseViewHolder>(R.layout.list_quan_section_item_item, null) {

			@Override
			protected void convert(BaseViewHolder holder, Map<String, String> item) {
				bindItem(holder, item);
			}

			protected void bindItem(BaseViewHolder helper, Map<String, String> item) {
				// The base adapter's binding runs first, and the theme colors and content below
				// are then applied on top of it.
				super.convert(helper, item);
				helper.setTextColor(R.id.tv_quan_section_title, ThemeHelper.getInstance().getCoreTextColor())
						.setTextColor(R.id.tv_quan_section_number, ThemeHelper.getInstance().getColorAccent());
				int iconRes = ResourceUtils.getQuanIcon(item.get("id"));
				if (item.containsKey("img") && !TextUtils.isEmpty(item.get("img"))) {
					ImageLoader.displayImageWithResId(mContext, item.get("img"), (ImageView) helper.getView(R.id.iv_quan_section_icon), R.drawable.quan_icon_placeholder);
				} else if (iconRes > 0) {
					helper.setImageResource(R.id.iv_quan_section_icon, iconRes);
				} else {
					helper.setImageResource(R.id.iv_quan_section_icon, R.drawable.quan_icon_placeholder);
				}
				helper.setText(R.id.tv_quan_section_title, item.get("n")).setText(R.id.tv_quan_section_number, "+" + item.get("c"));
				helper.getView(R.id.tv_quan_section_title).setContentDescription(item.get("n"));
				helper.getView(R.id.tv_quan_section_number).setContentDescription("今日新增" + item.get("c") + "条动态");
			}
		};
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_section.setLayoutManager(manager);
		sectionAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
				// Rapid repeated taps are dropped.
				if (!ClickThrottleUtils.isClickAllowed()) {
					return;
				}
				Map<String, String> item = (Map<String, String>) adapter.getItem(position);
				// Integer.parseInt throws NumberFormatException when "id" is missing or not
				// numeric.
				QuanListActivity.start(activity, Integer.parseInt(item.get("id")));
				EventTracker.sendEventWithPairs(context, PAGE_NAME, new String[][]{{"categoryId", item.get("id")}});
			}

			@Override
			public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

			}
		});
		rv_section.setAdapter(sectionAdapter);
	}

	private void setupPager() {
		// The "{}" default gives an empty config, so no tab gets a web item; a malformed stored
		// value leaves webItemConfig null instead.
		String webItemConfigRaw = (String) SharePrefUtils.getPreference(context, "quanWebItemConfig", "{}");
		try {
			webItemConfig=new JSONObject(webItemConfigRaw);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
		vp.setAdapter(pagerAdapter);
		// With four pages, a limit of 3 keeps every page retained whichever tab is current.
		vp.setOffscreenPageLimit(3);
		tabLayout.setViewPager(vp);
		CommonUtils.applyTabColors(tabLayout, true);
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Inside MainActivity the bottom bar moves from the old page's list to the new
				// one, and the index is saved for the next setupPager.
				if (activity instanceof MainActivity) {
					try {
						unbindBottomBar();
						ensurePages();
						BottomBarInteractHelper.bind(pages[position].getRecyclerView(), ((MainActivity) activity).getBottomBar());
					} catch (Exception ignored) {
					}
					SettingsStore.putValue("quanTagPositionPrefix0", position);
				} else {
					// Outside the main screen, the swipe gesture is only enabled on the first tab
					activity.setGestureEnabled(position == 0);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		int quanTagPositionPrefix0 = (int) SettingsStore.getValue("quanTagPositionPrefix0", 0);
		// Only indexes 1 to 3 are restored: 0 is already the pager's default, and values outside
		// the range are ignored.
		if (quanTagPositionPrefix0 > 0 && quanTagPositionPrefix0 <= 3) {
			vp.setCurrentItem(quanTagPositionPrefix0);
			tabLayout.setCurrentTab(quanTagPositionPrefix0);
		}
	}

	/**
	 * Builds a fresh QuanListFragment for each tab, configured through an options bundle.
	 */
	private class SectionPagerAdapter extends FragmentStatePagerAdapter {

		SectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			QuanListFragment listFragment = new QuanListFragment();
			Bundle options = new Bundle();
			int quanType = 0;
			// Maps tab position to list type: 0→0, 1→1, 2→3 and 3→5; any other position keeps 0.
			switch (position) {
				case 0:
					quanType = 0;
					break;
				case 1:
					quanType = 1;
					break;
				case 2:
					quanType = 3;
					break;
				case 3:
					quanType = 5;
					break;
			}
			// A tab gets a web item only when the config has an object under its position key. For
			// example {"2":{"u":"…","h":120.7,"idx":3}} gives tab 2 height 120 (the double is
			// truncated) and index 3, and a missing "h" reads as NaN, which casts to 0.
			if (webItemConfig!=null&&webItemConfig.optJSONObject(String.valueOf(position))!=null) {
				JSONObject webItemObject=webItemConfig.optJSONObject(String.valueOf(position));
				options.putSerializable("webItem",new WebListItem().setUrl(webItemObject.optString("u")).setHeight((int)webItemObject.optDouble("h")).setIndex(webItemObject.optInt("idx")));
			}
			options.putInt("position", position);
			options.putInt("quanType", quanType);
			options.putInt("cnId", 0);
			// Pages load asynchronously and page by page, and no progress view is shown.
			listFragment.putOptions(options, new ListOptions()
					.setProgressVisible(false)
					.setUseAsyncLoad(true)
					.setPaginated(true));
			return listFragment;
		}


		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getItemPosition(@NonNull Object object) {
			// Returning POSITION_NONE makes the pager treat every page as changed on
			// notifyDataSetChanged, so the pages are recreated.
			return PagerAdapter.POSITION_NONE;
		}
	}


	private void loadSections() {
		// The progress indicator runs until showSections stops it.
		pb_section.start();
		QuanDataController.loadSections(context.getApplicationContext(), new ResultCallback<List<Map<String, String>>, Void>() {
			@Override
			public void onSuccess(List<Map<String, String>> list) {
				showSections(list);
			}

			@Override
			public void onError(Void error) {
				handleError(error);
			}

			public void showSections(List<Map<String, String>> list) {
				// The catch absorbs failures such as a result that arrives after onDestroyView has
				// cleared the bound views.
				try {
					pb_section.stop();
					sectionAdapter.setNewData(list);
					enableSectionDrag(list);
				} catch (Exception ignored) {

				}

			}

			public void handleError(Void error) {
			}
		});
	}

	/**
	 * Allows dragging in all four directions, and a swipe flag of 0 turns swiping off. onMove
	 * shifts the item one adjacent swap at a time: moving from 1 to 4 swaps (1,2), (2,3) and
	 * (3,4), so the item lands at 4 and the items between shift back by one. It then saves the ids
	 * in their new order as a JSON array under "quanSectionOrder".
	 */
	private void enableSectionDrag(final List<Map<String, String>> list) {
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
				return makeMovementFlags(dragFlags, 0);
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				int fromPosition = viewHolder.getAdapterPosition();
				int toPosition = target.getAdapterPosition();
				if (fromPosition < toPosition) {
					for (int i = fromPosition; i < toPosition; i++) {
						Collections.swap(list, i, i + 1);
					}
				} else {
					for (int i = fromPosition; i > toPosition; i--) {
						Collections.swap(list, i, i - 1);
					}
				}
				// Persist the new section order as a list of ids
				List<String> newSortList = new ArrayList<>();
				for (Map<String, String> map : list) {
					newSortList.add(map.get("id"));
				}
				SharePrefUtils.putPreference(context, "quanSectionOrder", new Gson().toJson(newSortList));
				// The list is already reordered before the adapter is told about the move, so the
				// animated move matches the data.
				sectionAdapter.notifyItemMoved(fromPosition, toPosition);
				return true;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			}
		});
		itemTouchHelper.attachToRecyclerView(rv_section);
	}

	/**
	 * The MainActivity cast fails for other hosts, and any exception ends the loop and is ignored.
	 */
	private void unbindBottomBar() {
		try {
			ensurePages();
			for (QuanListFragment page : pages) {
				BottomBarInteractHelper.unBind(page.getRecyclerView(), ((MainActivity) activity).getBottomBar());
			}
		} catch (Exception ignored) {
		}

	}

	/**
	 * If any slot is empty, all four slots are fetched again through instantiateItem, which
	 * returns the pager's fragment for that position. Exceptions are printed, which can leave the
	 * array partly filled.
	 */
	private void ensurePages() {
		if (pages[0] == null || pages[1] == null || pages[2] == null || pages[3] == null) {
			try {
				pages[0] = (QuanListFragment) pagerAdapter.instantiateItem(vp, 0);
				pages[1] = (QuanListFragment) pagerAdapter.instantiateItem(vp, 1);
				pages[2] = (QuanListFragment) pagerAdapter.instantiateItem(vp, 2);
				pages[3] = (QuanListFragment) pagerAdapter.instantiateItem(vp, 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Subscribe
	public void onBottomNavigationReselect(BottomNavigationReselectEvent OnBottomNavigationReSelect) {
		if (!isVisible()) {
			return;
		}
		// Expands the app bar with animation, then forces a refresh of the current page.
		appBar.setExpanded(true, true);
		try {
			ensurePages();
			pages[(vp.getCurrentItem())].refresh(true);
		} catch (Exception ignored) {
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeFontHaha(ChangeFontEvent onChangeFontHaha) {
		// Redraws the section strip 500 ms after the font event.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sectionAdapter.notifyDataSetChanged();
			}
		}, 500);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFontSizeChanged(FontSizeChangedEvent event) {
		// Setting the same adapter again makes the RecyclerView drop its current item views and
		// bind new ones.
		rv_section.setAdapter(sectionAdapter);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeQuanStyle(QuanStyleChangedEvent onChangeQuanStyle) {
		if (styleItem != null) {
			boolean oldStyle = (boolean) SettingsStore.getValue("quanOldStyle", false);
			styleItem.setTitle(!oldStyle ? "简约模式" : "多图模式");
			ThemeHelper.setOptionMenuIcon(context, styleItem);
		}
	}


	/**
	 * Being sticky, this handler also receives the last view-mode event posted before it
	 * registered. In MainActivity the toolbar shows a logo; any other host gets a back arrow that
	 * calls onBackPressedSupport and a title. The app bar uses the window background when
	 * viewFlags.enabled is false, and the primary color otherwise.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onChangeMode(ViewFlags viewFlags) {
		ViewGroup.LayoutParams lps = view_statusBar.getLayoutParams();
		lps.height = CommonUtils.getStatusBarHeight(context);
		view_statusBar.setLayoutParams(lps);
		view_statusBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
		if (activity instanceof MainActivity) {
			toolbar.setLogo(getLogoRes());
		} else {
			toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
			toolbar.setNavigationContentDescription(R.string.backward);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.onBackPressedSupport();
				}
			});
			toolbar.setTitle("圈子");
			toolbar.setTitleTextAppearance(activity, ThemeHelper.getInstance().getToolbarTitleAppearance());
		}
		// These items are assigned in setupToolbar, so this handler depends on init having run.
		searchItem.setIcon(ResourceUtils.getToolbarSearchIcon());
		writeItem.setIcon(ResourceUtils.getMenuContributeIcon());
		toolbar.setOverflowIcon(ContextCompat.getDrawable(context, ThemeHelper.getInstance().getToolbarOverflowIconRes()));
		appBar.setBackgroundColor(!viewFlags.enabled ? ThemeHelper.getInstance().getWindowBackgroundColor() : ThemeHelper.getInstance().getColorPrimary());
		toolbar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
		CommonUtils.applyTabColors(tabLayout, true);
		vp.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
		sectionAdapter.notifyDataSetChanged();
		pb_section.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
		view_divider.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
	}

	/**
	 * Night mode takes the night logo; otherwise a light theme with color reverse off takes the
	 * red logo; every other case keeps the white one.
	 */
	@DrawableRes
	private int getLogoRes() {
		int res = R.drawable.quan_logo_topbar_white;
		if (ThemeHelper.getInstance().isNightMode()) {
			res = R.drawable.quan_logo_topbar_night;
		} else if (!ThemeHelper.getInstance().isColorReverse() && ThemeHelper.getInstance().isLightTheme()) {
			res = R.drawable.quan_logo_topbar_red;
		}
		return res;

	}
}
