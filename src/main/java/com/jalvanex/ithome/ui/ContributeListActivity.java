/*
 * Shows a paged list of the current user's contributions filtered by one review state, taken from
 * the ContributeType passed in the launch intent. initialize reads that type, sets up the toolbar
 * and then attaches a SimpleListFragment. The activity acts as the fragment's DataProviderFactory,
 * so the fragment calls createDataProvider with arguments carrying the same type. The provider
 * fetches each page over Retrofit, registers the item binder that suits the type and builds the
 * empty-state view. A ContributeListHolder event for the same type reloads the list, and
 * onStatusBarRefresh reapplies the theme colours to the bars and background.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.events.ContributeListHolder;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.MyContribution;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.MyContributionUnadoptedItemProvider;
import com.jalvanex.ithome.items.MyContributionInCheckItemBinder;
import com.jalvanex.ithome.ui.fragments.SimpleListFragment;
import com.jalvanex.ithome.utils.SettingsStore;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DataProviderFactory so that the attached list fragment asks this activity for the
 * object that loads, binds and describes its items.
 */
@Deprecated
public class ContributeListActivity extends BaseActivity implements BaseListFragment.DataProviderFactory{

    @BindView(R.id.rl_myFavo)
    RelativeLayout rl_myFavo;
    @BindView(R.id.appBar_myFavo)
    AppBarLayout appBar_myFavo;
    @BindView(R.id.toolbar_myFavo)
    Toolbar toolbar_myFavo;

    /**
     * Created only in attachContributeList; until then it is null, which is why the event handler
     * checks it before refreshing.
     */
    SimpleListFragment contributeFragment;
    /**
     * Read from the intent extra in initialize; initToolbar reads its label for the title, so the
     * activity must be launched with this extra set.
     */
    ContributeType tougaoType;

    /**
     * Each constant pairs the toolbar title with the state code sent to the server as the state
     * query parameter; TYPE_ALL sends -1 and the others send 0, 1 or 2.
     */
    public enum ContributeType{
        TYPE_ALL("全部投稿", -1),
        TYPE_IN_CHECK("待审核投稿", 0),
        TYPE_CHECKED("已采用投稿", 1),
        TYPE_UNADOPTED("未采用投稿", 2)
        ;

        String label;
        int stateCode;
        ContributeType(String label, int stateCode) {
            this.label = label;
            this.stateCode = stateCode;
        }
    }

