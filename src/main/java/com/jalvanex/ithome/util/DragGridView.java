/*
 * Turns a GridView into a grid whose items can be long-pressed and dragged to a new position. On
 * ACTION_DOWN, dispatchTouchEvent records the pressed position and the offsets that convert touch
 * points into screen coordinates, then schedules dragStartRunnable; moving off the item or lifting
 * the finger cancels it. Once isDragging is set and dragImageView exists, onTouchEvent takes every
 * event: each move shifts the floating image through the WindowManager, asks dragAdapter to
 * reorder when the finger is over another cell, and posts autoScrollRunnable. Up or cancel
 * restores the hidden cell and removes the image. setAdapter must be given a DragGridBaseAdapter
 * before any touch arrives.
 */
package com.jalvanex.ithome.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.jalvanex.common.AppUtils;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/*
 * 可长按拖动排序的GridView
 * */
public class DragGridView extends GridView {
    public static String trackingId = "204046330839890";
    public static String defaultValue = "0";
    public static String escapedLabel = "%E7%94%B5%E8%AF%9D";
    public static String labelText = "电话";
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private static final int DEFAULT_MARGIN = 20;

    /**
     * Holds -1 while the count is not fixed, which tells onMeasure to derive it from columnWidth;
     * animateReorder uses it for its wrap-around arithmetic.
     */
    private int numColumns;// 列数
    private int horizontalSpacing, verticalSpacing;// 横纵间隔
    private boolean numColumnsFixed;// 列参数是否固定
    private int columnWidth;// item宽度

    Vibrator vibrator;//震动器
    private WindowManager windowManager; // windows窗口控制类
    private WindowManager.LayoutParams layoutParams;
    private int statusBarHeight;//状态栏的高度
    private int rawOffsetX;//offset of motionEvent from the top left corner of screen and item's left top corner
    private int rawOffsetY;
    private int pressOffsetX;//press position's x offset from item's left
    private int pressOffsetY;

    /**
     * Last touch point seen during a drag, in this view's coordinates.
     */
    private int moveX;
    int moveY;// current position when do drag action
    /**
     * Adapter position under the finger at ACTION_DOWN; the drag compares against it to decide
     * whether a swap is needed.
     */
    int pressedPosition;
    int pressedIndex = -1;
    View pressedView = null;
    /**
     * The top and bottom fifths of the grid height, recomputed on every ACTION_DOWN.
     */
    int bottomEdge, topEdge;
    /**
     * Long-press delay used outside edit mode; in edit mode a fixed 80 ms is used instead.
     */
    private long dragResponseMs = 500;
    boolean isDragging = false;
    /**
     * Checked by handleDragMove; while false, no reorder is requested however far the finger
     * moves.
     */
    boolean swapEnabled = true;
    boolean nightMode = false;
    private boolean editable = true;//是否可以拖动
    private OnEditModeChangedListener editModeListener;
    boolean editMode = false;
    int touchDownX, touchDownY;
    ImageView dragImageView;//拖动产生的影像
    Bitmap dragBitmap;//拖动影像的位图

    /**
     * Created on the thread that builds the view, so both runnables run on that thread's looper.
     */
    Handler handler = new Handler();
    /**
     * One shared instance, so that removeCallbacks in dispatchTouchEvent can cancel exactly the
     * pending start.
     */
    private Runnable dragStartRunnable = new DragStartRunnable(this);
    Runnable autoScrollRunnable = new AutoScrollRunnable(this);

    DragGridBaseAdapter dragAdapter;

    /**
     * Only stores the flag; nothing in this class reads it.
     */
    public void setNight(boolean night) {
        this.nightMode = night;
    }

    /*
      编辑模式变化时的回调
    */
    public interface OnEditModeChangedListener {
        void onEditModeChanged(boolean moving);
    }

