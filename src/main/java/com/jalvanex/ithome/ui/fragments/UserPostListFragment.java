/*
 * Shows a user's posts as a paged RecyclerView with pull-to-refresh and a load-more footer,
 * following the same request cycle as the comment archive list. A page is requested by posting a
 * PostLoadEvent with the last post's getId() as the cursor (0 when empty) and a requestKey taken
 * from this instance's hashCode(). The UserInfoManager put on the bus between onStart and onStop
 * is set up to receive it, and PostListEvent replies with a different key are ignored. The loading
 * flag keeps one request outstanding, and refreshPending makes a refresh during a load drop that
 * reply and start again from cursor 0. Each reply is appended to posts, and the adapter then
 * receives posts plus one Footer.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensadex.multitypeadapter.Footer;
import com.rensadex.multitypeadapter.FooterViewBinder;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoManager;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.IthomeQuanViewBinder;
import com.jalvanex.ithome.items.LoadMoreHelper;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class UserPostListFragment extends BaseFragment {
    @BindView(R.id.rl_baseView)
    RelativeLayout rl_baseView;
    @BindView(R.id.swl_list)
    SwipeRefreshLayout swl_list;
    @BindView(R.id.rcv_list)
    RecyclerView rcv_list;
    @BindView(R.id.iv_noPost)
    ImageView iv_noPost;
    @BindView(R.id.tv_noPost)
    TextView tv_noPost;
    @BindView(R.id.pb_user_page_list)
    ProgressViewMe pb_user_page_list;

    private MultiTypeAdapter2 adapter;
    private int userId;
    private Unbinder unbinder;
    private UserInfoManager postLoader;
    private LoadMoreHelper loadMoreHelper;
    /**
     * Set while a request is out. requestNextPage does nothing until the matching PostListEvent
     * clears it.
     */
    boolean loading = false;
    /**
     * Set to this instance's hashCode() in onCreate, sent with each request and compared against
     * each reply.
     */
    private int requestKey = 0;
    private boolean refreshPending = false;
    /**
     * Initialized at declaration and kept across view recreation, like the adapter. Its last
     * element supplies the paging cursor.
     */
    private List<IthomeQuanItem> posts = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestKey = hashCode();
        userId = getArguments().getInt("userId");
        postLoader = new UserInfoManager(getContext(), requestKey);
        loadMoreHelper = new LoadMoreHelper();
        loadMoreHelper.setOnLoadMoreListener(new FooterViewBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestNextPage();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup containter, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_page_data_list, containter, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered per view and unregistered in onDestroyView. The sticky theme event is
        // delivered as soon as this call runs.
        EventBus.getDefault().register(this);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),4);
        layoutManager.setAutoMeasureEnabled(true);
        rcv_list.setLayoutManager(layoutManager);
        rcv_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rcv_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Triggers on a downward scroll once the last visible position is within four of
                // the end. For example, 20 posts plus the footer give an itemCount of 21, so
                // position 17 triggers a load.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 4 && dy > 0) {
                    requestNextPage();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        if (adapter == null) {
            adapter = new MultiTypeAdapter2();
            adapter.register(IthomeQuanItem.class, new IthomeQuanViewBinder());
            adapter.register(Footer.class, loadMoreHelper);
        }

        rcv_list.setAdapter(adapter);
        pb_user_page_list.start();
        swl_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying posts first makes the restart use cursor 0. If a load is running, the
                // pending flag in onShowUserPostList sends the restart when its reply arrives.
                posts.clear();
                if (loading) refreshPending = true;
                requestNextPage();
            }
        });
        return view;
    }

    private void requestNextPage() {
        if (loading) return;
        loading = true;
        // The cursor is the last post's getId(), or 0 on the first page.
        EventBus.getDefault().post(new UserInfoManager.PostLoadEvent(userId,
                posts.isEmpty() ? 0  : posts.get(posts.size() - 1).getId(), requestKey));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ThemeChangeEvent event) {
        iv_noPost.setImageResource(!event.isNightMode ? R.drawable.tip_no_post : R.drawable.tip_no_post_night);
        tv_noPost.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getContext()));
        int color = ThemeHelper.getInstance().getColorAccent();
        pb_user_page_list.mProgressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        swl_list.setColorSchemeColors(color);
        swl_list.setProgressBackgroundColorSchemeColor(!event.isNightMode ? Color.WHITE :
                ContextCompat.getColor(getContext(), R.color.swipe_refresh_progress_background));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowUserPostList(PostListEvent postListEvent) {
        // results requested by another list instance are ignored
        if (postListEvent.requestKey != requestKey) return;
        // Cleared before the pending check, so the restart request below is not blocked.
        loading = false;
        if (refreshPending) {
            refreshPending = false;
            requestNextPage();
            return;
        }
        pb_user_page_list.stop();
        swl_list.setRefreshing(false);
        // Null posts keep the current list, set the footer to state 1 and redraw it.
        if (postListEvent.posts == null) {
            loadMoreHelper.setState(1);
            adapter.notifyDataSetChanged();
            return;
        }

        List<IthomeQuanItem> items = postListEvent.posts;
        // There is no replace flag here: every reply is appended. A refresh starts over only
        // because onRefresh emptied posts first.
        posts.addAll(postListEvent.posts);
        // When the page has items, footer state is 0 once more than eight posts are held and 2
        // otherwise. An empty page shows the no-post tip only when nothing is held, and otherwise
        // sets state 2.
        if (items.size() > 0) {
            rl_baseView.findViewById(R.id.ll_no_post_tip).setVisibility(View.GONE);
            if (posts.size() > 8) loadMoreHelper.setState(0);
            else loadMoreHelper.setState(2);
        }
        else {
            if (posts.isEmpty()) {
                rl_baseView.findViewById(R.id.ll_no_post_tip).setVisibility(View.VISIBLE);
            } else {
                loadMoreHelper.setState(2);
            }
        }
        List<Object> data = new ArrayList<>();
        data.addAll(posts);
        data.add(new Footer());
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Requests the first page only when nothing is held, so this call adds nothing if posts
        // already exist.
        if (posts.isEmpty()) requestNextPage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids EventBus's error on a second registration. The loader is
        // on the bus only while the fragment is started.
        if (!EventBus.getDefault().isRegistered(postLoader)) {
            EventBus.getDefault().register(postLoader);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(postLoader);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * The reply to a PostLoadEvent. posts may be null, which onShowUserPostList handles without
     * changing the list.
     */
    public static class PostListEvent {
        List<IthomeQuanItem> posts;
        int requestKey;

        public PostListEvent(List<IthomeQuanItem> posts, int requestKey) {
            this.posts = posts;
            this.requestKey = requestKey;
        }
    }

}
