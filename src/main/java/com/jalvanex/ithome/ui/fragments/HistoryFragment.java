/*
 * Builds a read-history list for the day chosen in the hosting calendar activity, split by a tab
 * header into news, lapin and (only when the bottom bar shows discuss) quan entries.
 * createDataProvider stores the activity and builds the header from the "historyType" argument. It
 * then returns a provider whose loadItems reads the header's current position to choose one
 * history source for that year, month and day. A change of checked tab calls refresh() on the
 * fragment.
 */
package com.jalvanex.ithome.ui.fragments;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.rensadex.multitypeadapter.MultiTypeListHelper.DataProvider;
import com.rensadex.multitypeadapter.BaseListFragment.DataProviderFactory;
import com.rensadex.multitypeadapter.MultiTypeListHelper.LoadException;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.account.CalendarDataLoader;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.database.JsonCacheDAO;
import com.jalvanex.ithome.entities.CalendarDataEntity;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.helpers.BottomNavBarHelper;
import com.jalvanex.ithome.items.FindQuanItemViewOldProvider;
import com.jalvanex.ithome.items.ItemSpec;
import com.jalvanex.ithome.items.LapinListAdapter2;
import com.jalvanex.ithome.items.ReadHistoryIthomeNewsViewProvider;
import com.jalvanex.ithome.items.TabHeaderItemViewProvider;
import com.jalvanex.ithome.ui.NewsCalendarActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseListFragment implements DataProviderFactory {
  private NewsCalendarActivity calendarActivity;
  private ItemSpec historyTabHeader;

  @Override
  public DataProvider createDataProvider(Bundle bundle) {
    // The cast requires the host to be a NewsCalendarActivity; the field is later read by
    // loadItems for the selected year, month and day.
    this.calendarActivity = (NewsCalendarActivity)this.getActivity();
    String[] topTabs = new String[]{"新闻", "辣品", "圈子"};
    String[] topTabsHideDiscuss = new String[]{"新闻", "辣品"};
    // With the discuss entry hidden only two titles are passed, so the header offers no quan tab.
    String[] tabTitle = BottomNavBarHelper.getInstance().showNavDiscuss() ? topTabs : topTabsHideDiscuss;
    HistoryItem.HistoryType historyType = (HistoryItem.HistoryType)bundle.getSerializable("historyType");
    // A bundle without "historyType" falls back to news history.
    if (historyType == null) {
      historyType = HistoryItem.HistoryType.TYPE_ITHOME_NEWS;
    }

    // The header's position starts at the type's code, and loadItems compares getPosition()
    // directly against HistoryType codes, so positions and codes are used interchangeably.
    this.historyTabHeader = new ItemSpec(tabTitle, historyType.getCode());
    return new DataProvider() {
      @Override
      public List<Object> loadItems(List<Object> currentItems, int page, MultiTypeAdapter2 adapter) throws LoadException {
        List<Object> data = new ArrayList();
        int readHistoryType = HistoryFragment.this.historyTabHeader.getPosition();
        // Only the first page carries the header row; later pages hold entries only.
        if (page == 0) {
          data.add(HistoryFragment.this.historyTabHeader);
        }

        List cacheList;
        if (readHistoryType == HistoryItem.HistoryType.TYPE_ITHOME_NEWS.getCode()) {
          // The activity's month gets +1 before the query, so a stored 0 is passed as 1.
          cacheList = CalendarDataLoader.getReadHistoryForDay(new CalendarDataLoader.DayRequest(HistoryFragment.this.calendarActivity, HistoryFragment.this.calendarActivity.getYear(), HistoryFragment.this.calendarActivity.getMonth() + 1, HistoryFragment.this.calendarActivity.getDay()));
          // A null or empty result adds nothing, leaving page 0 with just the header.
          if (cacheList != null && cacheList.size() > 0) {
            data.addAll(cacheList);
          }
        } else if (readHistoryType == HistoryItem.HistoryType.TYPE_LAPIN_PRODUCT.getCode()) {
          cacheList = JsonCacheDAO.with(HistoryFragment.this.calendarActivity).getLapinHistoryList(HistoryFragment.this.calendarActivity.getYear(), HistoryFragment.this.calendarActivity.getMonth() + 1, HistoryFragment.this.calendarActivity.getDay());
          if (cacheList != null && !cacheList.isEmpty()) {
            data.addAll(cacheList);
          }
        } else {
          cacheList = JsonCacheDAO.with(HistoryFragment.this.calendarActivity).getQuanHistoryList(HistoryFragment.this.calendarActivity.getYear(), HistoryFragment.this.calendarActivity.getMonth() + 1, HistoryFragment.this.calendarActivity.getDay());
          if (cacheList != null && cacheList.size() > 0) {
            data.addAll(cacheList);
          }
        }

        return data;
      }

      @Override
      public void bindAdapter(MultiTypeAdapter2 adapter) {
        // Checking another tab calls refresh() on the fragment, which is what switches the listed
        // category.
        adapter.register(ItemSpec.class, new TabHeaderItemViewProvider(new RadioGroup.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(RadioGroup radioGroup, int i) {
            HistoryFragment.this.refresh();
          }
        }));
        adapter.register(CalendarDataEntity.class, new ReadHistoryIthomeNewsViewProvider());
        // Lapin rows get a source label and visited highlighting; quan rows below have their read
        // mark disabled.
        adapter.register(LapinContent.class, (new LapinListAdapter2()).setSource("阅读历史").setHighlightVisited(true));
        adapter.register(IthomeQuanItem.class, (new FindQuanItemViewOldProvider()).setDisableReadMark(true));
      }
    };
  }
}
