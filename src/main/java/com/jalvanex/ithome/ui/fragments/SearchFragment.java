/*
 * Shows one tab of search results, chosen by the int "type" argument as news, lapin or circle, and
 * drives its searches through EventBus. search posts a SearchTaskHandler.SearchRequest and marks
 * any request still in flight as cancelled. Results come back as SearchResultEvent, and the
 * further pages that the load-more listener asks for come back as SearchLoadMoreEvent. Both
 * handlers ignore events whose type or keyword differs from this tab's mType and mKeyword. Tapping
 * a result either opens it or, when SearchActivity reports isFromEditor, turns it into a URL that
 * is handed back through returnResult.
 */
package com.jalvanex.ithome.ui.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.SearchTaskHandler;
import com.jalvanex.ithome.adapters.SearchAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.base.NetworkHolder;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.SearchEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.SearchActivity;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

///////////////////////////////////////////////////////////////////////////
// 搜索界面
///////////////////////////////////////////////////////////////////////////

public class SearchFragment extends BaseFragment {
    /**
     * Values of the "type" argument; they select which field of the last item supplies the
     * load-more cursor.
     */
    public final static int TYPE_NEWS = 0;
    public final static int TYPE_LAPIN = 1;
    public final static int TYPE_QUAN = 2;

    @BindView(R.id.rv_search_result)
    RecyclerView rv_search_result;
    @BindView(R.id.pb_search)
    ProgressViewMe pb_search;
    @BindView(R.id.ll_search_empty)
    LinearLayout ll_search_empty;

    private SearchAdapter mAdapter;
    private DividerItemDecoration mDivider;
    private Unbinder mUnbinder;
    private int mType;
    /**
     * Starts empty so that result events compare against a non-null keyword before the first
     * search.
     */
    private String mKeyword = "";
    /**
     * Number of the last page added; the first result counts as page 1, and each non-empty
     * load-more page adds one.
     */
    private int mPage = 1;
    private boolean mIsSearching;
    private boolean mIsLoadingMore;
    /**
     * The request posted by the latest search; its cancelled flag is set when a newer search
     * replaces it.
     */
    private NetworkHolder mCurrentRequest;
    /**
     * Extra search parameter from the last call to search, sent again with every load-more
     * request.
     */
    private String mExtra;

    public String getKeyword() {
        return mKeyword;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initList();
        return view;
    }

