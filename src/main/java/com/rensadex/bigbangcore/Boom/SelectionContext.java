package com.rensadex.bigbangcore.Boom;

import android.app.Activity;
import android.view.View;

/**
 * What the MultiSelectPresenter needs from its screen: the activity, the root holding the action
 * bar and highlight, the overlay holding the pinned copy of the bar, the laid-out segments, and
 * two callbacks.
 */
public abstract class SelectionContext {

    public final Activity activity;
    public final View rootView;
    public final View fakeBarView;
    public final SegmentLayout textViewLayout;

    protected SelectionContext(Activity activity, View rootView, View fakeBarView, SegmentLayout textViewLayout) {
        this.activity = activity;
        this.rootView = rootView;
        this.fakeBarView = fakeBarView;
        this.textViewLayout = textViewLayout;
    }

    /** The selection was cleared (or its last item removed). */
    public abstract void onSelectionChanged();

    /** Moves every segment of a row vertically by offset pixels (to make room for the bar). */
    public abstract void setRowTranslation(int row, float offset);
}
