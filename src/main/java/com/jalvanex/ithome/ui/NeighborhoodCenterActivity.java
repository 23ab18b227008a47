/*
 * Runs a two-page moderation screen of complaint items, unprocessed and processed, each page a
 * NeighborhoodListFragment whose data loader and row bindings come from createListProvider, chosen
 * by the "position" bundle argument. loadData pages through a server list by deriving a cursor
 * from the last loaded items and turns a JSON array into comment, post and quan entities by
 * itemType. Row actions for comments go out as IgnoreCommentEvent and are handled on an EventBus
 * async thread by ignoreItemEvent; post actions run resolvePostComplain on a thread pool. Both end
 * in onProcessResultEvent on the main thread, which edits the adapters that registerItemProviders
 * stored. Static helpers open H5 pages for user management or content deletion and park result
 * callbacks in static maps under a key that is also sent in the page parameters.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.rensadex.multitypeadapter.MultiTypeList;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.core.CommentMenuPopup;
import com.jalvanex.ithome.core.UserManager2;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.listeners.DebouncedClickListener;
import com.jalvanex.ithome.entities.CommentForNeighborhood;
import com.jalvanex.ithome.entities.QuanForNeighborhood;
import com.jalvanex.ithome.entities.QuanPostForNeighborhood;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.entities.UserManageFinish;
import com.jalvanex.ithome.helpers.AdminSearchPannelHelper;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.LoadTipHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.helpers.UserManager;
import com.jalvanex.ithome.items.CommentForNeighborhoodProcessed;
import com.jalvanex.ithome.items.CommentForNeighborhoodUnProcess;
import com.jalvanex.ithome.items.ReportUserItemViewProvider;
import com.jalvanex.ithome.items.ProcessedQuanItemViewProvider;
import com.jalvanex.ithome.items.UnprocessedQuanItemViewProvider;
import com.jalvanex.ithome.items.QuanPostItemViewProvider;
import com.jalvanex.ithome.ui.fragments.NeighborhoodListFragment;
import com.jalvanex.ithome.utils.LogUtils;
import com.jalvanex.ithome.utils.QuanIconUtils;
import com.jalvanex.ithome.utils.HttpHelper;
import com.jalvanex.ithome.utils.DialogHelper;
import com.jalvanex.ithome.utils.UrlBuilder;
import com.jalvanex.ithome.utils.UrlEncoder;
import com.jalvanex.ithome.utils.PrefUtils;
import com.jalvanex.ithome.utils.EdgeGlowHelper;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing MultiTypeList.ListProviderFactory supplies createListProvider, which builds one
 * provider per page from the bundle it receives; the provider for page 0 and page 1 also store
 * their adapters in unprocessedAdapter and processedAdapter.
 */
public class NeighborhoodCenterActivity extends BaseActivity implements MultiTypeList.ListProviderFactory {

