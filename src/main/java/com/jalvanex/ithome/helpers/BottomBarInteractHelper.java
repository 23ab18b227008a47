/*
 * Slides a bottom bar out of view and back in as the scrolling views bound to it move. The static
 * bind methods find or create one BindEntity per bar in bottomBarEntityMap. The entity attaches a
 * scroll listener chosen by the scrolling view's runtime type. Each listener adds up scroll
 * distance while the direction stays the same and calls showOrHide once that run passes a
 * threshold; showOrHide animates translationY and may toggle the low-profile system UI flag.
 * freeze, unfreeze and forceShowOrHide act on the same per-bar entity, and onDestroy empties both
 * static collections.
 */
package com.jalvanex.ithome.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.ithome.callbacks.ScrollViewCallbacks;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.Observable.ObservableWebView;
import com.jalvanex.ithome.views.Observable.ScrollState;
import com.jalvanex.ithome.views.news_info.DetailScrollView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;

public class BottomBarInteractHelper {

    private static final String TAG = "BottomBarInteractHelper";

    /**
     * Keyed by the bar view itself, so several scrolling views bound to one bar share a single
     * entity and with it one showing and frozen state.
     */
    private static HashMap<View, BindEntity> bottomBarEntityMap = new HashMap<>();
    /**
     * Records which bars freeze was called for, so repeated freeze or unfreeze calls for one bar
     * change the entity only once; the flag is set only on an entity that already exists at that
     * moment.
     */
    private static HashSet<View> frozenBottomBarSet = new HashSet<>();


    /**
     * Holds at most one listener per kind of scrolling view, except web views, which each get
     * their own callback. A shared listener is reused for every view of the same kind bound to
     * this bar, so its counters are shared between those views.
     */
    private static class BindEntity {

        /**
         * Scrolling views already bound; a second bind of the same view adds no second listener,
         * and unbinding a view not in the set does nothing.
         */
        private HashSet<Object> objSet = new HashSet<>();

        private View bottomBar;

        /**
         * Starts true, treating the bar as visible when first bound; showOrHide compares against
         * it to skip requests that would change nothing.
         */
        private boolean showing = true;
        /**
         * Pixel distance a run in one direction must exceed before the bar reacts; every bind
         * method that attaches a listener sets it to 20dp.
         */
        private int interactionThreshold;
        private final int TOP_BOTTOM_THRESHOLD;
        /**
         * When true, the nested scroll view and web view listeners show the bar, rather than hide
         * it, on a downward scroll within 200dp of the content's end.
         */
        private boolean hideWhenReachBottom = true;

        /**
         * While set, only forced showOrHide calls move the bar.
         */
        private boolean frozen;
        /**
         * When set, non-forced show and hide calls also toggle the low-profile flag through the
         * static dimSystemBars.
         */
        private boolean dimSystemBars;

        /**
         * Set when an animation starts and cleared when it ends, so the next show or hide can
         * cancel a running one first.
         */
        private ValueAnimator mAnimator;
        private static final int ANIM_DURATION = 250;

        /**
         * Holds only the most recently created web view callback; unbinding looks callbacks up in
         * webViewScrollListeners.
         */
        private ScrollViewCallbacks webViewScrollListener;
        /**
         * Maps each bound web view to the callback it was given, so unBindWebView removes exactly
         * that callback.
         */
        private final HashMap<ObservableWebView, ScrollViewCallbacks> webViewScrollListeners = new HashMap<>();
        /**
         * The RecyclerView, DetailScrollView and NestedScrollView listeners are each created on
         * the first bind of that type and added to every later view of the same type.
         */
        private RecyclerView.OnScrollListener recyclerViewScrollListener;
        private DetailScrollView.onScrollChangeListener detailScrollViewListener;
        private NestedScrollViewListener nestedScrollViewListener;

        private BindEntity(View bottomBar) {
            this.bottomBar = bottomBar;
            this.TOP_BOTTOM_THRESHOLD = CommonUtils.dpToPx(bottomBar.getContext(), 50F);
        }

        /**
         * Dispatches on runtime type in the order listed; an object matching none of these types
         * is still recorded in objSet. Returns this so the static bind can chain it onto the
         * constructor.
         */
        private BindEntity bind(Object obj) {
            if (objSet.add(obj)) {
                if (obj instanceof RecyclerView) {
                    bindRecyclerView((RecyclerView) obj);
                } else if (obj instanceof ListView) {
                    bindListView((ListView) obj);
                } else if (obj instanceof ObservableWebView) {
                    bindWebView((ObservableWebView) obj);
                } else if (obj instanceof ScrollView) {
                    bindScrollView((ScrollView) obj);
                } else if (obj instanceof NestedScrollView) {
                    bindNestedScrollView((NestedScrollView) obj);
                } else if (obj instanceof DetailScrollView) {
                    bindDetailScrollView((DetailScrollView) obj);
                }
            }
            return this;
        }

