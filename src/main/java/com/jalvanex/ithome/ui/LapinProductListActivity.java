/*
 * Shows a paged list of LapinContent items for one tag, set up from a serializable message that
 * start and createIntent place in the launching intent. initialize inflates the layout and binds
 * the views, then initViews reads the message, sets the toolbar title and attaches a
 * CommonListFragment. The activity serves as the fragment's DataProviderFactory. Its provider's
 * loadItems builds a query URL from the message's url, type and title, fetches JSON with a
 * ten-second timeout and parses it with Gson, while bindAdapter registers the item binder. The
 * listMsg field, set in initViews, is the state the provider reads.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.ApiListMsg;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.LapinListAdapter2;
import com.jalvanex.ithome.ui.fragments.CommonListFragment;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LapinProductListActivity extends BaseActivity implements BaseListFragment.DataProviderFactory , ShareTask.ShareViewVgHolder {

    /**
     * Carries the list title, the base URL and the paging type, which is 0 or 1; any other type
     * adds no paging parameter. Each setter returns this, so a message can be built in one chained
     * expression.
     */
    public static class LapinListMsg implements Serializable{
        String title;
        String url;
        int type;

        public String getUrl() {
            return url;
        }

        public LapinListMsg setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public LapinListMsg setTitle(String title) {
            this.title = title;
            return this;
        }

        public int getType() {
            return type;
        }

        public LapinListMsg setType(int type) {
            this.type = type;
            return this;
        }
    }

    public static void start(Context context, @NonNull LapinListMsg msg) {
        context.startActivity(createIntent(context, msg));
    }

    public static Intent createIntent(Context context, @NonNull LapinListMsg msg) {
        Intent intent = new Intent(context, LapinProductListActivity.class);
        Bundle bundle = new Bundle();
        // The key "LapinListMsg" must match the one read back in initViews, or the activity starts
        // with no message.
        bundle.putSerializable("LapinListMsg", msg);
        intent.putExtras(bundle);
        return intent;
    }

    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.appBar)
    AppBarLayout mAppBar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;

    /**
     * Set only when a message with a title arrives; otherwise it stays null and the toolbar keeps
     * its default title.
     */
    private String title;
    private LapinListMsg listMsg;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        setContentView(R.layout.activity_lapin_product_list);
        // Binding must follow setContentView so the views can be found, and must come before
        // initViews, which uses mToolbar.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        // Null when the activity is started without the extra, which is why each later use of
        // listMsg checks it first.
        listMsg = (LapinListMsg) getIntent().getSerializableExtra("LapinListMsg");

        if (listMsg != null)
            title = listMsg.getTitle();

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedSupport();
            }
        });
        if (!TextUtils.isEmpty(title) && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        // Async loading with kept scroll position; the fragment is placed in the fl_container view
        // of this activity's layout.
        CommonListFragment listFragment = new CommonListFragment();
        listFragment.setOptions(new BaseListFragment.ListOptions().setUseAsyncLoad(true).setKeepPosition(true));
        listFragment.attachTo(LapinProductListActivity.this, R.id.fl_container);
    }

    @Override
    public BaseListFragment.DataProvider createDataProvider(Bundle extras) {
        return new BaseListFragment.DataProvider() {
            @Override
            public List<Object> loadItems(List<Object> items, int page, MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                // Any failure, whether building the URL, fetching or parsing, is turned into a
                // LoadException, the fragment's error signal.
                try {
                    List<Object> objects = new ArrayList<>();

                    // Without a message the URL stays empty and is passed to the fetch as it is.
                    String url = "";
                    if (listMsg != null) {
                        LegacyUrlBuilder urlBuilder = new LegacyUrlBuilder(listMsg.getUrl());
                        // type 0 continues after the loaded items, type 1 pages by number
                        if (listMsg.getType() == 0) {
                            // Here the builder receives the items already in the list rather than
                            // the page number.
                            urlBuilder.addProductId("productid", items);
                        } else if (listMsg.getType() == 1) {
                            // The page index is zero-based here: page 0 requests pagenumber=1,
                            // page 2 requests pagenumber=3.
                            urlBuilder.addParam("pagenumber", page + 1);
                        }
                        urlBuilder.appendQuery("count=20");
                        urlBuilder.appendQuery("ver=3");
                        // The list title is URL-encoded to form the tag value.
                        urlBuilder.addParam("tag", Uri.encode(listMsg.getTitle(), "utf-8"));
                        urlBuilder.addPlatform();
                        url = urlBuilder.toString();
                    }

                    String json = HttpUtils.fetchWithTimeout(url, 10000);
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                    // LapinContent elements instead of plain maps.
                    Type type = new TypeToken<ApiListMsg<LapinContent>>() {}.getType();

                    ApiListMsg<LapinContent> fileList = new Gson().fromJson(json, type);
                    // A response that parses to null, or has no content, yields an empty page
                    // rather than an error.
                    if (fileList != null && fileList.getContent() != null)
                        objects.addAll(fileList.getContent());
                    return objects;
                } catch (Exception e) {
                    throw new BaseListFragment.LoadException();
                }
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                // The item binder is given the list title when a message exists, then registered
                // for every LapinContent row.
                LapinListAdapter2 lapinListAdapter2 = new LapinListAdapter2();
                if (listMsg != null)
                    lapinListAdapter2.setSource(listMsg.getTitle());
                adapter.register(LapinContent.class, lapinListAdapter2);
            }
        };
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();

        // Colours, icon and title style are read from ThemeHelper on each refresh, so these views
        // follow the current theme.
        rl_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        mAppBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        mToolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        mToolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
    }

    @Override
    public FrameLayout getShareViewVg() {
        return fl_share_placeholder;
    }

    @Override
    public ViewGroup getPageRootView() {
        return rl_content;
    }
}
