/*
 * Shows a feed of activity from followed users, or recommendations plus a hot list when there is
 * none, inside a child list fragment. The fragment is created lazily, and that child list is
 * attached with this fragment as its host; this class also implements the DataProviderFactory that
 * builds pages. The provider's loadItems builds each page: on the first page it adds a header,
 * optionally a recommendation card and a title, and then the feed items. bindAdapter keeps the
 * first adapter it gets in a shared field, which login and logout events use to clear and reload
 * the list. The three paging cursors are fields shared across loads and reset on every first page.
 */
package com.jalvanex.ithome.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.account.UserInfoManager;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.entities.CommentArchiveItem;
import com.jalvanex.ithome.entities.CommonHeaderItem;
import com.jalvanex.ithome.entities.FindFollowHeader;
import com.jalvanex.ithome.entities.FollowRecommendList;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.UserMultipleList;
import com.jalvanex.ithome.events.BackPressedEvent;
import com.jalvanex.ithome.events.BottomNavigationReselectEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.FollowUserHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.FindFollowLoginProvider;
import com.jalvanex.ithome.items.FindQuanItemViewProvider;
import com.jalvanex.ithome.items.FollowRecommendViewProvider;
import com.jalvanex.ithome.items.ListHeaderTitleProvider;
import com.jalvanex.ithome.items.UserNewsCommentItemViewProvider;
import com.jalvanex.ithome.items.UserNewsItemViewProvider;
import com.jalvanex.ithome.ui.AddFollowActivity;
import com.jalvanex.ithome.ui.FollowedFansActivity;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class FindFollowFragment extends BaseFragment implements BaseListFragment.DataProviderFactory, ShareTask.ShareViewVgHolder {

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    public static FindFollowFragment newInstance() {
        FindFollowFragment homeFragment = new FindFollowFragment();
        return homeFragment;
    }
    /**
     * Bound in onCreateView and cleared on unbind, so it is null outside the view's lifetime;
     * onChangeMode checks for that.
     */
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_find_follow, container,false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers onDestroyView running without onCreateView having bound anything.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs only from onLazyInitView, so childFragment stays null until then; onSupportVisible and
     * onSupportInvisible check for that. Async load matters because loadItems makes blocking
     * fetches with 10 second timeouts.
     */
    private void initChildFragment(){
        childFragment = new CommonListFragment();
        BaseListFragment.ListOptions options=new BaseListFragment.ListOptions().setUseAsyncLoad(true);
        childFragment.setOptions(options);
        childFragment.attachTo(this,R.id.fl_container);
    }

    /**
     * Sticky, so the last posted ViewFlags is delivered as soon as this subscriber registers and
     * the background matches the current theme; it returns early if the view is not bound.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event){
        if (rl_container == null)
            return;
        rl_container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
    }
    /**
     * Login state decides which branch loadItems takes, so the list is rebuilt; reloadData does
     * nothing until bindAdapter has stored an adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(UserInfoController.LogoutCompletedEvent event){
        reloadData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(UserCenterActivity.LoginResultEvent loginEvent){
        // A failed login leaves the current list untouched.
        if (loginEvent.success)
            reloadData();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Only the visible fragment reacts to a reselect of its bottom tab.
     */
    @Subscribe
    public void onBottomNavigationReselect(BottomNavigationReselectEvent event){
        if (!isSupportVisible())
            return;
        childFragment.refresh(true);
    }

    /**
     * Refreshes on back press only when visible, scrolled past position 10 and the setting allows
     * it. With the first visible position at 15 it refreshes; at 8 nothing happens. Any exception
     * from the setting lookup or the child list is swallowed, so back handling never fails here.
     */
    @Subscribe
    public void onBackPressed(BackPressedEvent event) {
        if (!isSupportVisible())
            return;
        try {
            // The setting defaults to true when it has not been stored.
            boolean enableTopRefresh = (Boolean) SettingsStore.getValue("homeTopRefresh", true);
            if (childFragment.getFirstVisiblePosition() > 10 && enableTopRefresh)
                childFragment.refresh(true);
        }catch (Exception ignored){
        }

    }

    /**
     * Binds the bottom bar to the child list while this page is visible and unbinds it when
     * hidden; the cast requires the host activity to be MainActivity. The status bar is made
     * transparent only when the colour-reverse theme is off.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (childFragment!=null) {
            childFragment.bindBottomBar(((MainActivity) activity).getBottomBar());
        }    if (!ThemeHelper.getInstance().isColorReverse())
            CommonUtils.setStatusBarTransparent(activity);
    }
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (childFragment!=null) {
            childFragment.unbindBottomBar(((MainActivity) activity).getBottomBar());
        }
    }
    /**
     * The child list is created here, not in onCreateView, so its network loading waits until this
     * page is first initialised lazily.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initChildFragment();
    }
    /**
     * Supplies no page root view to ShareTask.
     */
    @Override
    public ViewGroup getPageRootView() {

        return null;
    }

    /**
     * Supplies no share view group to ShareTask.
     */
    @Override
    public FrameLayout getShareViewVg() {
        return null;
    }
    /**
     * The first adapter handed to bindAdapter; reloadData and the login result callback use it.
     */
    private MultiTypeAdapter2 adapter;

    // Paging cursors of the follow feed, sent back to the server on load more
    private int lastNewsId=0;
    /**
     * Each cursor ends a page as the id of the last item of its type in that page.
     */
    private int lastCommentId=0;
    private int lastPostId=0;
    private CommonListFragment childFragment;
    /**
     * Clears the list and asks for more, so the next load starts from an empty list; it does
     * nothing before bindAdapter has run.
     */
    private void reloadData(){
        if (adapter!=null) {
            adapter.clearItems();
            adapter.requestLoadMore();
        }
    }
    @Override
    public BaseListFragment.DataProvider createDataProvider(Bundle bundle) {
        return new BaseListFragment.DataProvider() {

            @Override
            public List<Object> loadItems(List<Object> items, int offset, MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                try {
                    FindFollowHeader header=null;
                    FollowRecommendList list=null;
                    CommonHeaderItem title=null;


                    if (offset==0){

                        if (!UserInfoController.getInstance().isLoggedIn()){
                            header = new FindFollowHeader("点击登录，查看好友动态");
                            list=fetchRecommendList();
                            title=new CommonHeaderItem("热门动态");
                            Logger.logError("loadDataAsync", "点击登录");
                        } else {
                            if (!FollowUserHelper.hasFollow()){
                                header =new FindFollowHeader("您还没有关注任何账号，点击添加关注");
                                list=fetchRecommendList();
                                title=new CommonHeaderItem("热门动态");
                                Logger.logError("loadDataAsync", "没有关注任何账号");
                            }else {
                                header =new FindFollowHeader("我关注的家友");
                                Logger.logError("loadDataAsync", "我关注的家友");
                            }
                        }
                    }


                    // When fetchFollowNews returns null, the first page holds only the header
                    // items and a later page is an empty list.
                    return combineItems(header,list,title,fetchFollowNews(offset));

                } catch (Exception e) {
                    throw new BaseListFragment.LoadException();
                }
            }

            @NonNull
            private List<Object> combineItems(FindFollowHeader header, FollowRecommendList list, CommonHeaderItem title,List<Object> listDatas) {
                List<Object> items=new ArrayList<>();
                if (header!=null){
                    items.add(header);
                }
                if (list!=null){
                    items.add(list);
                }
                if (title!=null){
                    items.add(title);
                }
                if (listDatas!=null&& listDatas.size()>0){
                    items.addAll(listDatas);
                }
                return items;
            }

            private FollowRecommendList fetchRecommendList() throws Exception{

                String url = ServerInterfaceHelper.getInstance().get("findFollowRecommend");
                // Blocks for up to 10 seconds.
                String rt = HttpUtils.fetchWithTimeout(url, 10 * 1000);
                FollowRecommendList list = new Gson().fromJson(rt, FollowRecommendList.class);
                // A null parse result or a missing content turns into null, so combineItems omits
                // the card.
                if (list!=null&&list.getContent()!=null)
                    return list;
                else
                    return null;
            }

            // The first page sends empty cursor parameters. Later pages take the visit count of
            // the last existing item as the cursor, so that item must be an IthomeQuanItem. Posts
            // with a null category or one containing the marker string are dropped.
            private List<Object> fetchQuanPosts(List<Object> items, int offset) throws Exception{
                String url = ServerInterfaceHelper.getInstance().get("quanPostList");

                url = url + "?categoryid=0&type=3&appver=" +
                        CommonUtils.getVersionNumber(context);

                if (offset == 0) {
                    url += "&orderTime&visistCount&pageLength";
                } else {
                    // getVc is cast to long so the URL carries a whole number.
                    long temp = (long) ((IthomeQuanItem) items.get(items.size() - 1)).getVc();
                    url += "&visistCount=" + temp + "&orderTime&pageLength";
                }
                String rt = HttpUtils.fetchWithTimeout(url, 10 * 1000);
                List<IthomeQuanItem> quanItems= new Gson().fromJson(rt, new TypeToken<List<IthomeQuanItem>>(){}.getType());
                if (quanItems!=null) {
                    List<Object> data=new ArrayList<>();
                    for (IthomeQuanItem item:quanItems){
                        if (item.getC()!=null&&!item.getC().contains("置顶")){
                            data.add(item);
                        }
                    }
                    return data;
                }else
                    return null;
            }
            // Logged-in users who follow someone get their own feed, paged by three cursors.
            // Everyone else gets the hot list, which ignores offset, so only its first page is
            // fetched. Returns null for a failed response or an empty page.
            private List<Object> fetchFollowNews(int offset) throws Exception {

                String url ;
                // This is the same test loadItems uses to choose the followed-users header, so the
                // header and the feed agree.
                if (UserInfoController.getInstance().isLoggedIn()&&FollowUserHelper.hasFollow()) {
                    url = ServerInterfaceHelper.getInstance().get("findFollowFocusList");
                    url = url + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    // Resetting on the first page keeps a reload after login changes from reusing
                    // stale ids.
                    if (offset==0){
                        url +=  "&ond=0&ocd=0&opd=0";
                        lastNewsId=0;
                        lastCommentId=0;
                        lastPostId=0;
                    }else {
                        url +="&ond=" + lastNewsId + "&ocd=" + lastCommentId + "&opd=" + lastPostId;
                    }
                }else {
                    // The hot list is not paged, so any later offset ends the list.
                    if (offset>0)
                        return null;
                    url = ServerInterfaceHelper.getInstance().get("findFollowHotList");
                }
                String rt2 = HttpUtils.fetchWithTimeout(url, 10 * 1000);
                UserMultipleList userMultipleList = new Gson().fromJson(rt2, new TypeToken<UserMultipleList>() {
                }.getType());
                if (userMultipleList!=null&&userMultipleList.isSuccess()){
                    UserMultipleList.ContentBean contentBean=userMultipleList.getContent();
                    // getList() must not return null here; an empty list yields null, just as a
                    // failed response does.
                    if (contentBean!=null&&contentBean.getList().size()>0){
                        List<Object> objects=new ArrayList<>();
                        for (UserMultipleList.ContentBean.ListBean bean:contentBean.getList()){
                            // Types 0, 1 and 2 map to news, comment and post, and other types are
                            // ignored. Each match overwrites its cursor. For example, a page of
                            // news 5, comment 9 and news 3 leaves lastNewsId 3 and lastCommentId
                            // 9, and lastPostId keeps its previous value.
                            if (bean.getItemType()==0){
                                objects.add(bean.getNews());
                                lastNewsId=bean.getNews().getNewsid();
                            }
                            else if (bean.getItemType()==1){
                                objects.add(bean.getComment());
                                lastCommentId=bean.getComment().getI();
                            }
                            else if (bean.getItemType()==2){
                                objects.add(bean.getPost());
                                lastPostId=bean.getPost().getId();
                            }
                        }
                        // The cursors were set before filtering, so they still advance past items
                        // from blocked users.
                        UserInfoManager.filterBlockedUsers(objects);
                        return objects;
                    }else {
                        return null;
                    }
                }else {
                    return null;
                }


            }
            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                // Only the first adapter is kept; later calls still register providers on the
                // adapter they are given.
                if (FindFollowFragment.this.adapter==null){
                    FindFollowFragment.this.adapter=adapter;
                }
                //用户登录头部
                adapter.register(FindFollowHeader.class, new FindFollowLoginProvider(new FindFollowLoginProvider.FollowCardClickListener() {
                    @Override
                    public void onClick() {
                        if (UserInfoController.getInstance().isLoggedIn()){
                            if (FollowUserHelper.hasFollow()){
                                FollowedFansActivity.start(activity,UserInfoController.getInstance().getUserInfo().getUserID());
                            }else {
                                AddFollowActivity.start(activity);
                            }
                        }else {
                            Intent intent= UserCenterActivity.createLoginIntent(activity,null);
                            // A RESULT_OK from login clears and reloads just as reloadData does,
                            // using the stored adapter.
                            activity.startActivityForResultWithCallback(intent, 56, new BaseActivity.ActivityResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        FindFollowFragment.this.adapter.clearItems();
                                        FindFollowFragment.this.adapter.requestLoadMore();
                                    }
                                }
                            });
                        }
                    }
                }));
                //推荐卡片
                adapter.register(FollowRecommendList.class, new FollowRecommendViewProvider(new FollowRecommendViewProvider.OnLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        // A successful login from the recommendation card rebuilds the list the
                        // same way the login event does.
                        reloadData();
                    }
                }));
                //头部标题
                adapter.register(CommonHeaderItem.class, new ListHeaderTitleProvider());

                //评论卡片
                adapter.register(CommentArchiveItem.class,new UserNewsCommentItemViewProvider(activity, new UserNewsCommentItemViewProvider.CommentActionListener() {
                    @Override
                    public void onCommentDeleted(int position, boolean isSuccess) {
                        // With two or fewer items, removing the last comment would leave just
                        // header rows, so the first page is reloaded instead; e.g. header plus one
                        // comment reloads. isSuccess is not checked on this path.
                        if (adapter.getItems().size()<=2){
                            adapter.clearItems();
                            adapter.requestLoadMore();
                        }else {
                            adapter.removeItem(position);
                        }
                    }

                    @Override
                    public void onCommentEdited(int position, String updateContent, String mt) {
                        ((CommentArchiveItem) adapter.getItems().get(position)).getM().setC(updateContent);
                        ((CommentArchiveItem) adapter.getItems().get(position)).getM().setMT(mt);
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onCommentBlocked(int position, boolean isSuccess) {
                        // A block removes the row only if it succeeded.
                        if (isSuccess)
                            adapter.removeItem(position);
                    }

                    @Override
                    public void onCommentRestored(int position, boolean isSuccess) {
                    }
                }).setParentView(rl_container));

                //广场帖子
                adapter.register(IthomeQuanItem.class, new FindQuanItemViewProvider(new FindQuanItemViewProvider.ItemActionListener() {
                    @Override
                    public void onDeleted(int position, boolean isSuccess) {

                    }

                    @Override
                    public void onDisliked(int position) {
                    }

                    @Override
                    public void onUserBlocked(int position, boolean isSuccess) {

                    }

                    @Override
                    public void onRestored(int position, boolean isSuccess) {
                    }
                }));

                //资讯
                adapter.register(IthomeRssItem.class, new UserNewsItemViewProvider().setImgGroup(rl_container));



            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean isEmpty, int itemCount) {
                if (!isEmpty)
                    return null;
                View view = inflater.inflate(R.layout.empty_tip_layout, parent, false);
                view.findViewById(R.id.iv_tip).setAlpha(!ThemeHelper.getInstance().isColorReverse()?1f:0.7f);
                ((TextView) view.findViewById(R.id.tv_tip)).setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
                ((TextView) view.findViewById(R.id.tv_tip)).setText("没有数据");
                return view;
            }
        };
    }
}
