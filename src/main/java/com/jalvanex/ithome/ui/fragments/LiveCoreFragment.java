/*
 * Shows the running feed of a live news event in a pull-to-refresh list and keeps it current from
 * two sources: full loads, which are requested over EventBus and come back as PublishedDataEvent,
 * and single items pushed in as PushEvent. It also opens a long-polling SignalA hub connection
 * that joins a group keyed by newsId and posts each raw message on the bus. It leaves that group
 * when the fragment is destroyed or the live state becomes 3. A sort toggle flips the list between
 * newest-first and newest-last while keeping the leading pinned items on top. imageUrls tracks the
 * list's large images for the picture viewer.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zsoft.signala.hubs.HubProxy;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.LiveDataController;
import com.jalvanex.ithome.adapters.LiveAdapter;
import com.jalvanex.ithome.base.RefreshPresenter;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.LiveEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.PictureActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class LiveCoreFragment extends RefreshPresenter {

    /**
     * Values for sortMode. Within this class they are only compared for equality, so only their
     * being distinct matters here.
     */
    public static final int MODE_NEWEST_LAST = 10, MODE_NEWEST_FIRST = 11;

    @BindView(R.id.swl_liveCore)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_liveCore)
    RecyclerView mRecyclerView;
    @BindView(R.id.pb_liveCore)
    ProgressViewMe mProgressView;
    @BindView(R.id.ll_liveCore_noData)
    LinearLayout mNoDataLayout;
    @BindView(R.id.tv_liveCore_noData)
    TextView mNoDataTV;
    @BindView(R.id.iv_liveCore_noData)
    ImageView mNoDataIV;
    @BindView(R.id.rl_liveCore_content)
    RelativeLayout rl_liveCore_content;
    @BindView(R.id.line_liveCore)
    View line_liveCore;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.view_reload)
    View view_reload;

    private static final String TAG = "LiveCoreFragment";

    /**
     * Read once from the fragment arguments, with 0 as the default. It is sent with every load
     * request and used as the hub group key.
     */
    private int newsId;
    private LiveAdapter adapter;
    private Unbinder unbinder;
    /**
     * Starts as newest-first, and the refresh gesture resets it to that. onGetData with positive
     * set and the sort toggle can switch it to newest-last. It decides where pushed items are
     * inserted.
     */
    private int sortMode = MODE_NEWEST_FIRST;

    /**
     * Supplied from outside through setButton, and every use checks it for null. Its click handler
     * is attached only if setButton was called before onCreateView ran.
     */
    private ImageButton button;
    /**
     * Large image URLs in list order, passed to PictureActivity when a picture is tapped.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Time of the last accepted sort-button click, used by the 500 ms guard.
     */
    private long lastClickTime = 0;

    /**
     * Created by connect and used by leaveNewsGroup, which returns at once while this is still
     * null.
     */
    private com.zsoft.signala.hubs.HubConnection connection;
    private HubProxy hub;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsId = getArguments().getInt("newsId", 0);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_live_core,container,false);
        unbinder = ButterKnife.bind(this,view);
        // A pull resets the order to newest-first and requests a full load with positive false.
        // The answer arrives through onShowLivePublishedData.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (button != null)button.setImageResource(R.drawable.live_negative);
                sortMode = MODE_NEWEST_FIRST;
                mSwipeRefreshLayout.setRefreshing(true);
                EventBus.getDefault().post(new LiveDataController.LivePublishedRequest(newsId,false));
            }
        });
        // Starts with null data until the first PublishedDataEvent replaces it.
        adapter = new LiveAdapter(getActivity(),null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getContext(), RecyclerView.VERTICAL,false));
        mProgressView.start();
        if (button != null){
            button.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    // Clicks within 500 ms of the last accepted one are dropped, so a second
                    // delayed reorder is not queued behind the first.
                    if (System.currentTimeMillis() - lastClickTime < 500)return;
                    lastClickTime = System.currentTimeMillis();
                    reorderAndReload();
                }
            });
        }
        return view;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (getActivity() != null){
            // Links the list's scrolling to the activity's bottom bar each time this fragment
            // becomes visible. The cast requires the host to be a LiveActivity.
            BottomBarInteractHelper.bind(mRecyclerView,((LiveActivity)getActivity()).getBottomBar());
        }
    }

    /**
     * Starts true, is set true in onResume and false in onStop. It gates the toasts and picture
     * taps so they act only while the fragment is not stopped.
     */
    private boolean visible = true;

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    public void onDestroy() {
        // Leaves the hub group and stops the connection before the fragment is torn down.
        leaveNewsGroup();
        super.onDestroy();

    }

    /**
     * time is the attempt count, passed in through ConnectEvent.state. A value of 3 returns
     * without connecting, and nothing in this method calls it again.
     */
    private void connect(int time){
        if (time == 3)return;
        connection = new com.zsoft.signala.hubs.HubConnection(ServerInterfaceHelper.getInstance().get("liveSignalA"), getActivity(), new com.zsoft.signala.transport.longpolling.LongPollingTransport()){
            @Override
            public void OnError(Exception exception) {
                super.OnError(exception);
                exception.printStackTrace();
            }

            @Override
            public void OnMessage(String s) {
                super.OnMessage(s);
                // Each raw message is posted unparsed as a PushDataEvent. This class never reads
                // that event directly.
                EventBus.getDefault().post(new LiveDataController.PushDataEvent(s));
            }

            @Override
            public void OnStateChanged(com.zsoft.signala.transport.StateBase oldState, com.zsoft.signala.transport.StateBase newState) {
                super.OnStateChanged(oldState, newState);
                // Joining waits for the Connected state. The argument is a JSON array holding
                // newsId as a string, for example ["1234"] for newsId 1234.
                if (newState.getState() == com.zsoft.signala.ConnectionState.Connected){
                    List<String> listInt = new ArrayList<>();
                    listInt.add(String.valueOf(newsId));
                    JSONArray array = new JSONArray(listInt);
                    hub.Invoke("joinNewsGroup", array, new com.zsoft.signala.hubs.HubInvokeCallback() {
                        @Override
                        public void OnResult(boolean b, String s) {
                            Logger.logError(TAG,"joinNewsGroup 成功");
                        }

                        @Override
                        public void OnError(Exception e) {
                            Logger.logError(TAG,"joinNewsGroup 失败");
                            e.printStackTrace();
                        }
                    });

                }
            }
        };

        try {
            // The proxy has to exist before Start, because the state callback above calls
            // hub.Invoke as soon as the connection reports Connected.
            hub = connection.CreateHubProxy("livehub");
            hub.On("liveAddData", new com.zsoft.signala.hubs.HubOnDataCallback() {
                @Override
                public void OnReceived(JSONArray jsonArray) {
                }
            });
            connection.Start();
        } catch (Exception e){
             e.printStackTrace();
        }
    }

    /**
     * Asks the server to drop this client from the newsId group. The connection is stopped right
     * away and again in whichever callback fires, and any exception from these calls is ignored.
     */
    private void leaveNewsGroup(){
        if (connection == null)return;
        try {
            List<String> listInt = new ArrayList<>();
            listInt.add(String.valueOf(newsId));
            JSONArray array = new JSONArray(listInt);
            hub.Invoke("LeaveNewsGroup", array, new com.zsoft.signala.hubs.HubInvokeCallback() {
                @Override
                public void OnResult(boolean b, String s) {
                    Logger.logError(TAG,"LeaveNewsGroup 成功");
                    try {
                        connection.Stop();
                    } catch (Exception e){

                    }
                }
                @Override
                public void OnError(Exception e) {
                    Logger.logError(TAG,"LeaveNewsGroup 失败");
                    try {
                        connection.Stop();
                    } catch (Exception e1){

                    }
                }
            });
            connection.Stop();

        } catch (Exception e){

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. After this, handlers that reach them see null fields, and only
        // mSwipeRefreshLayout is null-checked, in the delayed reorder.
        unbinder.unbind();
    }

    /**
     * Retry action for the load-fail view. It clears that view, hides the no-data layout, restarts
     * the progress view and requests a load with positive false, but it leaves sortMode unchanged.
     */
    private void reload() {
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        mProgressView.start();
        EventBus.getDefault().post(new LiveDataController.LivePublishedRequest(newsId,false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLivePublishedData(PublishedDataEvent event){

        try {
            rl_loadFail.removeAllViews();
            view_reload.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

        mSwipeRefreshLayout.setRefreshing(false);
        mProgressView.stop();
        // There are three outcomes. Null contents is handled as a failure, an empty list shows the
        // no-data layout, and anything else replaces both the adapter data and imageUrls. On
        // failure, the error view appears only if the adapter has nothing yet, so a failed refresh
        // keeps the old list on screen.
        if (event.contents != null){
            if (!event.contents.isEmpty()){
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                adapter.setNewData(event.contents);
                imageUrls = event.imageUrls;
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                LoadFailHelper.showErrorView(activity, rl_loadFail, view_reload, new LoadFailHelper.ClickCallback() {
                    @Override
                    public void onClick() {
                        reload();
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLivePushData(PushEvent event){
        if (event.content == null)return;
        // Type 0 carries a list item. Types 1 and 2 carry a live state or a video change and are
        // forwarded to LiveActivity on the bus. Any other type is ignored.
        if (event.content.getType() == 0){
            // Items without news content are dropped, because the URL rebuild below walks the news
            // entries of every item.
            if (event.content.getNewsContentEntity() == null)return;

            // Pinned items always go to index 0. Otherwise, newest-last appends at the end, and
            // newest-first inserts just past the leading run of pinned items.
            if (event.content.isStick()){
                adapter.addData(0,event.content);
            } else if (sortMode == MODE_NEWEST_LAST){
                adapter.addData(event.content);
            } else {
                // insert right after the pinned items
                int len = 0;
                // Only the leading pinned items are counted. For [P1, A, P2] the loop stops at A
                // with len 1, so the new item lands at index 1.
                for (LiveEntity.ContentsEntity content : (List<LiveEntity.ContentsEntity>) adapter.getData()){
                    if (!content.isStick())break;
                    len ++;
                }
                adapter.addData(len,event.content);
            }
            mNoDataLayout.setVisibility(View.GONE);
            rl_loadFail.removeAllViews();
            view_reload.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            // The URL list is rebuilt from all adapter items after the insert, so its order
            // matches the list as now shown.
            List<String> urls = new ArrayList<>();
            for (LiveEntity.ContentsEntity content : (List<LiveEntity.ContentsEntity>) adapter.getData()){
                for (LiveEntity.NewsContentEntity.NewsEntity newsEntity : content.getNewsContentEntity().getNews()){
                    for (LiveEntity.NewsContentEntity.NewsEntity.ImgEntity imgEntity : newsEntity.getImg()){
                        urls.add(imgEntity.getBig());
                    }
                }
            }
            imageUrls = urls;
            if (visible) {
                Toast.makeText(getContext(),"收到了一条新的消息",Toast.LENGTH_SHORT).show();
            }
        } else if (event.content.getType() == 1){
            EventBus.getDefault().post(new LiveActivity.LiveStateChangeEvent(event.content.getNewState()));
        } else if (event.content.getType() == 2){
            EventBus.getDefault().post(new LiveActivity.VideoChangeEvent(event.content.getVideoChangeEntity()));
        }

    }

    @Subscribe
    public void onClickPicture(PictureEvent event){
        // Ignores empty picture strings and taps while the fragment is stopped. With the default
        // thread mode, this runs on the thread that posted the event.
        if (TextUtils.isEmpty(event.picture)
                || !visible)return;
        if (!ClickThrottleUtils.isClickAllowed())return;
        if (imageUrls == null || imageUrls.isEmpty())return;
        PictureActivity.startWithDetail(activity,event.picture,(ArrayList<String>) imageUrls,"","");
    }

    // Reverses the non-pinned items while keeping the pinned ones on top, then toggles the sort mode
    public void reorderAndReload(){
        // An empty list has nothing to reorder. Otherwise the refresh spinner shows during the 500
        // ms delay before the swap.
        if (adapter.getData().isEmpty())return;
        mSwipeRefreshLayout.setRefreshing(true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is the adapter's own list, so removing the pinned items below changes the
                // adapter's data until setNewData replaces it.
                List<LiveEntity.ContentsEntity> objects = adapter.getData();

                List<LiveEntity.ContentsEntity> sticks = new ArrayList<>();
                for (LiveEntity.ContentsEntity entity : objects){
                    if (!entity.isStick()){
                        break;
                    } else {
                        sticks.add(entity);
                    }
                }
                for (LiveEntity.ContentsEntity entity : sticks){
                    objects.remove(entity);
                }
                // Example: [P1, P2, A, B, C] gives sticks [P1, P2] and objects [C, B, A]. Sticks
                // reversed is [P2, P1], and inserting each at index 0 gives [P1, P2, C, B, A], so
                // pinned items keep their original order.
                Collections.reverse(objects);
                Collections.reverse(sticks);
                final List<LiveEntity.ContentsEntity> contentsEntities = new ArrayList<LiveEntity.ContentsEntity>();
                for (LiveEntity.ContentsEntity entity : objects){
                    contentsEntities.add(entity);
                }
                for (LiveEntity.ContentsEntity entity : sticks){
                    contentsEntities.add(0,entity);
                }

                List<String> urls = new ArrayList<>();
                for (LiveEntity.ContentsEntity content : contentsEntities){
                    for (LiveEntity.NewsContentEntity.NewsEntity newsEntity : content.getNewsContentEntity().getNews()){
                        for (LiveEntity.NewsContentEntity.NewsEntity.ImgEntity imgEntity : newsEntity.getImg()){
                            urls.add(imgEntity.getBig());
                        }
                    }
                }
                final List<String> finalUrls = urls;

                // This Runnable is run directly in the same delayed callback, not posted again.
                new Runnable() {
                    @Override
                    public void run() {
                        // Each call flips the mode, and the button icon and toast follow the new
                        // mode.
                        if (sortMode == MODE_NEWEST_FIRST){
                            sortMode = MODE_NEWEST_LAST;
                            if (button != null)button.setImageResource(R.drawable.live_positive);
                            if (visible) {
                                Toast.makeText(getContext(),"最新消息在后",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            sortMode = MODE_NEWEST_FIRST;
                            if (button != null)button.setImageResource(R.drawable.live_negative);
                            if (visible) {
                                Toast.makeText(getContext(),"最新消息在前",Toast.LENGTH_SHORT).show();
                            }
                        }
                        imageUrls = finalUrls;
                        adapter.setNewData(contentsEntities);
                        // Null-checked because the views may have been unbound during the 500 ms
                        // delay.
                        if (mSwipeRefreshLayout != null)mSwipeRefreshLayout.setRefreshing(false);
                    }
                }.run();
            }
        },500);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveStateChange(LiveActivity.LiveStateChangeEvent event){
        // State 3 makes the fragment leave the hub group. Other states are ignored here.
        if (event.state == 3){
            leaveNewsGroup();
        }
    }

    @Subscribe
    public void onGetData(DataRequestEvent event){
        // A positive request switches to newest-last and the matching icon before the load is
        // requested, and the flag is passed along with it.
        if (event.positive){
            sortMode = MODE_NEWEST_LAST;
            if (button != null)button.setImageResource(R.drawable.live_positive);
        }
        EventBus.getDefault().post(new LiveDataController.LivePublishedRequest(newsId,event.positive));
    }

    @Subscribe
    public void onConnect(ConnectEvent event){
        // The event's state becomes connect's attempt count.
        connect(event.state);
    }

    /**
     * Applies the current theme colours to the no-data tip, divider, progress view and refresh
     * spinner, then redraws the list. Being sticky, it also receives the latest ViewFlags when the
     * subscriber registers, and event.enabled picks the themed spinner background over white.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event){
        mNoDataIV.setImageResource(ThemeHelper.getInstance().getNoPostTipResource());
        mNoDataTV.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getContext()));
        line_liveCore.setBackgroundColor(ThemeHelper.getInstance().getLineColor());

        adapter.notifyDataSetChanged();
        mProgressView.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(),android.graphics.PorterDuff.Mode.SRC_OVER);

        mSwipeRefreshLayout.setColorSchemeColors(ThemeHelper.getInstance().getColorAccent());
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(event.enabled ? ContextCompat.getColor(getContext(),R.color.swipe_refresh_progress_background) : Color.WHITE);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Nested scrolling of the list is on exactly while refreshing is true.
        mRecyclerView.setNestedScrollingEnabled(refreshing);
    }

    @Override
    public void detach() {
        // Adds 60 dp of bottom padding, converted to pixels, under the refresh layout. refresh()
        // sets it back to zero.
        mSwipeRefreshLayout.setPadding(0,0,0, CommonUtils.dpToPx(getContext(),60.0F));
    }

    @Override
    public void refresh() {
        mSwipeRefreshLayout.setPadding(0,0,0,0);
    }

    /**
     * Load request trigger. positive selects newest-last order and is passed on to the
     * published-data request.
     */
    public static class DataRequestEvent{
        public boolean positive;

        public DataRequestEvent(boolean positive) {
            this.positive = positive;
        }
    }

    public void setButton(ImageButton button) {
        this.button = button;
    }

    public static class ButtonEvent{
        public ImageButton button;

        public ButtonEvent(ImageButton button) {
            this.button = button;
        }
    }

    /**
     * Result of a full load. Null contents is handled as a failure, and imageUrls replaces the
     * fragment's list as given.
     */
    public static class PublishedDataEvent{
        public List<LiveEntity.ContentsEntity> contents;
        public List<String> imageUrls;

        public PublishedDataEvent(List<LiveEntity.ContentsEntity> contents, List<String> imageUrls) {
            this.contents = contents;
            this.imageUrls = imageUrls;
        }
    }

    public static class PushEvent{
        public LiveEntity.ContentsEntity content;

        public PushEvent(LiveEntity.ContentsEntity content) {
            this.content = content;
        }
    }

    public static class PictureEvent{
        public String picture;

        public PictureEvent(String picture) {
            this.picture = picture;
        }
    }

    /**
     * state is the attempt count handed to connect, which gives up at 3.
     */
    public static class ConnectEvent{
        public int state;

        public ConnectEvent(int state) {
            this.state = state;
        }
    }

}
