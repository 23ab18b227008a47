/*
 * Shows a user's comment archive as a paged RecyclerView with a sticky date header,
 * pull-to-refresh and a load-more footer. A page is requested by posting a CommentLoadEvent that
 * carries the last comment's getCi() as a cursor (0 when the list is empty) and a requestKey taken
 * from this instance's hashCode(). The UserInfoManager that the fragment puts on the bus between
 * onStart and onStop is the receiver set up for these events, and ArchiveListEvent replies with
 * any other key are ignored. The loading flag keeps one request outstanding at a time.
 * refreshPending makes a refresh pulled during a load drop that load's reply and start again from
 * cursor 0. Support, oppose, reply and click events arrive over EventBus and are passed on to
 * CommentActionHelper, CommentActivity and a comment menu builder.
 */
package com.jalvanex.ithome.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.UserInfoManager;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.entities.CommentArchiveItem;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.CommentArchiveViewBinder;
import com.jalvanex.ithome.items.LoadMoreHelper;
import com.jalvanex.ithome.requests.CommentActionHelper;
import com.jalvanex.ithome.ui.CommentActivity;
import com.jalvanex.ithome.ui.CommentListActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.DialogHelper;
import com.jalvanex.ithome.utils.EdgeGlowHelper;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ButterKnife binds the annotated views in onCreateView. The adapter and the comments list are
 * plain fields, so they outlive a destroyed view, and a recreated view reuses the same adapter and
 * data.
 */
@Deprecated
public class UserCommentListFragment extends BaseFragment{
    @BindView(R.id.rl_baseView)
    RelativeLayout rl_baseView;
    @BindView(R.id.swl_list)
    SwipeRefreshLayout swl_list;
    @BindView(R.id.rcv_list)
    RecyclerView rcv_list;
    @BindView(R.id.pb_user_page_list)
    ProgressViewMe pb_user_page_list;
    @BindView(R.id.ll_time)
    LinearLayout ll_time;
    @BindView(R.id.tv_day)
    TextView tv_day;
    @BindView(R.id.tv_month)
    TextView tv_month;
    @BindView(R.id.tv_year)
    TextView tv_year;
    @BindView(R.id.iv_noComment)
    ImageView iv_noComment;
    @BindView(R.id.tv_noComment)
    TextView tv_noComment;