        /**
         * Mirrors bind, using the same type order, so a view is detached by the method matching
         * the one that attached it.
         */
        private void unBind(Object obj) {
            if (objSet.remove(obj)) {
                if (obj instanceof RecyclerView) {
                    unBindRecyclerView((RecyclerView) obj);
                } else if (obj instanceof ListView) {
                    unBindListView((ListView) obj);
                } else if (obj instanceof ObservableWebView) {
                    unBindWebView((ObservableWebView) obj);
                } else if (obj instanceof ScrollView) {
                    unBindScrollView((ScrollView) obj);
                } else if (obj instanceof NestedScrollView) {
                    unBindNestedScrollView((NestedScrollView) obj);
                } else if (obj instanceof DetailScrollView) {
                    unBindDetailScrollView((DetailScrollView) obj);
                }
            }
        }

        private void bindListView(ListView listView) {

        }

        /**
         * On later binds the shared listener first calls refresh to record this view's current
         * listener; setOnScrollChangeListener keeps a single listener, so without that record the
         * earlier one would stop receiving events.
         */
        private void bindNestedScrollView(NestedScrollView scrollView) {
            interactionThreshold = CommonUtils.dpToPx(bottomBar.getContext(), 20);
            if (nestedScrollViewListener != null) {
                nestedScrollViewListener.refresh(scrollView);
                scrollView.setOnScrollChangeListener(nestedScrollViewListener);
                return;
            }
            scrollView.setOnScrollChangeListener(nestedScrollViewListener = new NestedScrollViewListener(scrollView) {

                private int totalDy = 0;//总的滚动距离
                private int lastOrientation = 0;//上次的滚动方向

                @Override
                void onScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The delta comes straight from the old and new positions the view reports, so
                    // no touch-down baseline is needed here.
                    int dy = scrollY - oldScrollY;
                    boolean orientationDown = dy > 0;//方向
                    // Child 0 is the scroll content, and content height minus scrollY minus
                    // viewport height is the distance left to the end. E.g. content 3000px,
                    // viewport 1000px, scrollY 1850 leaves 150px, which counts as at bottom when
                    // 200dp is more than 150px.
                    boolean atBottom = hideWhenReachBottom
                            && (v.getChildAt(0).getHeight() - scrollY - v.getHeight()) < CommonUtils.dpToPx(bottomBar.getContext(), 200F);

                    if (orientationDown && lastOrientation <= 0) {//方向向下，不管之前是静止还是向上，都要重置布隆值和重置统计数据
                        lastOrientation = 1;
                        totalDy = 0;
                    } else if (!orientationDown && lastOrientation > 0) {//同上
                        lastOrientation = -1;
                        totalDy = 0;
                    }
                    // E.g. with a 60px threshold, downward moves of 40 and 30 reach 70 and hide
                    // the bar, while 40 down then 30 up restarts the run at -30 and shows nothing
                    // yet.
                    totalDy += dy;

                    // A downward scroll near the end shows the bar; otherwise a downward run past
                    // the threshold hides it and an upward run past it shows it.
                    if (orientationDown) {
                        if (atBottom) {
                            showOrHide(true, true);
                        } else if (Math.abs(totalDy) > interactionThreshold) {
                            showOrHide(false, true);
                        }
                    } else if (Math.abs(totalDy) > interactionThreshold) {
                        showOrHide(true, true);
                    }
                }

            });
        }

        /**
         * Puts back the listener that refresh recorded for this view, or null when none was
         * recorded, and drops it from the map, so the shared listener no longer gets this view's
         * events.
         */
        private void unBindNestedScrollView(NestedScrollView scrollView) {
            if (nestedScrollViewListener != null) {
                scrollView.setOnScrollChangeListener(nestedScrollViewListener.listeners.remove(scrollView));
            }
        }

