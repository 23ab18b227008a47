/*
 * Connects SplashReviewActivity's content layout, pager and progress view to views found in a
 * given root, and clears those fields on unbind.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class SplashReviewActivity_ViewBinding implements Unbinder {
    private SplashReviewActivity target;

    @UiThread
    public SplashReviewActivity_ViewBinding(SplashReviewActivity target) {
        // Takes the decor view as the root, which holds views only after the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashReviewActivity_ViewBinding(SplashReviewActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or of another type. unbind throws if called a
        // second time.
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressViewMe.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashReviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_content = null;
        target.vp = null;
        target.pb = null;
    }
}