    /**
     * Read from the "userId" argument in onCreate, so the fragment must be created with arguments
     * or getArguments() yields null and onCreate throws.
     */
    private int userId;
    private MultiTypeAdapter2 adapter;
    private Unbinder unbinder;
    /**
     * Set when a page is requested and cleared when its matching ArchiveListEvent arrives. While
     * it is set, requestNextPage returns at once, so at most one page request is outstanding.
     */
    boolean loading = false;
    private LoadMoreHelper loadMoreHelper;
    /**
     * Holds the adapter's items without the trailing Footer and in the same order, so any adapter
     * position below comments.size() indexes straight into this list. Its last element supplies
     * the paging cursor.
     */
    private List<CommentArchiveItem> comments;
    private UserInfoManager commentLoader;
    /**
     * Set to hashCode() in onCreate and sent with every request. onShowUserCommenList drops
     * replies that carry a different key, so two live instances do not take each other's pages.
     */
    int requestKey = 0;
    /**
     * Set when a refresh is pulled while a request is already out. The next matching reply is then
     * discarded and a new request goes out with cursor 0, because onRefresh has already emptied
     * comments.
     */
    private boolean refreshPending = false;
    /**
     * The views of the item whose support or oppose button was last used. They are copied from the
     * event just before the action helper is called.
     */
    private TextView actionTextView;
    private ImageView actionImageView;
    /**
     * Computed once in onCreate. The year badge appears only for comments whose year differs from
     * this value: a comment from an earlier year gets the badge, one from the current year does
     * not.
     */
    private String currentYear;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestKey = hashCode();
        userId = getArguments().getInt("userId");
        comments = new ArrayList<>();
        // Built with the same requestKey; it is only put on the bus in onStart.
        commentLoader = new UserInfoManager(getContext(), requestKey);
        loadMoreHelper = new LoadMoreHelper();
        // The footer's load-more callback goes through the same guarded requestNextPage as
        // scrolling and refresh, so a trigger during a load is ignored.
        loadMoreHelper.setOnLoadMoreListener(new FooterViewBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestNextPage();
            }
        });
        currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup containter, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_page_data_list, containter, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its views are bound. Because onChangeMode subscribes to a sticky event, the last
        // theme is applied as soon as this call runs.
        EventBus.getDefault().register(this);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),4);
        layoutManager.setAutoMeasureEnabled(true);
        rcv_list.setLayoutManager(layoutManager);
        rcv_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rcv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Requests the next page on a downward scroll once the last visible position is
                // within two of the end. For example, 20 comments plus the footer give an
                // itemCount of 21, so reaching position 19 triggers a load. Repeated triggers
                // during that load are absorbed by the loading flag.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2 && dy > 0) {
                    requestNextPage();
                }
                try {
                    // The header follows the topmost visible row. Since comments lines up with
                    // adapter positions, that position is used directly as a list index.
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    CommentArchiveItem firstItem = comments.get(firstItemPosition);
                    tv_month.setText(firstItem.getMonth());
                    tv_day.setText(firstItem.getDay());
                    String currentRowYear = firstItem.getYear();
                    if (!TextUtils.equals(currentYear, currentRowYear)) {
                        tv_year.setVisibility(View.VISIBLE);
                        tv_year.setText(currentRowYear);
                    } else {
                        tv_year.setVisibility(View.GONE);
                    }
                }catch (Exception e) {
                    // the date header is only a hint; ignore positions outside the list
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recolours the edge glow with the current accent colour on every scroll state
                // change.
                EdgeGlowHelper.setEdgeGlowColor(rcv_list, ThemeHelper.getInstance().getColorAccent());
            }
        });
        // Created only once per fragment instance, so a view recreated after onDestroyView
        // reattaches the existing adapter along with its items.
        if (adapter == null) {
            adapter = new MultiTypeAdapter2();
            adapter.register(CommentArchiveItem.class, new CommentArchiveViewBinder(getActivity()));
            adapter.register(Footer.class, loadMoreHelper);
        }
        rcv_list.setAdapter(adapter);
        // The spinner keeps running until a matching reply reaches onShowUserCommenList.
        pb_user_page_list.start();
        swl_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing comments first makes the request use cursor 0. If a load is already
                // running, requestNextPage returns at once, and the pending flag restarts the
                // request when that load's reply arrives.
                comments.clear();
                if (loading) refreshPending = true;
                requestNextPage();
            }
        });
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // While comments is still empty, this sends the first-page request with cursor 0.
        requestNextPage();
    }

    private void requestNextPage() {
        if (loading) return;
        loading = true;
        // The cursor is the getCi() value of the last comment's entity, or 0 for the first page.
        // The reply is matched on the same requestKey.
        EventBus.getDefault().post(new UserInfoManager.CommentLoadEvent(userId,
            comments.isEmpty() ? 0 : comments.get(comments.size() - 1).getM().getCi(), requestKey));
    }

    /**
     * Because the subscription is sticky, this runs on registration with the last posted theme as
     * well as on later changes. It touches the bound views, which exist only between onCreateView
     * and onDestroyView.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ThemeChangeEvent event) {
        iv_noComment.setImageResource(!event.isNightMode ? R.drawable.tip_no_comment : R.drawable.tip_no_comment_night);
        tv_noComment.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getContext()));

        ll_time.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_month.setTextColor(Color.parseColor(!event.isNightMode ? "#666666" : "#C2C2C2"));
        tv_day.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getContext()));
        tv_year.setTextColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_year.setBackgroundColor(Color.parseColor(!event.isNightMode ? "#d5d7dd" : "#555555"));


        int color = ThemeHelper.getInstance().getColorAccent();
        pb_user_page_list.mProgressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        swl_list.setColorSchemeColors(color);
        swl_list.setProgressBackgroundColorSchemeColor(!event.isNightMode ? Color.WHITE : ContextCompat.getColor(getContext(), R.color
                .swipe_refresh_progress_background));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowUserCommenList(ArchiveListEvent archiveListEvent) {
        // results requested by another list instance are ignored
        if (archiveListEvent.requestKey != requestKey) return;
        // Cleared before any other branch, so the next request can go out, including the restart
        // sent just below for a pending refresh.
        loading = false;
        // This reply belongs to the request that was running when the user refreshed. It is
        // dropped, and the list starts again from cursor 0.
        if (refreshPending) {
            refreshPending = false;
            requestNextPage();
            return;
        }
        pb_user_page_list.stop();
        swl_list.setRefreshing(false);
        // Null items leave the list as it is, set the footer to state 1 and redraw it.
        if (archiveListEvent.items == null) {
            loadMoreHelper.setState(1);
            adapter.notifyDataSetChanged();
            return;
        }
        // A true flag makes this reply replace the list instead of appending to it. The delete
        // callback in onClickComment relies on this to rebuild the list from the items that
        // remain.
        if (archiveListEvent.hasMore) {
            comments.clear();
        }
        List<CommentArchiveItem> archiveItems = archiveListEvent.items;
        // The header is filled from the first new item only when the list starts out empty. After
        // that, the scroll listener keeps it up to date.
        if (comments.isEmpty() && !archiveItems.isEmpty()) {
                ll_time.setVisibility(View.VISIBLE);
                tv_month.setText(archiveItems.get(0).getMonth());
                tv_day.setText(archiveItems.get(0).getDay());
                String firstItemYear = archiveItems.get(0).getYear();
                if (!TextUtils.equals(currentYear, firstItemYear)) {
                    tv_year.setVisibility(View.VISIBLE);
                    tv_year.setText(firstItemYear);
                } else {
                    tv_year.setVisibility(View.GONE);
                }
        }
        for (int i = 0; i < archiveItems.size(); i++) {
            // An item is marked as the first of its day when the list is empty or its getYYMMDD()
            // differs from the last item already appended. For example, three comments from days
            // A, A and B get true, false and true.
            archiveItems.get(i).setFirstCommentInTheSameDay(comments.isEmpty() || !comments.get(comments.size() - 1).getYYMMDD().equals(archiveItems.get(i).getYYMMDD()));
            comments.add(archiveItems.get(i));
        }
        // When the page has items, footer state is 0 if more than eight comments are held in total
        // and 2 otherwise; a first page of 5 gives 2. An empty page shows the no-comment tip only
        // if nothing is held, and otherwise sets state 2.
        if (archiveItems.size() > 0) {
            rl_baseView.findViewById(R.id.ll_no_comment_tip).setVisibility(View.GONE);
            if (comments.size() > 8) loadMoreHelper.setState(0);
            else loadMoreHelper.setState(2);
        }
        else {
            if (comments.isEmpty()) {
                rl_baseView.findViewById(R.id.ll_no_comment_tip).setVisibility(View.VISIBLE);
            } else {
                loadMoreHelper.setState(2);
            }
        }

        // The adapter always gets a new list of all comments followed by exactly one Footer, which
        // keeps adapter positions aligned with comments.
        List<Object> data = new ArrayList<>();
        data.addAll(comments);
        data.add(new Footer());
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when the same subscriber registers twice, hence the check. The loader is
        // on the bus only between onStart and onStop.
        if (!EventBus.getDefault().isRegistered(commentLoader)) {
            EventBus.getDefault().register(commentLoader);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(commentLoader);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering comes before unbinding, so no main-thread event can reach the views after
        // they are set to null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
        } else {
            switch (requestCode) {
                case 3:
                    int commentId = data.getIntExtra("commentId", -1);
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void supportComment(CommentFloorEntity commentFloorEntity) {
        // Does nothing unless onSupport has stored the item's views. The entity's getCi()
        // identifies the comment, and the views are handed to the helper.
        if (actionTextView == null || actionImageView == null) {
            return;
        }
        CommentActionHelper.getInstance().support((BaseActivity) getActivity(), commentFloorEntity.getCi(),
            false, commentFloorEntity, actionTextView, actionImageView);
    }

    @SuppressLint("SetTextI18n")
    private void opposeComment(CommentFloorEntity commentFloorEntity) {
        if (actionTextView == null || actionImageView == null) {
            return;
        }
        // Uses the same guard and arguments as supportComment, but goes through against().
        CommentActionHelper.getInstance().against(
            (BaseActivity) getActivity(), commentFloorEntity.getCi(), false,
            commentFloorEntity, actionTextView, actionImageView);
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the thread that posted the event. The
     * views are stored first because supportComment reads them from the fields.
     */
    @Subscribe
    public void onSupport(SupportEvent supportEvent) {
        actionTextView = supportEvent.textView;
        actionImageView = supportEvent.imageView;
        supportComment(supportEvent.entity);
    }

    /**
     * Same as onSupport, for the oppose action.
     */
    @Subscribe
    public void onAgainst(AgainstEvent againstEvent) {
        actionTextView = againstEvent.textView;
        actionImageView = againstEvent.imageView;
        opposeComment(againstEvent.entity);
    }

    @Subscribe
    public void onReply(ReplyEvent replyEvent) {
        // The host's reply suffix is appended to the event's own text, only when that text is
        // non-empty. The cast requires a UserPageActivity host and throws otherwise.
        if (!TextUtils.isEmpty(replyEvent.replyText)) {
            replyEvent.replyText += ((UserPageActivity) activity).getReplySuffix();
        }
        // Opens the reply screen with the event's news id, comment id, floor, text and type.
        CommentActivity.launchReply(activity, 1, "newsId", replyEvent.newsId, replyEvent.commentId, replyEvent.floor, 0, replyEvent
                .replyText, "", false, replyEvent.type, false, -1);
    }

    @Subscribe
    public void onClickComment(ClickCommentEvent event) {
        View view = event.view;
        CommentFloorEntity commentFloorEntity = event.entity;
        if (view != null) {
            view.getTop();
        }
        ((UserPageActivity) getActivity()).getHeaderView().getBottom();
        DialogHelper.getScreenHeight(getContext());
        // The menu is anchored at the last touch Y reported by the list, which requires rcv_list
        // to be a MyRecyclerView in the layout.
        int showPositionY = (int) ((MyRecyclerView) rcv_list).getLastTouchYPosition();
        Drawable userImage = ((UserPageActivity)getActivity()).getAvatarView().getDrawable();
        // The menu works on a CommentFloorAllEntity. The clicked entity is wrapped in one, given
        // getSF() as its real floor, and its content is reduced to plain text.
        CommentFloorAllEntity model = new CommentFloorAllEntity();
        model.setM(commentFloorEntity);
        commentFloorEntity.setRealFloor(commentFloorEntity.getSF());
        String floorText = DialogHelper.getPlainText(commentFloorEntity.getC());
        final CommentLoader.CommentMenuBuilder builder = CommentLoader.createMenuBuilder();
        // createMenuBuilder() may return null, in which case no menu is shown.
        if (builder != null) {
            builder.setActivity(getActivity())
                    .setEntity(model).setPosition(event.position)
                    .setAnchorY(showPositionY).setImgContainer(rl_baseView).setBottomContainer(((UserPageActivity) activity).getShareViewVg())
                    .setNewsTitle(event.title).setNewsLink(event.shareText)
                    .setLapin(false)
                    .setAvatarDrawable(userImage)
                    .setCommentText(floorText)
                    .setDeleteListener(new CommentLoader.CommentMenuBuilder.MenuActionListener() {
                        @Override
                        public void onItemChanged(CommentFloorAllEntity model, int positon, boolean fromCacheBean) {
                            if (adapter != null)  {
                                // Works on a copy of the adapter items, where the position also
                                // counts the Footer slot. Filtering by CommentArchiveItem then
                                // drops the Footer: for example, [c0, c1, c2, Footer] with
                                // position 1 becomes [c0, c2].
                                List oldLists = new ArrayList(adapter.getItems());
                                oldLists.remove(positon);
                                List<CommentArchiveItem> resultLists = new ArrayList<>();
                                for (Object object :
                                        oldLists) {
                                    if (object instanceof CommentArchiveItem) {
                                        resultLists.add((CommentArchiveItem)object);
                                    }
                                }
                                // Passed back in with the replace flag, so comments is rebuilt and
                                // the first-of-day flags are recomputed for the remaining items.
                                onShowUserCommenList(new ArchiveListEvent(resultLists, true, requestKey));
                            }

                        }

                        @Override
                        public void onCollected(final int position) {
                            // Redraws only the affected row.
                            if (adapter != null) adapter.notifyItemChanged(position);
                        }
                    }).setNewsId(event.anchor).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentReportFinished(CommentListActivity.ReportResultEvent event) {
        // An empty message, or one starting with "anyType{}", is replaced by the fixed fallback
        // text before the toast is shown.
        if (TextUtils.isEmpty(event.message) || event.message.startsWith("anyType{}")) {
            event.message = "举报失败，请重试";
        }
        Toast.makeText(getContext(), event.message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests an oppose action. The two views are stored by onAgainst and passed on to
     * CommentActionHelper.against.
     */
    public static class AgainstEvent {
        public TextView textView;
        public ImageView imageView;
        public CommentFloorEntity entity;

        public AgainstEvent(TextView textView, ImageView imageView, CommentFloorEntity entity) {
            this.textView = textView;
            this.imageView = imageView;
            this.entity = entity;
        }
    }

    /**
     * Requests a support action. The two views are stored by onSupport and passed on to
     * CommentActionHelper.support.
     */
    public static class SupportEvent {
        public TextView textView;
        public ImageView imageView;
        public CommentFloorEntity entity;

        public SupportEvent(TextView textView, ImageView imageView, CommentFloorEntity entity) {
            this.textView = textView;
            this.imageView = imageView;
            this.entity = entity;
        }
    }

    /**
     * Carries what the comment menu needs. anchor is private but still readable by the enclosing
     * fragment, which passes it to setNewsId.
     */
    public static class ClickCommentEvent {
        public View view;
        public CommentFloorEntity entity;
        public String shareText;
        public String title;
        public int position;
        private int anchor;

        public ClickCommentEvent(View view, CommentFloorEntity entity, String shareText, String title, int position, int anchor) {
            this.view = view;
            this.entity = entity;
            this.shareText = shareText;
            this.title = title;
            this.position = position;
            this.anchor = anchor;
        }
    }

    /**
     * replyText is mutable, because onReply appends the reply suffix to it in place.
     */
    public static class ReplyEvent {
        public int newsId;
        public int floor;
        public int commentId;
        public String replyText;
        public int type;

        public ReplyEvent(int newsId, int floor, int commentId, String replyText, int type) {
            this.newsId = newsId;
            this.floor = floor;
            this.commentId = commentId;
            this.replyText = replyText;
            this.type = type;
        }
    }


    /**
     * The reply to a CommentLoadEvent. Null items keep the current list and set footer state 1; a
     * true hasMore replaces the list instead of appending to it.
     */
    public static class ArchiveListEvent {
        List<CommentArchiveItem> items;
        boolean hasMore;
        int requestKey;

        public ArchiveListEvent(List<CommentArchiveItem> items, boolean hasMore, int requestKey) {
            this.items = items;
            this.hasMore = hasMore;
            this.requestKey = requestKey;
        }
    }

}
