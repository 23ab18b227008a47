/*
 * Activity base that, during initialize, sets a layout with an app bar, a toolbar and a content
 * frame, makes the toolbar the support action bar and routes its navigation button to the back
 * handling. Subclasses then put their content into the frame, either as a view or from a layout
 * id, and set the title. A sticky ViewFlags subscriber repaints the app bar and toolbar icons from
 * ThemeHelper when it is delivered.
 */
package com.jalvanex.ithome.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseToolBarActivity extends BaseActivity {

    protected RelativeLayout rootLayout;
    protected AppBarLayout appBarLayout;
    protected Toolbar toolbar;
    protected FrameLayout contentLayout;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Must come before initViews, or every findViewById there would return null.
        setContentView(R.layout.activity_base_tool_bar);
        initViews();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.activity_base_tool_bar);
        appBarLayout = findViewById(R.id.appBar_base);
        toolbar = findViewById(R.id.toolbar_base);
        contentLayout = findViewById(R.id.fl_content_base);
        setSupportActionBar(toolbar);
        toolbar.setPopupTheme(ThemeHelper.getInstance().getPopupThemeStyle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        toolbar.setNavigationContentDescription(R.string.backward);
    }


    protected void setToolbarTitle(String title) {
        toolbar.setTitle(title);
        // Also sets the action bar title, because the action bar may show its own title over the
        // toolbar's.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Sets the title from a string resource. If the lookup throws, for example on an unknown id,
     * the title is set to an empty string.
     */
    protected void inflateContent(@StringRes int stringResource) {
        String title = "";
        try {
            title = getResources().getString(stringResource);
        } catch (Exception e) {
        }
        setToolbarTitle(title);
    }

    protected void addContentView(View view) {
        contentLayout.addView(view);
    }

    protected void inflateContentLayout(@LayoutRes int resId) {
        // Inflated without a parent, so the layout's root size attributes are not applied and
        // addView uses default layout params.
        View contentView = View.inflate(this, resId, null);
        contentLayout.addView(contentView);
    }

    /**
     * Sticky, so the latest ViewFlags posted before registration is delivered at once and a new
     * activity picks up the current theme.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeModeBase(ViewFlags postBody) {
        appBarLayout.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        toolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), ThemeHelper.getInstance().getToolbarOverflowIconRes()));
    }
}