    private void initList() {
        mAdapter = new SearchAdapter(getContext(), null);
        mAdapter.setAutoLoadMoreSize(3);
        rv_search_result.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_search_result.setAdapter(mAdapter);
        rv_search_result.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reapplies the accent color to the list on every scroll state change.
                RecyclerViewUtils.applyThemeColor(rv_search_result, ThemeHelper.getInstance().getColorAccent());
            }
        });
        mAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                SearchEntity item = (SearchEntity) adapter.getItem(position);
                // Outside the editor a tap navigates; inside it, a URL is only built and returned.
                if (!((SearchActivity) activity).isFromEditor()) {
                    Intent intent = null;
                    // Item types come in pairs: 0 and 1 are news, 2 and 3 are lapin, and 4 and 5
                    // are circle posts. Only the circle case builds an Intent, while the other
                    // cases navigate by themselves.
                    switch (item.getItemType()) {
                        case 0:
                        case 1:
                            if (item.getNewsDataItem() != null) {
                                IthomeRssItem.commonNewsClickJump(activity, item.getNewsDataItem());
                            }
                            break;
                        case 2:
                        case 3:
                            final LapinContent lapinItem = item.getLapinData();
                            LapinLinkTools.clickLapinItem(getActivity(), lapinItem, false, "搜索", "搜索");
                            break;
                        case 4:
                        case 5:
                            intent = QuanPostActivity.buildIntentForItem(getActivity(), item.getQuanData(),
                                    null);
                            break;
                    }
                    if (intent != null) {
                        SearchFragment.this.startActivity(intent);
                    }
                } else {
                    String url = "";
                    switch (item.getItemType()) {
                        case 0:
                        case 1:
                            url = item.getNewsDataItem().getUrl();
                            break;
                        case 2:
                        case 3:
                            final LapinContent lapinItem = item.getLapinData();
                            // The lapin URL is chosen in this order: the quan URL, then the buy
                            // URL, then the share URL, and finally the shareNewsPrefix value from
                            // ServerInterfaceHelper.
                            url = !TextUtils.isEmpty(lapinItem.getQuanUrl()) ? lapinItem.getQuanUrl() :
                                    lapinItem.getBuyUrl();
                            if (TextUtils.isEmpty(url)) {
                                url = !TextUtils.isEmpty(lapinItem.getShareurl()) ? lapinItem.getShareurl() :
                                        ServerInterfaceHelper.getInstance().get("shareNewsPrefix");
                            }
                            break;
                        case 4:
                        case 5:
                            // For a circle post, the id is left-padded with zeros to at least 7
                            // digits and split into three parts: everything before the last six
                            // digits, the next three digits and the final three. For example,
                            // 12345 becomes 0012345 and appends 0/012/345.htm, while 12345678
                            // appends 12/345/678.htm. An id of 0 leaves just the prefix.
                            url = ServerInterfaceHelper.getInstance().get("quanSharePrefix");
                            if (item.getQuanData().getId() != 0) {
                                String s = "" + item.getQuanData().getId();
                                while (s.length() < 7) {
                                    s = "0" + s;
                                }
                                url += (s.substring(0, s.length() - 6) + "/" + s.substring(s.length() - 6, s.length() - 3) + "/" + s.substring(s.length() - 3) + ".htm");
                            }
                            break;
                    }
                    ((SearchActivity) activity).returnResult(url);
                }
            }

        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // Only one load-more request is in flight at a time; onLoadMoreFinished clears the
                // flag.
                if (mIsLoadingMore) {
                    return;
                }
                mIsLoadingMore = true;
                // The cursor is the id of the last loaded item, so this assumes at least one row;
                // any unknown type falls back to the news id.
                String lastLoadedItemId;
                switch (mType) {
                    case TYPE_NEWS:
                    default:
                        lastLoadedItemId = String.valueOf(((SearchEntity) mAdapter.getItem(mAdapter.getData().size() -
                                1)).getNewsDataItem().getNewsid());
                        break;
                    case TYPE_LAPIN:
                        lastLoadedItemId = ((SearchEntity) mAdapter.getItem(mAdapter.getData().size() - 1)).getLapinData()
                                .getProductid();
                        break;
                    case TYPE_QUAN:
                        lastLoadedItemId = String.valueOf(((SearchEntity) mAdapter.getItem(mAdapter.getData().size() -
                                1)).getQuanData().getId());
                        break;
                }
                // Asks for page mPage + 1 along with the current row count; mPage itself only
                // advances when that page arrives with items.
                EventBus.getDefault().post(new SearchTaskHandler.LoadMoreRequest(mType, mKeyword,
                        lastLoadedItemId, mPage + 1, mAdapter.getData().size(), mExtra));
            }
        }, rv_search_result);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }


    public void search(String keyword, String extra) {
        // A search that is still running is abandoned by setting its cancelled flag, so only the
        // newest request counts.
        if (mIsSearching) {
            if (mCurrentRequest != null) {
                mCurrentRequest.cancelled = true;
                mIsSearching = false;
            }
        }
        mExtra = extra;
        mPage = 1;
        mIsLoadingMore = false;
        mIsSearching = true;
        // Clears the old rows and turns load-more off until results arrive, so no load-more fires
        // against a stale list.
        mAdapter.setNewData(null);
        mAdapter.setEnableLoadMore(false);
        ll_search_empty.setVisibility(View.GONE);
        pb_search.start();
        // mKeyword is set before the request is posted, so the matching result events pass the
        // keyword check.
        mKeyword = keyword;
        mCurrentRequest = new SearchTaskHandler.SearchRequest(0, mType, keyword, extra);
        EventBus.getDefault().post(mCurrentRequest);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags flags) {
        // The divider matching flags.enabled replaces the previous one, so only one is attached at
        // a time.
        rv_search_result.removeItemDecoration(mDivider);
        mDivider = new DividerItemDecoration(getContext(), 1, !flags
                .enabled ? R.drawable.line_divider : R.drawable.line_divider_night);
        rv_search_result.addItemDecoration(mDivider);
        int colorTheme = ThemeHelper.getInstance().getColorAccent();
        pb_search.mProgressDrawable.setColorFilter(colorTheme, PorterDuff.Mode.SRC_OVER);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSearchResult(SearchResultEvent event) {
        // Drops results meant for another tab, or for a keyword that a newer search has replaced.
        if (event.type != mType || !event.keyword.equals(mKeyword)) {
            return;
        }
        pb_search.stop();
        mIsSearching = false;
        // A null or empty list shows the empty view; otherwise the rows are set, and load-more
        // stays off when they do not fill the screen.
        if (event.items == null || event.items.isEmpty()) {
            ll_search_empty.setVisibility(View.VISIBLE);
        } else {
            mAdapter.setKeyword(event.keyword, event.items);
            mAdapter.disableLoadMoreIfNotFullPage(rv_search_result);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinished(SearchLoadMoreEvent event) {
        if (event.type != mType || !event.keyword.equals(mKeyword)) {
            return;
        }
        mIsLoadingMore = false;
        // Applied 20 ms later on the list's message queue. A null or empty page ends paging;
        // otherwise the page counter advances and the rows are appended.
        rv_search_result.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (event.items == null || event.items.isEmpty()) {
                    mAdapter.loadMoreEnd();
                } else {
                    mPage++;
                    mAdapter.addData(event.items);
                    mAdapter.loadMoreComplete();
                }
            }
        }, 20);
    }

    /**
     * Posted with one further page of results; type and keyword route it to the tab that asked for
     * it.
     */
    public static class SearchLoadMoreEvent {

        public int type;
        public String keyword;
        public List<SearchEntity> items;

        public SearchLoadMoreEvent(int type, String keyword, List<SearchEntity> items) {
            this.type = type;
            this.keyword = keyword;
            this.items = items;
        }
    }

    /**
     * Posted with the first page of results for a search, and matched on type and keyword in the
     * same way as SearchLoadMoreEvent.
     */
    public static class SearchResultEvent {

        public int type;
        public String keyword;
        public List<SearchEntity> items;

        public SearchResultEvent(int type, String keyword, List<SearchEntity> items) {
            this.type = type;
            this.keyword = keyword;
            this.items = items;
        }
    }

}
