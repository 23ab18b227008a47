/*
 * Shows the tools page by placing a FindToolFragment in the content frame of a toolbar activity.
 * start and createIntent launch it. initialize inflates the layout, binds the views with
 * ButterKnife and adds the fragment unless one is already in the frame. A main-thread EventBus
 * subscriber repaints the content background from ThemeHelper when the theme changes.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.fragments.FindToolFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolActivity extends BaseToolBarActivity {

    @BindView(R.id.rl_content)
    RelativeLayout mContentView;
    @BindView(R.id.fl_content_1)
    FrameLayout mFrameLayout;

    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ToolActivity.class);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_tool);
        // Binding must follow the inflation, since it looks up views that only exist once the
        // layout is added.
        ButterKnife.bind(this);
        initFragment();
    }

    private void initFragment() {
        setToolbarTitle("工具");
        // After the activity is recreated, the fragment manager may already hold a fragment in
        // this frame; returning here avoids adding a second one on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content_1) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content_1, FindToolFragment.newInstance());
        transaction.commit();
    }

    /**
     * Sticky delivery means the most recent ThemeChangeEvent arrives as soon as this subscriber is
     * registered; running on the main thread lets it change the view directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ThemeChangeEvent event) {
        mContentView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    }
}