    public void setOnEditModeChangedListener(OnEditModeChangedListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because getStatusBarHeight casts it to one.
     */
    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = getStatusBarHeight(context);
        // If the superclass constructor already called the overridden setNumColumns (for example
        // from a layout attribute), that count is kept; otherwise -1 leaves it for onMeasure.
        if (!numColumnsFixed) numColumns = -1;
        layoutParams = new WindowManager.LayoutParams();
        // Top-left gravity makes x and y absolute offsets. The not-focusable and not-touchable
        // flags let touches pass through the floating image to this grid.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.alpha = 0.95f;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    /**
     * Removes the item from the adapter first, then registers a listener for the next pre-draw
     * pass, which runs once the grid has laid out the shorter data.
     */
    public void hideDraggedItem(final int position) {
        dragAdapter.removeItem(position);
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(new HideItemPreDrawListener(this, vto, position));
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The editable flag is read only at the moment of this call; a listener skipped here is
        // not installed later if editable turns true.
        if (editable)
            super.setOnItemClickListener(listener);
    }

    /**
     * dragAdapter是DragGridBaseAdapter的实现类
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The adapter is installed before the type check, so a wrong adapter (or null) is already
        // set when the exception is thrown.
        super.setAdapter(adapter);
        if (adapter instanceof DragGridBaseAdapter) {
            dragAdapter = (DragGridBaseAdapter) adapter;
        } else {
            throw new IllegalStateException("the adapter must be implements DragGridBaseAdapter!");
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Marking the count as fixed stops onMeasure from deriving its own value.
        numColumnsFixed = true;
        this.numColumns = numColumns;
    }

    @Override
    public void setColumnWidth(final int columnWidth) {
        super.setColumnWidth(columnWidth);
        this.columnWidth = columnWidth;
    }

    @Override
    public void setHorizontalSpacing(final int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void setVerticalSpacing(final int verticalSpacing) {
        super.setVerticalSpacing(verticalSpacing);
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // Runs only while the count is unset; once derived, later width changes do not recompute
        // it.
        if (numColumns == -1) {
            if (columnWidth > 0) {
                int gridWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0);
                // Example: width 1080, no padding, columnWidth 350, spacing 20. 1080/350 gives 3,
                // but 3*350+2*20 = 1090 > 1080, so the loop drops to 2.
                numColumns = gridWidth / columnWidth;
                if (numColumns <= 0) {
                    numColumns = 1;
                } else {
                    while (numColumns != 1 && columnWidth * numColumns + horizontalSpacing * (numColumns - 1) > gridWidth) {
                        numColumns--;
                    }
                }
            } else {
                // Without a column width there is nothing to divide by, so two columns are
                // assumed.
                numColumns = 2;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*
    设置响应拖动的毫秒数
    */
    public void setDragResponseMS(long dragResponseMs) {
        // Affects only the delay outside edit mode.
        this.dragResponseMs = dragResponseMs;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final boolean isEditMode() {
        return editMode;
    }

    public final void setEditMode(final boolean editMode) {
        this.editMode = editMode;
        // The listener is notified on every call, even when the mode does not change.
        if (editModeListener != null) editModeListener.onEditModeChanged(editMode);
    }

    /*
       [Action:ACTION_DOWN记录坐标，ACTION_UP或ACTION_CANCEL移除捕获]
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before children and onTouchEvent see the event, so the long-press timer starts no
        // matter which view ends up consuming the touch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //开启延时任务来响应长按事件
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                pressedPosition = pointToPosition(touchDownX, touchDownY);
                //不在子view范围内点击时不拦截事件
                if (pressedPosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                if (editable) {
                    if (editMode) {
                        handler.postDelayed(dragStartRunnable, 80);
                    } else {
                        handler.postDelayed(dragStartRunnable, dragResponseMs);
                    }
                }
                //获取按下的item的id和与上下左右边线的距离
                pressedIndex = pressedPosition - getFirstVisiblePosition();
                // pressedIndex converts the adapter position to a child index, because getChildAt
                // only covers visible rows.
                pressedView = getChildAt(pressedIndex);
                pressOffsetY = touchDownY - pressedView.getTop();
                pressOffsetX = touchDownX - pressedView.getLeft();
                // Raw minus local coordinates gives this grid's screen origin; adding it later
                // maps view coordinates to the overlay window.
                rawOffsetY = (int) (ev.getRawY() - touchDownY);
                rawOffsetX = (int) (ev.getRawX() - touchDownX);
                // Example: height 1000 gives topEdge 200 and bottomEdge 800.
                topEdge = getHeight() / 5;
                bottomEdge = getHeight() * 4 / 5;
                break;
            case MotionEvent.ACTION_MOVE:
                //移出按下的item时取消长按任务
                int tmpX = (int) ev.getX();
                int tmpY = (int) ev.getY();
                // Cancels only the pending start; once a drag has begun, leaving the item has no
                // effect here.
                if (!isTouchInView(pressedView, tmpX, tmpY)) {
                    handler.removeCallbacks(dragStartRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both pending runnables are cancelled, so neither a late drag start nor an
                // auto-scroll step fires after the finger lifts.
                handler.removeCallbacks(dragStartRunnable);
                handler.removeCallbacks(autoScrollRunnable);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Bounds are inclusive on all four edges; a null view counts as outside.
     */
    private boolean isTouchInView(View currentView, int x, int y) {
        boolean isInView = false;
        if (currentView != null) {
            int viewX = currentView.getLeft();
            int viewY = currentView.getTop();
            if (x < viewX || x > (viewX + currentView.getWidth()) || y < viewY || y > (viewY + currentView.getHeight())) {
                isInView = false;
            } else {
                isInView = true;
            }
        }
        return isInView;
    }

    /*
        [触摸事件]
    */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While dragging, every event is consumed so GridView neither scrolls nor reports a click;
        // only up or cancel ends the drag.
        if (isDragging && dragImageView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    moveDragImage(moveX, moveY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The cell is restored and the overlay removed before isDragging is cleared.
                    resetDrag();
                    isDragging = false;
                    performClick();
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 创建移动的镜像
     */
    @SuppressLint("RtlHardcoded")
    @TargetApi(11)
    private void showDragImage(Bitmap bitmap, int x, int y) {
        // Example: a 200 px wide bitmap becomes 212, and x is shifted left by (212-200)/2 = 6 so
        // the larger image stays centred on the item.
        int magnifiedImageWidth = (int) (bitmap.getWidth() * 1.06f);
        int magnifiedImageHeight = (int) (bitmap.getHeight() * 1.06f);
        //pressOffsetX/Y 左上角0点偏移 所以bitmap放大后也向左上角偏移bitmap多的大小，也就是rawOffestX/Y+（bitmap.width())
        layoutParams.x = x - pressOffsetX + rawOffsetX - (magnifiedImageWidth - bitmap.getWidth()) / 2;
        // The same mapping as moveDragImage uses, minus statusBarHeight.
        layoutParams.y = y - pressOffsetY + rawOffsetY - statusBarHeight - (magnifiedImageHeight - bitmap.getHeight()) / 2;
        layoutParams.width = magnifiedImageWidth;
        layoutParams.height = magnifiedImageHeight;
        //获取拖动item的可视化镜像并显示
        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bitmap);
        if (Build.VERSION.SDK_INT >= 11)
            dragImageView.setScaleType(ImageView.ScaleType.CENTER);
        windowManager.addView(dragImageView, layoutParams);
        dragImageView.bringToFront();
        //item拖动时的镜像放大效果

        com.b.a.m scaleX = com.b.a.m.a(dragImageView, "scaleX", new float[]{1f, 1.06f});
        scaleX.a_(100);
        com.b.a.m scaleY = com.b.a.m.a(dragImageView, "scaleY", new float[]{1f, 1.06f});
        scaleY.a_(100);

        // With animations turned off, the pressed cell is hidden at once instead.
        if (AppUtils.isAnimationEnabled()) {
            //隐藏选中的item并在动画结束后回调
            com.b.a.m animatorX = com.b.a.m.a(pressedView, "alpha", new float[]{1f, 0.0f});
            animatorX.a_(1);
            animatorX.a(new DragImageEndListener(this));
            com.b.a.d set = new com.b.a.d();
            set.a(scaleX, scaleY, animatorX);
            set.a();
        } else {
            pressedView.setVisibility(INVISIBLE);
        }
    }

    private void removeDragImage() {
        // The null check makes repeated calls harmless, for example when resetDrag runs after the
        // image is already gone.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    private void moveDragImage(int x, int y) {
        // Uses the same screen mapping as showDragImage but without the half-enlargement shift.
        layoutParams.x = x - pressOffsetX + rawOffsetX;
        layoutParams.y = y - pressOffsetY + rawOffsetY - statusBarHeight;
        windowManager.updateViewLayout(dragImageView, layoutParams); // 更新镜像的位置

        handleDragMove(x, y);
        // The post is repeated on every move event.
        handler.post(autoScrollRunnable);
    }

    private void handleDragMove(int x, int y) {
        //根据触点的位置移动item的位置
        int position = pointToPosition(x, y);
        // 空白区域、第一个位置或在拖动过程中item和自身交换时忽略交换事件
        if (!isFirstPosition(position) && position != pressedPosition && position != AdapterView.INVALID_POSITION && swapEnabled) {
            dragAdapter.reorderItems(pressedPosition, position);
            dragAdapter.setHideItem(position);
            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(new SwapPreDrawListener(this, viewTreeObserver, position));
        }
    }

    public final boolean isFirstPosition(int position) {
        return position == 0;
    }

    /**
     * 控制其它item移动动画
     */
    private com.b.a.d createTranslateAnimator(View view, float startX, float endX, float startY, float endY) {
        com.b.a.m translateX = com.b.a.m.a(view, "translationX", new float[]{startX, endX});
        com.b.a.m translateY = com.b.a.m.a(view, "translationY", new float[]{startY, endY});
        com.b.a.d set = new com.b.a.d();
        set.a(translateX, translateY);
        return set;
    }

    /*
   交换位置后其它item的移位动画
    */
    final void animateReorder(final int oldPosition, final int newPosition) {
        boolean isForward = newPosition > oldPosition;
        List<com.b.a.a_2> resultList = new LinkedList<com.b.a.a_2>();
        if (isForward) {
            for (int pos = oldPosition; pos < newPosition; pos++) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if ((pos + 1) % numColumns == 0) {
                    resultList.add(createTranslateAnimator(view, -view.getWidth() * (numColumns - 1) - horizontalSpacing * (numColumns - 1), 0, view.getHeight() + verticalSpacing, 0));
                } else {
                    resultList.add(createTranslateAnimator(view, view.getWidth() + horizontalSpacing, 0, 0, 0));
                }
            }
        } else {
            for (int pos = oldPosition; pos > newPosition; pos--) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if (pos % numColumns == 0) {
                    resultList.add(createTranslateAnimator(view, view.getWidth() * (numColumns - 1) + horizontalSpacing * (numColumns - 1), 0, -view.getHeight() - verticalSpacing, 0));
                } else {
                    resultList.add(createTranslateAnimator(view, -view.getWidth() - horizontalSpacing, 0, 0, 0));
                }
            }
        }
        com.b.a.d set = new com.b.a.d();
        set.a(resultList);
        set.c(300);
        set.a(new AccelerateDecelerateInterpolator());
        set.a(new ReorderEndListener(this));
        set.a();
    }

    /**
     * 拖动结束后复位
     */
    private void resetDrag() {
        // Only the child is restored; if the dragged position has scrolled off screen there is no
        // child, and the adapter reset below covers it.
        View draggedView = getChildAt(pressedPosition - getFirstVisiblePosition());
        if (draggedView != null) {
            draggedView.setVisibility(View.VISIBLE);
        }
        // -1 means no position is hidden.
        dragAdapter.setHideItem(-1);
        removeDragImage();
    }

    //获得屏幕上端状态栏高度
    private static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge is the status bar height once the window is laid out.
        statusBarHeight = frame.top;
        // A zero top (for example before the window is laid out) falls back to reading the
        // internal status_bar_height dimension by reflection. Any failure is printed, and 0 is
        // returned.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
