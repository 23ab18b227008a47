/*
 * Read-only screen that shows an event's title, description, place, date and time. Callers pass
 * the event through start or createIntent as the "data" extra. initialize binds the views, reads
 * the extra and fills the text views in that order. A sticky theme-change subscription re-colours
 * the background and texts.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.EventEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventDetailActivity extends BaseToolBarActivity {

    @BindView(R.id.ll_eventDetail)
    LinearLayout mBackground;
    @BindView(R.id.tv_eventDetail_title)
    TextView mTitle;
    @BindView(R.id.tv_eventDetail_desc)
    TextView mDesc;
    @BindView(R.id.tv_eventDetail_address)
    TextView mAddress;
    @BindView(R.id.tv_eventDetail_date)
    TextView mDate;
    @BindView(R.id.tv_eventDetail_time)
    TextView mTime;

    private EventEntity event;

    /**
     * Shortcut for starting the screen with the intent from createIntent.
     */
    public static void start(Activity origin, EventEntity event) {
        origin.startActivity(createIntent(origin, event));
    }

    public static Intent createIntent(Activity origin, EventEntity event) {
        // The event is stored as a Serializable extra under "data", the key loadEntity reads back.
        return new Intent(origin, EventDetailActivity.class).putExtra("data", event);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The layout must be inflated and bound before init, because showEvent writes into the
        // bound text views.
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_event_detail);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        loadEntity();
        showEvent();
    }

    private void loadEntity() {
        // Yields null if the "data" extra is absent, and showEvent then dereferences it, so the
        // screen must be started with an event.
        event = (EventEntity) getIntent().getSerializableExtra("data");
    }

    private void showEvent() {
        setToolbarTitle("事件详情");

        // The description shows getMemo as plain text, not the memo html.
        mTitle.setText(event.getTitle());
        mDesc.setText(event.getMemo());
        mAddress.setText(event.getEventPlace());
        mDate.setText(event.getEventDate());
        mTime.setText(event.getEventTime());

    }

    /**
     * Being sticky, this handler also receives the most recent sticky ThemeChangeEvent as soon as
     * the activity registers, on the main thread, so the colours match the theme from the start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeMode(ThemeChangeEvent event) {
        mBackground.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        mTitle.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        mAddress.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        mDate.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        mTime.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        // The description takes the secondary text colour, while title, place, date and time take
        // the core text colour.
        mDesc.setTextColor(ThemeHelper.getInstance().getDescTextColor(getApplicationContext()));
    }
}
