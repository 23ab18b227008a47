/*
 * Hosts a single QuanFragment inside the activity_find layout and repaints the content background
 * from the current theme whenever a ViewFlags event is delivered.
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
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.fragments.QuanFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuanActivity extends BaseActivity {

    @BindView(R.id.rl_content)
    RelativeLayout mContentView;

    public static void start(Activity mContext) {
        Intent intent = createIntent(mContext);
        mContext.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, QuanActivity.class);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentViewInternal(R.layout.activity_find, false);
        ButterKnife.bind(this);
        // On recreation the fragment manager restores the fragment by itself, so adding it only
        // when there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment goes into fl_content_1 of the inflated layout; commit schedules the
        // transaction rather than running it at once.
        transaction.add(R.id.fl_content_1, QuanFragment.newInstance());
        transaction.commit();
    }

    /**
     * Being sticky, this subscriber also receives the last posted ViewFlags when it registers, so
     * a theme change made elsewhere is applied on arrival. ThreadMode.MAIN keeps the view update
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeMode(ViewFlags viewFlags) {
        mContentView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    }

}
