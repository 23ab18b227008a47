/*
 * Binds the single tv_abstract TextView of a LapinTopicAbstractViewProvider.ViewHolder4Abstract
 * and nulls it on unbind. A layout without that TextView id throws during holder construction, and
 * a second unbind throws IllegalStateException.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalvanex.ithome.R;

public class LapinTopicAbstractViewProvider$ViewHolder4Abstract_ViewBinding implements Unbinder {
    private LapinTopicAbstractViewProvider.ViewHolder4Abstract target;

    @UiThread
    public LapinTopicAbstractViewProvider$ViewHolder4Abstract_ViewBinding(LapinTopicAbstractViewProvider.ViewHolder4Abstract target, View source) {
        this.target = target;

        target.tv_abstract = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_abstract, "field 'tv_abstract'", TextView.class);
    }

    @androidx.annotation.CallSuper
    @Override
    public void unbind() {
        LapinTopicAbstractViewProvider.ViewHolder4Abstract target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_abstract = null;
    }
}
