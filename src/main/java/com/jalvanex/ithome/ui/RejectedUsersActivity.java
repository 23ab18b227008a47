/*
 * Shows the current user's list of blocked users, lets them unblock users, and keeps the toolbar
 * title showing how many are blocked. initialize binds the views, sets up the toolbar and a
 * dismissible tip, then attaches a list fragment; this activity implements the factory that
 * creates its data provider. The provider fetches the whole block list in one request, updates the
 * title, stores the list through BlackListUserHelper and registers the row view provider. Removing
 * a row posts a UserUnblockEvent, which onProcessResultEvent receives on the main thread and
 * applies to the adapter captured in bindAdapter and to the shared blockedCount.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.BlockUserList;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.LoadTipHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.RejectedUsersItemViewProvider;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;

import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RejectedUsersActivity extends BaseActivity implements BaseListFragment.DataProviderFactory{

    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rl_tip)
    RelativeLayout rl_tip;
    @BindView(R.id.iv_tip_point)
    ImageView iv_tip_point;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.iv_tip_close)
    ImageView iv_tip_close;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, RejectedUsersActivity.class));
    }
    /**
     * Set by the first bindAdapter call and used by onProcessResultEvent; it stays null until the
     * list fragment binds an adapter.
     */
    MultiTypeAdapter2 adapter;

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_rejected_users);
        ButterKnife.bind(this);
        // initViews uses the bound toolbar and rl_tip, so it must run after ButterKnife.bind.
        initViews();
        attachUserList();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single, menu);
        MenuItem item = menu.findItem(R.id.action_btn);
        // The single action button from menu_single is retitled here as the rules entry, and
        // onOptionsItemSelected opens the rules page when it is tapped.
        item.setTitle("规则");
        ThemeHelper.initOptionMenuColor(toolbar,item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuId = menuItem.getItemId();
        if (menuId == R.id.action_btn) {
            // The rules URL is the server-provided blacklistRule address plus the app version as a
            // query parameter; any other menu item returns false so default handling applies.
            String url = ServerInterfaceHelper.getInstance().get("blacklistRule") + "?appver=" + CommonUtils.getVersionNumber(this);
            SingleWebViewActivity.start(this,"规则",url);
            return true;
        }
        return false;
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationContentDescription(R.string.backward);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressedSupport();
            }
        });
        getSupportActionBar().setTitle("黑名单");
        // Tip visibility is persisted under showTipBlackUser and defaults to true; close() stores
        // false, so once dismissed the tip stays hidden on later visits.
        boolean canShow = (boolean) SettingsStore.getValue("showTipBlackUser",true);
        rl_tip.setVisibility(canShow ? View.VISIBLE : View.GONE);
    }




    private void attachUserList() {
        // The fragment is the app's own BaseListFragment, while the options and DataProvider types
        // come from the library class of the same name.
        com.jalvanex.ithome.ui.fragments.BaseListFragment baseListFragment = new com.jalvanex.ithome.ui.fragments.BaseListFragment();
        // Loading is not paginated, and loadItems ignores its page argument, so the whole block
        // list arrives in a single load.
        BaseListFragment.ListOptions options = new BaseListFragment.ListOptions()
                .setUseAsyncLoad(true)
                .setKeepPosition(true)
                .setPaginated(false);
        baseListFragment.setOptions(options);
        baseListFragment.attachTo(this,R.id.fl_income);
    }
    @OnClick(R.id.iv_tip_close)
    public void close(){
        rl_tip.setVisibility(View.GONE);
        SettingsStore.putValue("showTipBlackUser",false);
    }
    @Override
    public BaseListFragment.DataProvider createDataProvider(Bundle arguments) {

        return new BaseListFragment.DataProvider() {

            @Override
            public List<Object> loadItems(List<Object> loadedItem, int page, MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {

                // The request goes to the getBlockUserList endpoint with the user's hash or
                // credentials as the userhash query parameter.
                String uriStr = ServerInterfaceHelper.getInstance().get("getBlockUserList") + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                List<Object> userInfoSimples = new ArrayList<>();
                try {
                    Response<JsonObject> response = ApiRequest.getService().getJsonByUrl(uriStr).execute();
                    // An unsuccessful or bodiless response falls through and returns an empty list
                    // instead of throwing; only an IOException is turned into a LoadException.
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        String jsonStr = response.body().toString();
                        Logger.logError("TAG", "blockUser: " + jsonStr);
                        final BlockUserList blockUserList = new Gson().fromJson(jsonStr, BlockUserList.class);
                        if (blockUserList != null && blockUserList.getContent() != null) {
                            // blockedCount takes the server's count here; after that it is
                            // decremented locally by onProcessResultEvent.
                            blockedCount = blockUserList.getContent().size();
                            // The title is set through handler rather than directly, because this
                            // load runs asynchronously. A maxcount of 99999 or more shows just the
                            // count, as in 3人; otherwise the limit is shown too, so 3 users with a
                            // limit of 50 gives 3/50.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String titleNo;
                                    if (blockUserList.getMaxcount() >= 99999) {
                                        titleNo = blockUserList.getContent().size() + "人";
                                    } else {
                                        titleNo = blockUserList.getContent().size() + "/" + blockUserList.getMaxcount();
                                    }
                                    getSupportActionBar().setTitle("黑名单（"+titleNo+"）");
                                }
                            });
                            userInfoSimples.addAll(blockUserList.getContent());
                            // The list and its max count are saved here; onProcessResultEvent
                            // later reads the max count back through BlackListUserHelper.init and
                            // getMaxCount.
                            BlackListUserHelper.saveBlackList(RejectedUsersActivity.this, blockUserList.getContent(), blockUserList.getMaxcount());
                        }
                    }

                } catch (IOException e) {
                    throw new BaseListFragment.LoadException();
                }
                return userInfoSimples;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                // Only the first adapter is kept; a later bindAdapter call still registers the row
                // provider on its own adapter but does not replace the field.
                if (RejectedUsersActivity.this.adapter == null) {
                    RejectedUsersActivity.this.adapter = adapter;
                }
                // The row provider reports a removal by adapter position; posting an event sends
                // the change to onProcessResultEvent on the main thread instead of handling it
                // here.
                adapter.register(UserInfoSimple.class, new RejectedUsersItemViewProvider(new RejectedUsersItemViewProvider.OnUserRemovedListener() {
                    @Override
                    public void onUserRemoved(int position) {
                        EventBus.getDefault().post(new UserUnblockEvent(position));
                    }
                }));
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup container, boolean error, int mode) {
                // The non-error empty state shows a tip image with day and night variants and a
                // "no blocked users" text; the error state falls back to the default tip view.
                if (!error) {
                    return LoadTipHelper.init(inflater, container)
                            .setImage(R.drawable.tip_no_post, R.drawable.tip_no_post_night)
                            .setTipText("暂无屏蔽用户")
                            .make();
                } else {
                    return super.createTipView(inflater, container, error, mode);
                }
            }
        };
    }

    /**
     * Count shown in the toolbar title: set from the size of the loaded list and reduced by one
     * for each unblock.
     */
    int blockedCount = 0;

    @Override
    public void onStatusBarRefresh() {
        // Theme colours are reapplied on every status bar refresh, and the tip icons are tinted
        // with the description text colour.
        super.onStatusBarRefresh();
        //style
        appBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        rl_container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.setTitleTextAppearance(getApplicationContext(),ThemeHelper.getInstance().getToolbarTitleAppearance());
        rl_tip.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        iv_tip_point.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.ic_tip_point,ThemeHelper.getInstance().getDescTextColor()));
        tv_tip.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        iv_tip_close.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.ic_close,ThemeHelper.getInstance().getDescTextColor()));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProcessResultEvent(UserUnblockEvent event){


        // When two or fewer items remain, the row is not removed and the title is not updated; the
        // adapter is asked to load again instead.
        if (adapter.getItems().size() <= 2) {
            adapter.requestLoadMore();
        } else {
            // Otherwise the row at the event's position is removed and the count drops by one;
            // with 5 blocked and a max of 50, the title becomes 4/50.
            adapter.removeItem(event.position);
            BlackListUserHelper.init(this);
            blockedCount--;
            String titleNo;
            if (BlackListUserHelper.getMaxCount() >= 99999){
                titleNo = blockedCount + "人";
            }else{
                titleNo =  blockedCount + "/" + BlackListUserHelper.getMaxCount();
            }
            getSupportActionBar().setTitle("黑名单（"+titleNo+"）");
        }


    }

    /**
     * Carries the adapter position of the unblocked row from the row provider to
     * onProcessResultEvent.
     */
    public static class UserUnblockEvent{
        int position;
        public UserUnblockEvent(int position){
            this.position = position;

        }
    }
}