        private void bindWebView(ObservableWebView webView) {
            interactionThreshold = CommonUtils.dpToPx(bottomBar.getContext(), 20);
            // Every web view gets a fresh callback with its own counters, unlike the other view
            // types.
            webView.addScrollViewCallbacks(webViewScrollListener = new ScrollViewCallbacks() {

                private int totalDy = 0;
                private int lastOrientation = 0;
                private int lastScrollY;


                @Override
                public void onScrollChanged(int scrollY, boolean isFirstScroll, boolean dragging) {
                    //处理滚动距离和方向
                    int dy = scrollY - lastScrollY;
                    // The callback gets only the new position, so the delta is taken against the
                    // previous event; lastScrollY starts at 0 until onDownMotionEvent sets it.
                    lastScrollY = scrollY;
                    boolean orientationDown = dy > 0;//方向
                    // The content height is multiplied by getScale to bring it to view pixels
                    // before it is compared with scrollY and the view height.
                    boolean atBottom = hideWhenReachBottom
                            && (webView.getContentHeight() * webView.getScale() - scrollY - webView.getHeight()) < CommonUtils.dpToPx(bottomBar.getContext(), 200F);

                    if (orientationDown && lastOrientation <= 0) {//方向向下，不管之前是静止还是向上，都要重置布隆值和重置统计数据
                        lastOrientation = 1;
                        totalDy = 0;
                    } else if (!orientationDown && lastOrientation > 0) {//同上
                        lastOrientation = -1;
                        totalDy = 0;
                    }
                    totalDy += dy;

                    //根据方向，判断是否要隐藏
                    if (orientationDown) {
                        if (atBottom) {
                            showOrHide(true, true);
                        } else if (Math.abs(totalDy) > interactionThreshold) {
                            showOrHide(false, true);
                        }
                    } else if (Math.abs(totalDy) > interactionThreshold) {
                        showOrHide(true, true);
                    }
                }

                @Override
                public void onDownMotionEvent() {
                    // Sets the baseline at touch-down so the first delta of a drag is measured
                    // from the current position, and starts a new run.
                    lastScrollY = webView.getCurrentScrollY();
                    totalDy = 0;
                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {

                }
            });
            webViewScrollListeners.put(webView, webViewScrollListener);
        }

        private void bindScrollView(ScrollView scrollView) {

        }

        private void bindRecyclerView(RecyclerView rv) {
            interactionThreshold = CommonUtils.dpToPx(bottomBar.getContext(), 20);
            // RecyclerView keeps a list of scroll listeners, so the shared one is just added and
            // no earlier listener has to be recorded.
            if (recyclerViewScrollListener != null) {
                rv.addOnScrollListener(recyclerViewScrollListener);
                return;
            }
            rv.addOnScrollListener(recyclerViewScrollListener = new RecyclerView.OnScrollListener() {

                private int totalDy = 0;//总的滚动距离
                private int lastOrientation = 0;//上次的滚动方向

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A new touch drag clears both counters, so the next movement always starts a
                    // fresh run in its own direction.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { //touch drag
                        totalDy = 0;
                        lastOrientation = 0;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //处理滚动距离和方向
                    if (dy == 0) return; // 无需处理
                    // Layout managers that are neither LinearLayoutManager nor a subclass of it
                    // never move the bar.
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
                        return;// only for LinearLayoutManager
                    boolean orientationDown = dy > 0;//方向
                    if (orientationDown && lastOrientation <= 0) {//方向向下，不管之前是静止还是向上，都要重置布隆值和重置统计数据
                        lastOrientation = 1;
                        totalDy = 0;
                    } else if (!orientationDown && lastOrientation > 0) {//同上
                        lastOrientation = -1;
                        totalDy = 0;
                    }
                    // Here the magnitude is summed, while the other listeners sum the signed dy
                    // and compare its absolute value; within one run of a single direction both
                    // give the same total.
                    totalDy += Math.abs(dy); //统计滚动距离
                    //根据方向，判断是否要隐藏
                    if (orientationDown) {
                        //向下滚动
                        if (totalDy > interactionThreshold) {
                            //需要隐藏
                            showOrHide(false, true);
                        }
                    } else if (totalDy > interactionThreshold) {
                        //需要显示
                        showOrHide(true, true);
                    }
                }
            });
        }

