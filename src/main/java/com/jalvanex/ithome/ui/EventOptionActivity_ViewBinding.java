/*
 * Looks up each input, label and the scroll view of EventOptionActivity's layout into the
 * activity's fields. It routes clicks on the start-date row to startDate and clicks on the submit
 * container to post. All lookups happen once in the constructor. unbind reverses them by nulling
 * each field and detaching both listeners, and it throws if called a second time.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.jalvanex.ithome.R;

public class EventOptionActivity_ViewBinding implements Unbinder {
    private EventOptionActivity target;

    /**
     * The two clickable views are held here rather than on the activity, because only their
     * listeners need removing later.
     */
    private View viewStartDate;
    private View viewPost;

    @UiThread
    public EventOptionActivity_ViewBinding(EventOptionActivity target) {
        // Searches the decor view, so every id resolves within the activity's whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EventOptionActivity_ViewBinding(final EventOptionActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has another type, and it
        // names the field in the message.
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
        target.til_date = Utils.findRequiredViewAsType(source, R.id.til_date, "field 'til_date'", TextInputLayout.class);
        target.et_date = Utils.findRequiredViewAsType(source, R.id.et_date, "field 'et_date'", EditText.class);
        target.til_time = Utils.findRequiredViewAsType(source, R.id.til_time, "field 'til_time'", TextInputLayout.class);
        target.et_time = Utils.findRequiredViewAsType(source, R.id.et_time, "field 'et_time'", EditText.class);
        target.til_place = Utils.findRequiredViewAsType(source, R.id.til_place, "field 'til_place'", TextInputLayout.class);
        target.et_place = Utils.findRequiredViewAsType(source, R.id.et_place, "field 'et_place'", EditText.class);
        target.til_tags = Utils.findRequiredViewAsType(source, R.id.til_tags, "field 'til_tags'", TextInputLayout.class);
        target.et_tags = Utils.findRequiredViewAsType(source, R.id.et_tags, "field 'et_tags'", EditText.class);
        target.tv_startDate = Utils.findRequiredViewAsType(source, R.id.tv_startDate, "field 'tv_startDate'", TextView.class);
        target.tv_startDateSelected = Utils.findRequiredViewAsType(source, R.id.tv_startDateSelected, "field 'tv_startDateSelected'", TextView.class);
        target.tv_post = Utils.findRequiredViewAsType(source, R.id.tv_post, "field 'tv_post'", TextView.class);
        // The start-date row and the submit container are bound only for clicks, so no activity
        // field receives them.
        view = Utils.findRequiredView(source, R.id.rl_startDate, "method 'startDate'");
        viewStartDate = view;
        // The debouncing listener drops a second tap that arrives in the same frame as the first,
        // which guards against one double tap opening two pickers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_post, "method 'post'");
        viewPost = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.post();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EventOptionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sv = null;
        target.til_date = null;
        target.et_date = null;
        target.til_time = null;
        target.et_time = null;
        target.til_place = null;
        target.et_place = null;
        target.til_tags = null;
        target.et_tags = null;
        target.tv_startDate = null;
        target.tv_startDateSelected = null;
        target.tv_post = null;

        // The listeners are removed through the stored views because the target's fields are
        // already null at this point.
        viewStartDate.setOnClickListener(null);
        viewStartDate = null;
        viewPost.setOnClickListener(null);
        viewPost = null;
    }
}
