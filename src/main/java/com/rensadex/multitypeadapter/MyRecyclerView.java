/*
 * RecyclerView that records the screen Y of each finger press and changes how a press during a
 * fling is handled. If the list was settling, the parent is again allowed to intercept. If the
 * list is also at its top or bottom edge, scrolling stops and the event is not intercepted here.
 */
package com.rensadex.multitypeadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 记录手指按下时的Y坐标；惯性滚动中按下时，若已滚动到顶部或底部则停止滚动且不拦截事件
 */
public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //MotionEvent.ACTION_DOWN时，拿到当前手指按下去的Y轴位置值
    private float lastTouchYPosition = 0;

    //获取最近一次手指按下去的位置值
    public float getLastTouchYPosition() {
        return lastTouchYPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // 获取Touch事件的坐标
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinate, not relative to this view.
            lastTouchYPosition = e.getRawY();
        }
        // 记录按下前是否处于惯性滚动状态
        boolean wasSettling = getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;

        // 交给RecyclerView计算是否拦截
        boolean r = super.onInterceptTouchEvent(e);

        // wasSettling was read before super ran, because super's handling of the press may change
        // the scroll state; a press outside a fling keeps super's result.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (wasSettling) {
                // 允许父布局拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);
                // 已滚动到顶部或底部
                if (!canScrollVertically(-1) || !canScrollVertically(1)) {
                    // 停止滚动
                    stopScroll();
                    // 不使用系统计算出来的r
                    return false;
                }
            }
        }

        return r;
    }

}