        private void bindDetailScrollView(DetailScrollView scrollView) {
            interactionThreshold = CommonUtils.dpToPx(bottomBar.getContext(), 20);
            if (detailScrollViewListener != null) {
                scrollView.addOnScrollChangeListener(detailScrollViewListener);
                return;
            }
            // Shared by every DetailScrollView bound to this bar, so its baseline and counters
            // carry across those views.
            scrollView.addOnScrollChangeListener(detailScrollViewListener = new DetailScrollView.onScrollChangeListener() {

                private int totalDy = 0;
                private int lastOrientation = 0;
                private int lastScrollY;


                @Override
                public void onScrollChange(int scrollY, int oldScrollY) {
                    //处理滚动距离和方向
                    int dy = scrollY - lastScrollY;
                    // Returns before lastScrollY is updated, so a zero delta leaves the baseline
                    // where it was.
                    if (dy == 0) return; // 无需处理
                    lastScrollY = scrollY;
                    boolean orientationDown = dy > 0;//方向
                    if (orientationDown && lastOrientation <= 0) {//方向向下，不管之前是静止还是向上，都要重置布隆值和重置统计数据
                        lastOrientation = 1;
                        totalDy = 0;
                    } else if (!orientationDown && lastOrientation > 0) {//同上
                        lastOrientation = -1;
                        totalDy = 0;
                    }
                    totalDy += dy; //统计滚动距离
                    //根据方向，判断是否要隐藏
                    if (orientationDown) {
                        //向下滚动
                        if (Math.abs(totalDy) > interactionThreshold) {
                            //需要隐藏
                            showOrHide(false, true);
                        }
                    } else if (Math.abs(totalDy) > interactionThreshold) {
                        //需要显示
                        showOrHide(true, true);
                    }


                }

                @Override
                public void onDownMotionEvent(DetailScrollView view) {
                    // Sets the baseline from the view's position at touch-down, which also brings
                    // the shared baseline to the view being touched.
                    lastScrollY = view.getScrollY();
                    totalDy = 0;
                }
            });
        }

        /**
         * Lets one shared listener stand in for several NestedScrollViews: for each event it first
         * forwards to the listener that view had before, then runs the subclass's onScroll.
         */
        private abstract static class NestedScrollViewListener implements NestedScrollView.OnScrollChangeListener {

            /**
             * Per view, the listener that was in place before the shared one was installed; a null
             * value means there was none.
             */
            private final HashMap<NestedScrollView, NestedScrollView.OnScrollChangeListener> listeners = new HashMap<>();

            NestedScrollViewListener(NestedScrollView scrollView) {
                refresh(scrollView);
            }

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                NestedScrollView.OnScrollChangeListener previous = listeners.get(v);
                if (previous != null) {
                    previous.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
                onScroll(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }

            // Keeps the listener already set on the view so it still gets called
            private void refresh(NestedScrollView scrollView) {
                try {
                    // Looks in NestedScrollView itself, so subclasses are covered as well. On
                    // failure no listener is recorded for this view.
                    Field field = NestedScrollView.class.getDeclaredField("mOnScrollChangeListener");
                    field.setAccessible(true);
                    // Reflection reads the private field so the existing listener can be wrapped
                    // rather than replaced and lost.
                    listeners.put(scrollView, (NestedScrollView.OnScrollChangeListener) field.get(scrollView));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            abstract void onScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        }

        private void unBindListView(ListView listView) {

        }

        private void unBindScrollView(ScrollView scrollView) {

        }

        private void unBindWebView(ObservableWebView webView) {
            // Removing through the map finds the exact callback this web view was given and
            // forgets it in the same step.
            ScrollViewCallbacks callbacks = webViewScrollListeners.remove(webView);
            if (callbacks != null) {
                webView.removeScrollViewCallbacks(callbacks);
            }
        }

        private void unBindRecyclerView(RecyclerView rv) {
            if (recyclerViewScrollListener != null) {
                rv.removeOnScrollListener(recyclerViewScrollListener);
            }
        }

        private void unBindDetailScrollView(DetailScrollView scrollView) {
            if (detailScrollViewListener != null) {
                scrollView.removeOnScrollViewListener(detailScrollViewListener);
            }
        }


        private void showOrHide(boolean show, boolean animate) {
            showOrHide(show, animate, false);
        }

        /**
         * force bypasses the frozen check and skips system bar dimming. The user setting is read
         * on every call, so turning it off stops all movement, forced calls included.
         */
        private void showOrHide(final boolean show, boolean animate, boolean force) {
            if (!force && frozen) return;
            if (bottomBar == null) return;
            if (!(boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true)) return;
            // -1 means no change is needed and stays so when the request matches showing. Hiding
            // moves the bar down by its own height, e.g. a 56px bar goes to translationY 56;
            // showing brings it back to 0.
            float translationY = -1;
            if (show && !showing) {
                translationY = 0;
            } else if (!show && showing) {
                int viewH = bottomBar.getHeight();
                translationY = viewH;
            }

            if (translationY == -1) return;

            final ValueAnimator animator;
            // Cancelling stops a running animation part way; the new animation starts from the
            // current translationY, so the bar turns around without a jump.
            if (mAnimator != null) {
                try {
                    mAnimator.cancel();
                } catch (Exception ignored) {
                }
            }

            // showing changes before the animation runs, so a request the other way during the
            // animation is acted on and not taken as a no-op.
            showing = show;
            if (animate) {
                animator = ValueAnimator.ofFloat(bottomBar.getTranslationY(), translationY)
                        .setDuration(ANIM_DURATION);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float translationY = (float) animation.getAnimatedValue();
                        bottomBar.setTranslationY(translationY);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Set on start and cleared on end, which a cancel also triggers, so
                        // mAnimator refers only to a running animation.
                        mAnimator = animator;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAnimator = null;
                    }
                });
                animator.start();
            } else {
                bottomBar.setTranslationY(translationY);
            }
            // Dimming follows only non-forced moves and only for bars bound with dim set; a hide
            // dims and a show lightens.
            if (!force) {
                if (dimSystemBars) {
                    dimSystemBars(bottomBar, !show);
                }
            }
        }

