package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that drifts slowly to the end by itself. Touching it pauses the drift; it
 * resumes a moment after the finger is lifted. When the end is reached the drift stops.
 */
public class AutoHorizonScrollRecyclerView extends RecyclerView {

    private static final long FRAME_DELAY = 16;
    private static final long RESUME_DELAY = 1500;

    private boolean autoScrollEnabled;
    private boolean running;
    private int stepPx;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (canScrollHorizontally(1)) {
                scrollBy(stepPx, 0);
                postDelayed(this, FRAME_DELAY);
            } else {
                running = false;
            }
        }
    };

    public AutoHorizonScrollRecyclerView(Context context) {
        this(context, null);
    }

    public AutoHorizonScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stepPx = Math.max(1, Math.round(getResources().getDisplayMetrics().density * 0.5f));
    }

    /**
     * Enables auto-scrolling and starts it after delayMillis.
     */
    public void start(int delayMillis) {
        autoScrollEnabled = true;
        schedule(delayMillis);
    }

    /**
     * @param resumeOnly true only restarts a list that was started before with start(int)
     */
    public void start(int delayMillis, boolean resumeOnly) {
        if (resumeOnly && !autoScrollEnabled) {
            return;
        }
        start(delayMillis);
    }

    public void stop() {
        autoScrollEnabled = false;
        running = false;
        removeCallbacks(scrollTask);
    }

    private void schedule(long delayMillis) {
        removeCallbacks(scrollTask);
        running = true;
        postDelayed(scrollTask, delayMillis);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                running = false;
                removeCallbacks(scrollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (autoScrollEnabled) {
                    schedule(RESUME_DELAY);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
