/*
 * Shows the current user's contribution income as a paged list. initialize sets up the layout,
 * binds the views and the toolbar, and places a SimpleListFragment in the fl_income container with
 * asynchronous loading turned on. The activity is also the fragment's DataProviderFactory. The
 * provider it builds fetches each page from the server, registers the row renderer for
 * MyContributeIncome and supplies the empty-list tip. onStatusBarRefresh repaints the bound bars
 * with the current theme colours.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.MyContributeIncome;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.LoadTipHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.MyContributeIncomeItemProvider;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;

import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContributeIncomeActivity extends BaseActivity implements BaseListFragment.DataProviderFactory {

    /**
     * Filled by ContributeIncomeActivity_ViewBinding during ButterKnife.bind and nulled by its
     * unbind.
     */
    @BindView(R.id.rl_myFavo)
    RelativeLayout rl_myFavo;
    @BindView(R.id.appBar_myFavo)
    AppBarLayout appBar_myFavo;
    @BindView(R.id.toolbar_myFavo)
    Toolbar toolbar_myFavo;

    /**
     * Launches this screen from any activity and passes no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ContributeIncomeActivity.class));
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Order matters. The layout must exist before ButterKnife.bind looks views up, and the
        // toolbar must be bound before setupToolbar uses it.
        setContentView(R.layout.activity_contribute_income);
        ButterKnife.bind(this);
        setupToolbar();
        attachIncomeList();
    }

    private void setupToolbar() {
        // getSupportActionBar below returns non-null only because the toolbar was installed here
        // first.
        setSupportActionBar(toolbar_myFavo);
        toolbar_myFavo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        getSupportActionBar().setTitle("投稿收入");

        // The setting defaults to true when unset, so the toolbar auto-hides unless turned off.
        // The cast expects the stored value to be a Boolean.
        if ((boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true)) {
            // The cast holds only while the toolbar is a direct child of an AppBarLayout. SCROLL
            // moves it away with the content, ENTER_ALWAYS brings it back on any upward scroll,
            // and SNAP completes a partial show or hide.
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar_myFavo.getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar_myFavo.getLayoutParams();
            // Zero clears every flag, which pins the toolbar in place.
            layoutParams.setScrollFlags(0);
        }
    }

    private void attachIncomeList() {
        // Options are set before attachTo, so the fragment starts with async loading and a tip
        // padding of 5.
        com.jalvanex.ithome.ui.fragments.SimpleListFragment baseListFragment = new com.jalvanex.ithome.ui.fragments.SimpleListFragment();
        baseListFragment.setOptions(new BaseListFragment.ListOptions().setUseAsyncLoad(true).setTipPadding(5));
        baseListFragment.attachTo(this, R.id.fl_income);
    }

    @Override
    public BaseListFragment.DataProvider createDataProvider(Bundle arguments) {
        return new BaseListFragment.DataProvider() {
            @Override
            public List<Object> loadItems(List<Object> loadedItems, int nextPage, MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                try {
                    List<Object> data = new ArrayList<>();
                    // The page number comes straight from the caller, so for nextPage 3 the query
                    // ends in &page=3 after the user hash.
                    String url = ServerInterfaceHelper.getInstance().get("tougao") + "/GetUserTougaoListMoney?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials() + "&page=" + nextPage;
                    // The url carries the user hash, so only the page is logged
                    Logger.logError("TAG", "Url page : " + nextPage);
                    // execute() runs the call synchronously, blocking this thread until a response
                    // or an IOException arrives.
                    Response<List<MyContributeIncome>> er = ApiRequest.getService().getMyContributeIncomeList(url).execute();
                    // A non-2xx status or a null body is not treated as an error: the page comes
                    // back empty, and only I/O failures reach LoadException.
                    if (er.isSuccessful() && er.body() != null) {
                        data.addAll(er.body());
                    }
                    return data;
                } catch (IOException e) {
                    throw new BaseListFragment.LoadException();
                }
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapterForItems) {
                adapterForItems.register(MyContributeIncome.class, new MyContributeIncomeItemProvider());
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup container, boolean hasItem, int tipStatus) {
                // Only the no-items case gets the custom empty tip, with separate day and night
                // images. Tips shown while items exist use the default view.
                if (!hasItem) {
                    return LoadTipHelper.init(inflater, container).setImage(R.drawable.tip_no_post, R.drawable.tip_no_post_night)
                            .setTipText("暂无投稿收入").make();
                } else {
                    return super.createTipView(inflater, container, hasItem, tipStatus);
                }
            }
        };
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // These calls use the bound fields, so ButterKnife.bind must have run before them.
        appBar_myFavo.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        rl_myFavo.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());

        toolbar_myFavo.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar_myFavo.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
    }
}