        private void setFrozen(boolean frozen) {
            this.frozen = frozen;
        }

        private void setHideWhenReachBottom(boolean hideWhenReachBottom) {
            this.hideWhenReachBottom = hideWhenReachBottom;
        }

    }

    /**
     * Binds with no dimming and with the near-end check on.
     */
    public static void bind(Object view, View bottomBar) {
        bind(view, bottomBar, false);
    }

    public static void bind(Object view, View bottomBar, boolean dim) {
        bind(view, bottomBar, dim, true);
    }

    /**
     * The dim and near-end settings overwrite the entity's earlier values, so the last bind call
     * for a bar decides them for every view bound to it.
     */
    public static void bind(Object view, View bottomBar, boolean dim, boolean hideWhenReachBottom) {
        BindEntity info = bottomBarEntityMap.get(bottomBar);
        if (info != null) {
            info.dimSystemBars = dim;
            info.hideWhenReachBottom = hideWhenReachBottom;
            info.bind(view);
        } else {
            // A new entity starts unfrozen even if freeze was called for this bar before it was
            // bound.
            info = new BindEntity(bottomBar).bind(view);
            info.dimSystemBars = dim;
            info.hideWhenReachBottom = hideWhenReachBottom;
            bottomBarEntityMap.put(bottomBar, info);
        }
    }

    /**
     * Does nothing for a bar that was never bound.
     */
    public static void unBind(Object view, View bottomBar) {
        BindEntity info = bottomBarEntityMap.get(bottomBar);
        if (info != null) {
            info.unBind(view);
        }
    }

    /**
     * Moves the bar even while frozen, and has no effect on a bar that was never bound.
     */
    public static void forceShowOrHide(boolean show, boolean animate, View bottomBar) {
        Logger.logError(TAG, "forceShowOrHide()");
        BindEntity info = bottomBarEntityMap.get(bottomBar);
        if (info != null) {
            info.showOrHide(show, animate, true);
        }
    }

    /**
     * The set check means only the first freeze of a bar reaches the entity until unfreeze removes
     * it.
     */
    public static void freeze(View bottomBar) {
        if (frozenBottomBarSet.add(bottomBar)) {
            BindEntity info = bottomBarEntityMap.get(bottomBar);
            if (info != null) {
                info.setFrozen(true);
            }
        }
    }

    public static void unfreeze(View bottomBar) {
        if (frozenBottomBarSet.remove(bottomBar)) {
            BindEntity info = bottomBarEntityMap.get(bottomBar);
            if (info != null) {
                info.setFrozen(false);
            }
        }
    }

    /**
     * Acts only when the translucent status bar setting is on, and sets or clears only the
     * low-profile flag, leaving the view's other system UI flags as they were.
     */
    public static void dimSystemBars(View view, boolean dim) {
        if ((boolean) SettingsStore.getValue("newsTranslucentStatusBar", false)) {
            if (dim) {
                // We're translating down. Make everything dim
                view.setSystemUiVisibility(view.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                // We're translating up. Make everything light
                view.setSystemUiVisibility(view.getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }

    /**
     * Empties both static collections, dropping the references to bars and entities; listeners
     * already attached stay on their views.
     */
    public static void onDestroy() {
        bottomBarEntityMap.clear();
        frozenBottomBarSet.clear();
    }

}
