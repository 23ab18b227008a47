/*
 * Screen that hosts one LapinFragment inside the activity_find layout and repaints its root
 * container whenever a ViewFlags event is delivered.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.fragments.LapinFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 闪购活动
 */

public class LapinActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in initialize and used by onChangeMode; it is null before
     * binding.
     */
    @BindView(R.id.rl_content)
    RelativeLayout mContentView;

    /**
     * Starts this activity from the given activity, using the intent built by createIntent.
     */
    public static void start(Activity activity){
        activity.startActivity(createIntent(activity));
    }
    public static Intent createIntent(Context context){
        return new Intent(context, LapinActivity.class);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The layout must be set before binding, because binding searches the window for
        // rl_content and fails if it is absent.
        setContentViewInternal(R.layout.activity_find, false);
        ButterKnife.bind(this);

        // Adds the fragment only on first creation. On recreation the fragment manager restores
        // the fragment added earlier, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            addLapinFragment();
        }
    }

    private void addLapinFragment() {
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // fl_content_1 must exist in activity_find for the transaction to find a container.
        transaction.add(R.id.fl_content_1,LapinFragment.newInstance());
        transaction.commit();
    }

    /**
     * Sticky, main-thread delivery: the most recent ViewFlags is delivered as soon as a subscriber
     * registers. The event's contents are ignored, and the colour comes from ThemeHelper.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        mContentView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    }
}