    /**
     * Enum constants are Serializable, so the type travels as a serializable extra under
     * "tougaoType", the same key initialize reads back.
     */
    public static void start(Context context, ContributeType contributeType) {
        context.startActivity(new Intent(context, ContributeListActivity.class).putExtra("tougaoType", contributeType));
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_contribute_list);
        // Binding must come before initToolbar, which uses toolbar_myFavo, and the type must be
        // read before both the title and the list arguments use it.
        ButterKnife.bind(this);
        tougaoType = (ContributeType) getIntent().getSerializableExtra("tougaoType");
        initToolbar();
        attachContributeList();
    }

    private void initToolbar() {

        setSupportActionBar(toolbar_myFavo);
        toolbar_myFavo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContributeListActivity.this.onBackPressedSupport();
            }
        });
        // getSupportActionBar returns the toolbar registered just above, so the title is the label
        // of the chosen type.
        getSupportActionBar().setTitle(tougaoType.label);

        // The setting defaults to true; when on, the toolbar scrolls off with the content,
        // reappears on any downward scroll and snaps fully shown or hidden, while flags of 0 pin
        // it in place.
        boolean isAutoHide = (boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true);
        if (isAutoHide){
            ((AppBarLayout.LayoutParams) toolbar_myFavo.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            ((AppBarLayout.LayoutParams) toolbar_myFavo.getLayoutParams()).setScrollFlags(0);
        }
    }

    private void attachContributeList() {

        contributeFragment = new SimpleListFragment();

        Bundle args = new Bundle();
        // The type is copied into the fragment arguments so that createDataProvider gets it from
        // args rather than from this activity's field.
        args.putSerializable("tougaoType", tougaoType);
        BaseListFragment.ListOptions options = new BaseListFragment.ListOptions().setUseAsyncLoad(true).setTipPadding(5);
        contributeFragment.putOptions(args, options);
        contributeFragment.attachTo(this,R.id.fl_income);
    }

    /**
     * Delivered on the main thread because refresh updates the list UI; events whose item is a
     * different type are ignored, so only the list showing that state reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRefreshContributeListEvent(ContributeListHolder mContributeListHolder) {
        if (mContributeListHolder != null && mContributeListHolder.getItem() == tougaoType &&  contributeFragment != null) {
            contributeFragment.refresh();
        }
    }


    @Override
    public BaseListFragment.DataProvider createDataProvider(final Bundle args) {
        return new BaseListFragment.DataProvider() {
            // Captured once from the fragment arguments when the provider is created and used by
            // all three callbacks below.
            ContributeType tougaoType = (ContributeType) args.get("tougaoType");
            @Override
            public List<Object> loadItems(List<Object> oldList, int page, MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                try{
                    List<Object> res = new ArrayList<>();
                    // For TYPE_IN_CHECK and page 2 the query ends in
                    // "?userHash=<hash>&state=0&page=2", appended to the server's getUserTougao
                    // address.
                    String urlString = ServerInterfaceHelper.getInstance().get("getUserTougao") + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    urlString = urlString + "&state=" + tougaoType.stateCode;
                    urlString = urlString + "&page=" + page;

                    Call<List<MyContribution>> listCall = ApiRequest.getService().getUserContributions(urlString) ;
                    // execute() blocks the calling thread until the response arrives; the list was
                    // set up with async loading in attachContributeList.
                    Response<List<MyContribution>> response = listCall.execute();
                    // A non-success status or an empty body yields an empty page rather than an
                    // error; only an IOException becomes a LoadException.
                    if (response.isSuccessful() && response.body() != null) {
                        res.addAll(response.body());
                    }
                    return res;
                }catch (IOException e){
                    throw new BaseListFragment.LoadException();
                }
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                // Unadopted contributions get their own provider; every other type, TYPE_ALL
                // included, uses the in-check binder.
                if (tougaoType == ContributeType.TYPE_UNADOPTED) {
                    adapter.register(MyContribution.class, new MyContributionUnadoptedItemProvider(true));
                } else {
                    adapter.register(MyContribution.class, new MyContributionInCheckItemBinder(true));
                }
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean isError, int page) {
                // Only the empty state gets a custom view; for an error it returns null. TYPE_ALL
                // has no case, so it keeps the default label.
                if(!isError){
                    View emptyView = inflater.inflate(R.layout.empty_tip_layout, parent, false);
                    String label = "没有投稿";
                    switch (tougaoType){
                        case TYPE_CHECKED:
                            label = "没有已采用投稿";
                            break;
                        case TYPE_IN_CHECK:
                            label = "没有待审核投稿";
                            break;
                        case TYPE_UNADOPTED:
                            label = "没有未采用投稿";
                            break;
                    }

                    // The tip icon is dimmed to 0.7 alpha when the theme colours are reversed.
                    emptyView.findViewById(R.id.iv_tip).setAlpha(ThemeHelper.getInstance().isColorReverse()? 0.7f: 1f);
                    ((TextView) emptyView.findViewById(R.id.tv_tip)).setTextColor(ThemeHelper.getInstance().getCoreTextColor(ContributeListActivity.this.getApplicationContext()));
                    ((TextView) emptyView.findViewById(R.id.tv_tip)).setText(label);

                    return emptyView;
                }

                return null;
            }
        };
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();

        // Reapplies the theme's primary and background colours, navigation icon and title style
        // whenever the status bar is refreshed.
        appBar_myFavo.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        rl_myFavo.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());

        final int toolbarNaviIconRes = ThemeHelper.getInstance().getToolbarNaviIconRes();
        toolbar_myFavo.setNavigationIcon(toolbarNaviIconRes);
        toolbar_myFavo.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
    }

}