    /**
     * Static, so entries outlive any single activity instance; keys have the form from + "_" +
     * current millis, and this class only adds to the map, and only when a non-null callback is
     * given.
     */
    public static LinkedHashMap<String, ResultCallback> userManageCallbacks = new LinkedHashMap<>();
    /**
     * Same keying as userManageCallbacks, filled only by jumpToDeleteContentWithCallback when its
     * callback is non-null.
     */
    public static LinkedHashMap<String, ResultCallback> deleteContentCallbacks = new LinkedHashMap<>();

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_quan)
    ViewGroup btn_quan;
    @BindView(R.id.btn_search)
    ViewGroup btn_search;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.ib_quan)
    ImageButton ib_quan;
    @BindView(R.id.tv_quan_count)
    TextView tv_quan_count;
    @BindView(R.id.iv_prison)
    ImageView iv_prison;

    /**
     * Created in onCreateActivity after the toolbar and pager are set up; applyTheme and
     * handleBackPressed both call into it.
     */
    AdminSearchPannelHelper searchPanelHelper;
    /**
     * Null until registerItemProviders runs for page 0, which is why onProcessResultEvent checks
     * it before use.
     */
    MultiTypeAdapter unprocessedAdapter;
    /**
     * Null until registerItemProviders runs for page 1; onProcessResultEvent only refreshes it.
     */
    MultiTypeAdapter processedAdapter;

    /**
     * Built in onCreateActivity; onDestroy unregisters it from the default EventBus if it is
     * registered there.
     */
    CommentMenuPopup eventReceiver;

    /**
     * Passes no tab, so the resulting intent may open the web page instead of this activity, as
     * decided in createIntent.
     */
    public static void start(Activity targetActivity) {
        Intent intent = createIntent(targetActivity, null);
        targetActivity.startActivity(intent);
    }

    /**
     * Prefers a web page when the "commentMgrH5Show" preference (default true) holds and
     * "commentMgrH5Url" is non-empty; the tab then travels as {"tab": tabName}, or as a null JSON
     * object when tabName is empty. Otherwise it builds a native intent whose "tab" extra
     * onCreateActivity maps to a page, e.g. "processed" selects page 1.
     */
    public static Intent createIntent(Context targetActivity, String tabName) {
        if ((Boolean) PrefUtils.get("commentMgrH5Show", true)) {
            String commentMgrH5Url = (String) PrefUtils.get("commentMgrH5Url", "");
            if (!TextUtils.isEmpty(commentMgrH5Url)) {
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(tabName)) {
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt("tab", tabName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return WebActivity.createIntent(targetActivity, commentMgrH5Url, jsonObject);
            }
        }
        Intent intent = new Intent(targetActivity, NeighborhoodCenterActivity.class);
        if (!TextUtils.isEmpty(tabName)) {
            intent.putExtra("tab", tabName);
        }
        return intent;
    }

    /**
     * Shows the users who complained about one piece of content: a supplied list is shown at once,
     * while a null list triggers a network fetch picked by content type. With five or more rows
     * the dialog height is fixed at 400dp, so 7 rows scroll inside 400dp while 3 rows just wrap.
     */
    public static void showComplainUserDialog(final Context context, final ContentType type, final int contentId, List<UserInfoSimple> list) {
        AlertDialog.Builder builder = DialogHelper.createDialogBuilder(context);
        final View view = View.inflate(context, R.layout.dialog_report_user_list, null);
        final ProgressViewMe progressView = (ProgressViewMe) view.findViewById(R.id.pb);
        progressView.setProgressColor(ThemeHelper.getInstance().getColorAccent());
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rcv_list);
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(UserInfoSimple.class, new ReportUserItemViewProvider(ReportUserItemViewProvider.Type.COMPLAIN_LIST));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Reapplies the accent edge-glow color whenever the scroll state changes, so overscroll
        // effects match the theme.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView scrolledView, int newState) {
                super.onScrollStateChanged(scrolledView, newState);
                EdgeGlowHelper.setEdgeGlowColor(recyclerView, ThemeHelper.getInstance().getColorAccent());
            }
        });
        builder.setCancelable(true);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.show();

        // A non-null but empty list is set as is and no fetch is made, leaving an empty dialog.
        if (list != null) {
            adapter.setItems(list);
            if (list.size() >= 5) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DialogHelper.dip2px(dialog.getContext(), 400));
            }
        } else {
            progressView.start();
            try {
                String url = "";
                switch (type) {
                    case COMMENT:
                        // The id is sent as its decimal text, under cid for comments, pid for
                        // posts and rid for post replies.
                        url = ServerInterfaceHelper.getInstance().get("complainUserList") + "?cid=" + UrlEncoder.encode(contentId + "");
                        break;
                    case POST:
                        url = ServerInterfaceHelper.getInstance().get("quanPostComplainUserList") + "?pid=" + UrlEncoder.encode(String.valueOf(contentId));
                        break;
                    case POST_REPLY:
                        url = ServerInterfaceHelper.getInstance().get("quanReplyComplainUserList") + "?rid=" + UrlEncoder.encode(String.valueOf(contentId));
                        break;
                }

                // Retrofit delivers these callbacks on the Android main thread by default, so the
                // adapter and dialog window are touched directly here.
                ApiRequest.getService().getComplainUserList(url).enqueue(new Callback<List<UserInfoSimple>>() {
                    @Override
                    public void onResponse(Call<List<UserInfoSimple>> call, Response<List<UserInfoSimple>> response) {
                        progressView.stop();
                        // A null or empty body only stops the spinner; the list stays empty and
                        // the dialog keeps its wrapped height.
                        if (response != null && response.body() != null) {
                            List<UserInfoSimple> list = response.body();
                            if (list != null && list.size() > 0) {
                                adapter.setItems(list);
                                if (list.size() >= 5) {
                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DialogHelper.dip2px(dialog.getContext(), 400));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserInfoSimple>> call, Throwable t) {
                        progressView.stop();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param from         标识
     * @param contentType  内容类型
     * @param userId       用户id
     * @param contentId    处理内容的ID
     * @param contentBody  内容体（帖子或评论）
     * @param bindingData  附带的数据
     */
    public static void jumpToUserManage(Context context, String from, ContentType contentType, int userId,
                                        int contentId, String contentBody, Object bindingData) {
        // Delegates with a null callback, so no entry is stored in userManageCallbacks.
        jumpToUserManageWithCallback(context, from, contentType, userId, contentId, contentBody, bindingData, null);
    }

    public static void jumpToUserManageWithCallback(Context context, String from, ContentType contentType,
        int userId, int contentId, String contentBody, Object bindingData, ResultCallback callback) {
        // The key joins the caller tag and the current millis, e.g. "comment" at 12345 gives
        // "comment_12345"; a second call with the same tag in the same millisecond gets the same
        // key, and its put replaces the earlier callback.
        String doubleKey = from + "_" + System.currentTimeMillis();
        // The page address comes from the "userMgrH5Url" preference, with a built-in default when
        // that preference is unset.
        UriJumpHelper.handleJSSDKUrlJUmp(
                context,
                (String) PrefUtils.get("userMgrH5Url",
                        "https://img.example/app/usermanager/index.html?hidemenu=1"),
                buildJumpParams(doubleKey, contentType, userId, contentId, contentBody, bindingData)
        );
        // The callback is stored after the jump call, under the same key that buildJumpParams
        // sends as the from field, which ties the stored callback to this jump.
        if (callback != null) {
            userManageCallbacks.put(doubleKey, callback);
        }
    }

    public static void jumpToDeleteContent(Context context, String from, ContentType contentType, int userId,
                                           int contentId, String contentBody, Object bindingData) {
        // Delegates with a null callback, so nothing is stored in deleteContentCallbacks.
        jumpToDeleteContentWithCallback(context, from, contentType, userId, contentId, contentBody, bindingData, null);
    }

    public static void jumpToDeleteContentWithCallback(final Context context, final String from, final ContentType contentType, final int userId,
                                                       final int contentId, final String contentBody, final Object bindingData, final ResultCallback resultCallback) {
        // Same key scheme as jumpToUserManageWithCallback; the page address here comes from
        // ServerInterfaceHelper's "deleteContentH5Url" entry instead of a preference.
        String doubleKey = from + "_" + System.currentTimeMillis();
        UriJumpHelper.handleJSSDKUrlJUmp(
                context,
                ServerInterfaceHelper.getInstance().get("deleteContentH5Url"),
                buildJumpParams(doubleKey, contentType, userId, contentId, contentBody, bindingData)
        );

        if (resultCallback != null) {
            deleteContentCallbacks.put(doubleKey, resultCallback);
        }
    }

    /**
     * Both jump helpers pass their generated key as from, so the page receives that key. putOpt
     * skips null values, so a null contentBody leaves that field out. bindingData is converted to
     * JSON text with Gson and parsed back into a JSONObject for the data field.
     */
    public static JSONObject buildJumpParams(String from, ContentType contentType, int userId,
                                             int contentId, String contentBody, Object bindingData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("from", from);
            jsonObject.putOpt("type", contentType.label);
            jsonObject.putOpt("userId", userId);
            jsonObject.putOpt("contentId", contentId);
            jsonObject.putOpt("contentBody", contentBody);
            // A null bindingData becomes the text "null", which JSONObject rejects with a
            // JSONException; the catch then returns the fields already put, without data.
            jsonObject.putOpt("data", new JSONObject(new Gson().toJson(bindingData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
        // Views are bound before initToolbar and initViewPager because both use the bound fields;
        // searchPanelHelper is created last, from the bound root layout.
        super.onCreateActivity(savedInstanceState);
        setContentLayout(R.layout.activity_neighborhood_center, false);
        ButterKnife.bind(this);
        eventReceiver = new CommentMenuPopup(getApplicationContext(), ViewGroup.LayoutParams.WRAP_CONTENT);
        initToolbar();
        initViewPager();
        searchPanelHelper = new AdminSearchPannelHelper(root);

        // Only "unprocessed" and "processed" move the pager; any other value, or none, leaves the
        // first page showing.
        String tab = getIntent().getStringExtra("tab");
        if (!TextUtils.isEmpty(tab)) {
            if (TextUtils.equals(tab, "unprocessed")) {
                viewPager.setCurrentItem(0);
            } else if (TextUtils.equals(tab, "processed")) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    private void initViewPager() {
        viewPager.setAdapter(new androidx.fragment.app.i(getSupportFragmentManager()) {
            @Override
            public Fragment a(int position) {
                // Each page gets its index as "position", which createListProvider reads back, and
                // list options that preload when 5 items remain and allow loading more pages.
                NeighborhoodListFragment fragment = new NeighborhoodListFragment();
                Bundle args = new Bundle();
                args.putInt("position", position);
                fragment.init(args, new MultiTypeList.Options().setPreloadOffset(5).setLoadMoreEnabled(true));
                return fragment;
            }

            @Override
            public int getCount() {
                // The page count is fixed at two: index 0 holds unprocessed items and index 1
                // processed ones, matching the position checks in createListProvider.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "未处理" : "已处理";
            }
        });
        // A limit of 2 keeps both pages alive while switching, so neither list, nor the adapter
        // stored for it, is recreated on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The swipe-back gesture is enabled only while the first page is selected.
                setSwipeBackEnable(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setViewPager(viewPager);
        DialogHelper.styleTabLayout(tabLayout);
    }

    @Override
    public MultiTypeList.ListProvider createListProvider(final Bundle bundle) {
        // One provider per page; position is read once from the bundle in the instance initializer
        // and then selects the endpoint, cursor rules, row providers and empty-state text.
        return new MultiTypeList.ListProvider() {

            int position;

            {
                position = bundle.getInt("position");
            }

            @Override
            public List<Object> loadData(List<Object> list, int page, MultiTypeAdapter adapter) throws MultiTypeList.LoadException {
                List<Object> objectList = new ArrayList<>();
                String url = ServerInterfaceHelper.getInstance().get(position == 0 ? "complainList" : "complainListProcessed")
                        + "?userhash=" + UserManager2.getInstance().getUserHash();
                // Every request, first page or not, carries the user hash and apiver=2.
                url = url + "&apiver=2";

                if (list.size() > 0) {
                    // For unprocessed items the scan runs backward from the end and keeps the
                    // first non-empty order time from a comment or quan item and the first
                    // positive post id from a post item, stopping once both are found. Example:
                    // [comment t1, post 9, quan t3] yields orderTime t3 at the last index, then
                    // pid 9, then stops. With no post item, pid stays 0 and the scan reaches the
                    // start.
                    if (position == 0) {
                        String orderTime = "";
                        int pid = 0;
                        for (int i = list.size() - 1; i >= 0; i--) {
                            Object object = list.get(i);
                            if (object instanceof CommentForNeighborhood) {
                                if (TextUtils.isEmpty(orderTime)) {
                                    orderTime = ((CommentForNeighborhood) object).getOrderTime();
                                }
                            } else if (object instanceof QuanPostForNeighborhood) {
                                if (pid <= 0) {
                                    pid = ((QuanPostForNeighborhood) object).getPI();
                                }
                            } else if (object instanceof QuanForNeighborhood) {
                                if (TextUtils.isEmpty(orderTime)) {
                                    orderTime = ((QuanForNeighborhood) object).getOrderTime();
                                }
                            }

                            if (!TextUtils.isEmpty(orderTime) && pid > 0) {
                                break;
                            }
                        }
                        // The order time goes out as the value DialogHelper.parseTime returns for
                        // that text, alongside the post id found by the scan.
                        url += "&pid=" + pid;
                        url += "&orderTime=" + DialogHelper.parseTime(orderTime);
                    } else {
                        // Processed items page by the op time of the last item only; when that
                        // item is a post item neither branch matches and optime=0 is sent.
                        long opTime = 0;
                        Object lastItem = list.get(list.size() - 1);
                        if (lastItem instanceof CommentForNeighborhood) {
                            opTime = DialogHelper.parseTime(((CommentForNeighborhood) lastItem).getOpTime());
                        } else if (lastItem instanceof QuanForNeighborhood) {
                            opTime = DialogHelper.parseTime(((QuanForNeighborhood) lastItem).getOpTime());
                        }
                        url += "&optime=" + opTime;
                    }
                }
                LogUtils.e("TAG", "Url: " + url);
                try {
                    // 5000 is the timeout argument to HttpHelper.get; this call blocks, so
                    // loadData has to run off the main thread.
                    String result = HttpHelper.get(url, 5000);

                    JSONArray jsonArray = new JSONArray(result);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            // itemType selects the entity: 0 is a comment, 2 a post, 1 a quan item
                            // marked as main post, 3 a quan item left unmarked; any other value,
                            // including a missing one (-1), and any non-object entry are dropped.
                            int itemType = jsonObject.optInt("itemType", -1);
                            if (itemType == 0) {
                                objectList.add(new Gson().fromJson(jsonObject.toString(), CommentForNeighborhood.class));
                            } else if (itemType == 2) {
                                objectList.add(new Gson().fromJson(jsonObject.toString(), QuanPostForNeighborhood.class));
                            } else if (itemType == 1) {
                                objectList.add(new Gson().fromJson(jsonObject.toString(), QuanForNeighborhood.class).setMainPost(true));
                            } else if (itemType == 3) {
                                objectList.add(new Gson().fromJson(jsonObject.toString(), QuanForNeighborhood.class));
                            }
                        }
                    }
                    return objectList;
                } catch (Exception e) {
                    throw new MultiTypeList.LoadException();
                }
            }

            @Override
            public void registerItemProviders(final MultiTypeAdapter adapter) {
                if (position == 0) {
                    unprocessedAdapter = adapter;
                    adapter.register(CommentForNeighborhood.class, new CommentForNeighborhoodUnProcess(true,
                        new CommentForNeighborhoodUnProcess.OnItemActionListener() {
                            @Override
                            public void onUserManage(final CommentForNeighborhood object, final int position) {
                                // With the "userMgrH5Show" preference false the native user
                                // manager opens; its result removes rows only when the returned
                                // deleteCommentId equals this comment's getCI value.
                                if (!(Boolean) PrefUtils.get("userMgrH5Show", true)) {
                                    UserManagerActivity.startWithNeighborhood(NeighborhoodCenterActivity.this, object, new BaseActivity.OnResultCallback() {
                                        @Override
                                        public void onResult(int code, Intent data) {
                                            if (data != null) {
                                                UserManager.Res res = (UserManager.Res) data.getSerializableExtra(UserManagerActivity.EXTRA_BLOCK_RESULT);
                                                if (res != null && object.getCI() == res.deleteCommentId) {
                                                    // Calls the handler directly, not through EventBus,
                                                    // and passes the comment's getUi value so that
                                                    // user's other rows are removed as well.
                                                    onProcessResultEvent(new ProcessResultEvent(true, true, position,
                                                        object.getUi()));
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // The H5 path keys the callback as "comment_" plus millis; the
                                    // callback uses the row position captured at click time, so it
                                    // removes whatever row sits at that index when the result
                                    // arrives.
                                    jumpToUserManageWithCallback(
                                        NeighborhoodCenterActivity.this,
                                        "comment",
                                        ContentType.COMMENT,
                                        object.getUi(),
                                        object.getCI(),
                                        object.getC(),
                                        object,
                                        new ResultCallback<UserManageFinish>() {
                                            @Override
                                            public void onResult2(UserManageFinish finish) {
                                                if (finish.isNeedDeleteContent()) {
                                                    adapter.removeAt(position);
                                                }
                                            }
                                        }
                                    );
                                }
                            }

                            @Override
                            public void onProcess(CommentForNeighborhood object, boolean isAction, int position) {
                                // isAction is passed as restore, and inUnprocessed is true, so
                                // ignoreItemEvent's result later edits the unprocessed list.
                                EventBus.getDefault().post(new IgnoreCommentEvent(object.getCI(), position, isAction, true));
                            }
                        }
                    ));
                    adapter.register(QuanPostForNeighborhood.class, new QuanPostItemViewProvider(NeighborhoodCenterActivity.this));
                    adapter.register(QuanForNeighborhood.class, new UnprocessedQuanItemViewProvider(
                        new UnprocessedQuanItemViewProvider.OnItemActionListener() {
                            @Override
                            public void onUserManage(QuanForNeighborhood object, final int position) {
                                // An empty from tag and no callback mean nothing is stored for
                                // this jump. A main post is sent as POST with getPI and getT, a
                                // reply as POST_REPLY with getRI and plain text made from getC.
                                jumpToUserManage(
                                        NeighborhoodCenterActivity.this,
                                        "",
                                        object.isMainPost() ? ContentType.POST : ContentType.POST_REPLY,
                                        object.getUi(),
                                        object.isMainPost() ? object.getPI() : object.getRI(),
                                        object.isMainPost() ? object.getT() : DialogHelper.toPlainText(object.getC()),
                                        object
                                );
                            }

                            @Override
                            public void onProcess(QuanForNeighborhood object, boolean isAction, int position) {
                                // delete is the inverse of isAction; a main post is resolved by
                                // getMainPostId, a reply by getRI.
                                resolvePostComplain(object.isMainPost() ? object.getMainPostId() : object.getRI(), object.isMainPost(), !isAction, true, position);
                            }
                        }
                    ));
                } else {
                    processedAdapter = adapter;
                    adapter.register(QuanPostForNeighborhood.class, new QuanPostItemViewProvider(NeighborhoodCenterActivity.this));

                    // On the processed page comment rows only support processing; the user-manage
                    // callback does nothing.
                    adapter.register(CommentForNeighborhood.class, new CommentForNeighborhoodProcessed(false, new CommentForNeighborhoodUnProcess.OnItemActionListener() {
                        @Override
                        public void onProcess(CommentForNeighborhood object, boolean isAction, int position) {
                            // inUnprocessed false means onProcessResultEvent will refresh the
                            // processed list in full.
                            EventBus.getDefault().post(new IgnoreCommentEvent(object.getCI(), position, isAction, false));
                        }

                        @Override
                        public void onUserManage(CommentForNeighborhood object, int position) {

                        }
                    }));
                    adapter.register(QuanForNeighborhood.class, new ProcessedQuanItemViewProvider(
                            new ProcessedQuanItemViewProvider.OnItemActionListener() {
                                @Override
                                public void onUserManage(QuanForNeighborhood object, final int position) {
                                    jumpToUserManage(
                                            NeighborhoodCenterActivity.this,
                                            "",
                                            object.isMainPost() ? ContentType.POST : ContentType.POST_REPLY,
                                            object.getUi(),
                                            object.isMainPost() ? object.getPI() : object.getRI(),
                                            object.isMainPost() ? object.getT() : DialogHelper.toPlainText(object.getC()),
                                            object
                                    );
                                }

                                @Override
                                public void onProcess(QuanForNeighborhood object, boolean isAction, int position) {
                                    // Same id and delete rules as on the unprocessed page, but the
                                    // result refreshes the processed list.
                                    resolvePostComplain(object.isMainPost() ? object.getMainPostId() : object.getRI(), object.isMainPost(), !isAction, false, position);
                                }
                            }
                    ));
                }
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean hasContent, int loadingState) {
                // The custom empty-state view is used only when the list has no content; every
                // other state falls back to the default tip view.
                if (!hasContent) {
                    return LoadTipHelper
                            .init(inflater, parent)
                            .setImage(R.drawable.tip_no_comment, R.drawable.tip_no_comment_night)
                            .setTipText("暂无" + (position == 0 ? "待处理" : "已处理"))
                            .make();
                }
                return super.createTipView(inflater, parent, hasContent, loadingState);
            }
        };
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The navigation icon itself is set in applyTheme; this wires its description and click to
        // the normal back handling.
        toolbar.setNavigationContentDescription(R.string.backward);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().a("居委会管理");

        // The app bar is padded by the status bar height so the toolbar content starts below the
        // status bar.
        if (DialogHelper.isTranslucentStatusBar()) {
            //透明状态栏时，在RelativeLayout上显示一个状态栏高度的占位view
            appBar.setPadding(0, DialogHelper.getStatusBarHeight(this), 0, 0);
            View placeholderView = findViewById(R.id.v_statusBar_placeholder);
            placeholderView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) placeholderView.getLayoutParams();
            layoutParams.height = DialogHelper.getStatusBarHeight(NeighborhoodCenterActivity.this);
            placeholderView.setLayoutParams(layoutParams);
            placeholderView.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        }
        btn_quan.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                QuanListActivityNew.start(v.getContext(), 23);
            }
        });

        btn_search.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                // An open search panel is closed by the first back press, as handled in
                // handleBackPressed.
                searchPanelHelper.openSearchView();
            }
        });

    }

    @OnClick(R.id.iv_prison)
    public void openPrison(){
        QuanListActivityNew.start(this, 101);
    }

    /**
     * ASYNC mode runs this on an EventBus background thread, so the blocking request with an 8000
     * timeout argument is allowed here. The count is handed to the main thread as an
     * UncheckCountEvent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetQuanUncheckCountEvent(UncheckCountRequestEvent event) {
        try {
            String result = HttpHelper.get(ServerInterfaceHelper.getInstance().get("quanUncheckCount"), 8000);
            JSONObject jsonObject = new JSONObject(result);
            // A response without "count" makes getInt throw; the catch only prints it, so no
            // UncheckCountEvent is posted and the badge stays as it was.
            int count = jsonObject.getInt("count");
            EventBus.getDefault().post(new UncheckCountEvent(count));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowQuanUncheckCountEvent(UncheckCountEvent event) {
        // A count of zero or less hides the badge rather than showing a zero.
        if (event.count > 0) {
            tv_quan_count.setText(String.valueOf(event.count));
            tv_quan_count.setVisibility(View.VISIBLE);
        } else {
            tv_quan_count.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        viewPager.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        appBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        EdgeGlowHelper.setEdgeGlowColor(viewPager, ThemeHelper.getInstance().getColorAccent());
        // applyTheme calls into searchPanelHelper, so it relies on onCreateActivity having created
        // it already.
        searchPanelHelper.resetAppTheme();
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.a(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        tabLayout.setIndicatorColor(ThemeHelper.getInstance().getTabLayoutIndicatorColor());
        iv_search.setImageResource(QuanIconUtils.getSearchIconRes());
        ib_quan.setImageResource(getQuanCountIconRes());

        // Clearing first ensures exactly one tint is applied: white for color-reverse, black for a
        // light theme, white otherwise.
        iv_prison.clearColorFilter();
        if (ThemeHelper.getInstance().isColorReverse()) {
            iv_prison.setColorFilter(Color.WHITE);
        } else if (ThemeHelper.getInstance().isLightTheme()) {
            iv_prison.setColorFilter(Color.BLACK);
        } else {
            iv_prison.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Uses the same three-way theme check as the tint of iv_prison, so the icon and the tint
     * follow the same precedence.
     */
    private int getQuanCountIconRes() {
        if (ThemeHelper.getInstance().isColorReverse()) {
            return R.drawable.menu_post_count_night;
        } else if (ThemeHelper.getInstance().isLightTheme()) {
            return R.drawable.menu_post_count_dark;
        } else {
            return R.drawable.menu_post_count;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProcessResultEvent(ProcessResultEvent event) {
        // Failed results and negative positions change nothing.
        if (event.success && event.position >= 0) {
            if (event.inUnprocessed && unprocessedAdapter != null) {
                //只剩最后几条时直接刷新
                if (unprocessedAdapter.getItems().size() <= 2) {
                    unprocessedAdapter.refresh();
                } else {
                    unprocessedAdapter.removeAt(event.position);
                    try {
                        //移除该用户的所有内容
                        if (event.userId > 0) {
                            // Matches are collected first and removed afterwards, so the index
                            // loop does not skip items while the list shrinks.
                            List<Object> waitToRemoveUserItemList = new ArrayList();
                            for(int i =0; i < unprocessedAdapter.getItemCount(); i++) {
                                Object object = unprocessedAdapter.getItems().get(i);
                                if (object instanceof CommentForNeighborhood) {
                                    if (((CommentForNeighborhood) object).getUi() == event.userId) {
                                        waitToRemoveUserItemList.add(object);
                                    }
                                } else if (object instanceof QuanForNeighborhood) {
                                    if (((QuanForNeighborhood) object).getUi() == event.userId) {
                                        waitToRemoveUserItemList.add(object);
                                    }
                                }
                            }
                            for(Object object : waitToRemoveUserItemList) {
                                unprocessedAdapter.remove(object);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (!event.inUnprocessed && processedAdapter != null){
                // The processed list is always reloaded in full, since positions there are not
                // edited.
                processedAdapter.refresh();
            }
        }
    }

    /**
     * Carries the count fetched by onGetQuanUncheckCountEvent to the main-thread badge handler.
     */
    public static class UncheckCountEvent {
        int count;

        public UncheckCountEvent(int count) {
            this.count = count;
        }
    }

    /**
     * A userId of 0 means only the row at position is removed; a positive id also removes that
     * user's other rows.
     */
    public static class ProcessResultEvent {
        boolean success;
        boolean inUnprocessed = true;
        int position;
        int userId;

        public ProcessResultEvent(boolean success, boolean inUnprocessed, int position, int userId) {
            this.success = success;
            this.inUnprocessed = inUnprocessed;
            this.position = position;
            this.userId = userId;
        }
    }

    /**
     * Has no fields; posting it only triggers the count fetch in onGetQuanUncheckCountEvent.
     */
    public static class UncheckCountRequestEvent {
    }

    /**
     * restore true sends no del flag and picks the restore toasts; inUnprocessed picks which list
     * onProcessResultEvent updates.
     */
    public static class IgnoreCommentEvent {

        boolean inUnprocessed =  true;
        int commentId;
        int position;
        boolean restore;

        public IgnoreCommentEvent(int commentId, int position, boolean restore, boolean inUnprocessed) {
            this.commentId = commentId;
            this.position = position;
            this.restore = restore;
            this.inUnprocessed = inUnprocessed;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void ignoreItemEvent(final IgnoreCommentEvent event) {
        // The request carries the comment id, and del=true is added only when the comment is not
        // being restored.
        String url = ServerInterfaceHelper.getInstance().get("complainListIgnore") + "?userhash=" + UserManager2.getInstance().getUserHash();
        url += "&cid=" + event.commentId;
        if (!event.restore) {
            url += "&del=true";
        }

        // Toasts are shown on the UI thread, so this background thread needs no looper.
        try {
            String result = HttpHelper.get(url, 5000);
            // Success is judged only by whether the response text contains the success marker
            // string, not by parsing a status field.
            final boolean success = result.contains("成功");
            // Posted with userId 0, so onProcessResultEvent removes just this row or refreshes the
            // processed list.
            EventBus.getDefault().post(new ProcessResultEvent(success, event.inUnprocessed, event.position, 0));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        Toast.makeText(NeighborhoodCenterActivity.this, event.restore ? "评论恢复成功" : "评论删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NeighborhoodCenterActivity.this, event.restore ? "评论恢复失败" : "评论删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // On a network or other error no ProcessResultEvent is posted, so the lists stay
            // unchanged and only a generic failure toast is shown.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NeighborhoodCenterActivity.this, "操作失败，请联系管理员", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Runs the blocking request on ThreadPoolHelper and returns to the main thread through handler
     * for both the list update and the toast.
     */
    private void resolvePostComplain(final int id, final boolean isMainPost, final boolean delete, final boolean inUnprocessed, final int position) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String url;
                if (isMainPost) {
                    url = ServerInterfaceHelper.getInstance().get("quanPostComplainResolve");
                } else {
                    url = ServerInterfaceHelper.getInstance().get("quanReplyComplainResolve");
                }

                // Example: reply 42 with delete true adds userHash, rId=42 and del=true; a main
                // post uses pId instead.
                url = new UrlBuilder(url).addParam("userHash", UserManager2.getInstance().getUserHash()).addIntParam(isMainPost ? "pId" : "rId", id).addParam("del", Boolean.toString(delete)).toString();
                boolean result = false;
                String info = "";
                try {
                    String ret = HttpHelper.get(url, 8000);
                    JSONObject jsonObject = new JSONObject(ret);
                    // Only status 1 counts as success; any parse or network failure leaves result
                    // false.
                    result = jsonObject.optInt("status") == 1;
                    info = jsonObject.optString("info");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On success the server info text is replaced by a fixed success message, and
                // onProcessResultEvent is called directly on the main thread.
                if (result) {
                    if (delete) {
                        info = "帖子删除成功";
                    } else {
                        info = "帖子恢复成功";
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onProcessResultEvent(new ProcessResultEvent(true, inUnprocessed, position, 0));
                        }
                    });
                } else if (TextUtils.isEmpty(info)) {
                    info = "操作失败，请联系管理员";
                }

                final String toastText = info;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.show(NeighborhoodCenterActivity.this, toastText, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    public enum ContentType {
        USER("user"),
        COMMENT("comment"),
        POST("post"),
        POST_REPLY("postReply");
        /**
         * label is the value buildJumpParams sends as the type field.
         */
        public String label;
        ContentType(String label) {
            this.label = label;
        }
    }

    /**
     * onResult2 must be implemented; onFinish is an optional hook whose default does nothing.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onResult2(T result);
        public void onFinish() {
        }
    }

    @Override
    public void handleBackPressed() {
        // Back first closes an open search panel; only when none is open does it reach the pages.
        if (searchPanelHelper.isSearchViewOpen()) {
            searchPanelHelper.closeSearchView();
        } else {
            // The app bar is expanded before the pages are asked to handle back.
            appBar.setExpanded(true, true);
            List<Fragment> allFragment = getSupportFragmentManager().getFragments();
            if (allFragment != null && allFragment.size() > 0) {
                for (int i = allFragment.size() - 1; i >= 0; i--) {
                    Fragment fragment = allFragment.get(i);
                    // isVisible together with getUserVisibleHint picks the page currently shown;
                    // the list is scanned from the last fragment down, and the first list fragment
                    // that consumes back ends the handling.
                    if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()) {
                        if (fragment instanceof NeighborhoodListFragment) {
                            if (((NeighborhoodListFragment) fragment).onBackPressed())
                                return;
                        }
                    }
                }
            }
            super.handleBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so logging out elsewhere closes this screen when the user
        // returns to it.
        if (!UserManager2.getInstance().isLoggedIn()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister is guarded so it runs only when eventReceiver is actually registered.
        if (EventBus.getDefault().isRegistered(eventReceiver)) {
            EventBus.getDefault().unregister(eventReceiver);
        }
    }

    /**
     * Receives user-name reset results and takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnResetUserNameFinishedEvent(UserManager2.UserNameResetResultEvent event) {
    }
}
