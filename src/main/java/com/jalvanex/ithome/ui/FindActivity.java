/*
 * Shows FindFragment under a toolbar. The fragment is added to fl_content_1 only if the container
 * is empty. The content background is repainted from ThemeHelper each time a ViewFlags event
 * arrives.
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
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.fragments.FindFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindActivity extends BaseToolBarActivity {

    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity));
    }
    /**
     * Kept separate from start so callers holding only a Context can build the intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context,FindActivity.class);
    }

    @BindView(R.id.rl_content)
    RelativeLayout mContentView;

    @Override
    protected void initialize(Bundle bundle) {
        super.initialize(bundle);
        inflateContentLayout(R.layout.activity_find);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setToolbarTitle("发现");
        // After recreation the FragmentManager restores the earlier fragment, and this check keeps
        // a second copy from being stacked on it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content_1) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_content_1, FindFragment.newInstance());
            ft.commit();
        }
    }

    /**
     * As a sticky subscriber it also receives the last posted ViewFlags when registered; the
     * event's contents are ignored and only the current theme color is read.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        mContentView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    }
}
