/*
 * Binds MyLevelH5Activity's mContentView to the rl_myLevelH5 RelativeLayout under a root view, and
 * clears that field on unbind.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class MyLevelH5Activity_ViewBinding implements Unbinder {
    private MyLevelH5Activity target;

    /**
     * Uses the window's decor view as the root, so the layout must already be inflated.
     */
    @UiThread
    public MyLevelH5Activity_ViewBinding(MyLevelH5Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyLevelH5Activity_ViewBinding(MyLevelH5Activity target, View source) {
        this.target = target;
        // Throws instead of leaving the field null if the id is missing or is not a
        // RelativeLayout.
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.rl_myLevelH5, "field 'mContentView'", RelativeLayout.class);
    }

    /**
     * A second call throws IllegalStateException because the first call cleared target.
     */
    @Override
    @CallSuper
    public void unbind() {
        MyLevelH5Activity myLevelH5Activity = this.target;
        if (myLevelH5Activity != null) {
            this.target = null;
            myLevelH5Activity.mContentView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
