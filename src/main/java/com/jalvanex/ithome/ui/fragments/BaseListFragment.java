/*
 * Base for list screens that joins the multitype-adapter list fragment to the Fragmentation
 * support library by forwarding each ISupportFragment call and lifecycle callback to one
 * SupportFragmentDelegate. On top of the parent's list it adds theme-aware dividers, refresh
 * colors, error tip views with retry, deferred refresh, skeleton placeholders and bottom-bar
 * binding. onSetupContent registers the fragment with EventBus and reads the divider options.
 * Sticky ViewFlags events then rebuild colors and dividers, and onDestroyView unregisters.
 * requestData only records a refresh request, which onVisible carries out.
 */
package com.jalvanex.ithome.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.rensadex.multitypeadapter.FooterBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.FontSizeEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.LoadTipHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.LoadMoreAdapter;
import com.jalvanex.ithome.views.DividerItemDecoration;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseListFragment extends com.rensadex.multitypeadapter.BaseListFragment implements ISupportFragment {

    /**
     * One delegate for the fragment's whole life; the Fragmentation overrides below forward to it,
     * and getSupportDelegate returns this same instance.
     */
    final SupportFragmentDelegate delegate = new SupportFragmentDelegate(this);
    // 为true时，下次可见时刷新
    boolean pendingRefresh;
    /**
     * These default to on but are only read when the options enable a divider, in which case
     * onSetupContent overwrites them from getOptions().
     */
    private boolean marginEnabled = true;
    private boolean drawFirstDivider = true;
    private boolean drawLastDivider = true;
    /**
     * Both decorations are built anew on every updateDividers call, but only one of them is
     * attached at a time.
     */
    private DividerItemDecoration lightDivider;
    private DividerItemDecoration darkDivider;
    private SkeletonScreen skeletonScreen;
    /**
     * Set once in onSetupContent; when false, theme changes leave the item decoration untouched.
     */
    private boolean useCustomDivider;

    /**
     * Only records the request, and passing false also cancels a refresh stored earlier; onVisible
     * performs a stored refresh the next time the fragment becomes visible.
     */
    public void requestData(boolean isRefresh) {
        pendingRefresh = isRefresh;
    }

    @Override
    public void onSetupContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The check keeps a repeated setup from registering twice, because EventBus rejects a
        // duplicate registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The divider flags are copied before updateDividers runs, because it builds both
        // decorations from them.
        useCustomDivider = getOptions().isShowDivider();
        if (useCustomDivider) {
            marginEnabled = getOptions().isDividerMargin();
            drawFirstDivider = getOptions().isDrawFirstDivider();
            drawLastDivider = getOptions().isDrawLastDivider();
            updateDividers();
        }
    }

    /**
     * Being sticky, this receives the last posted ViewFlags as soon as onSetupContent registers,
     * so the list starts in the current mode; later posts run it again on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags mode) {
        // initViews is an empty hook here that subclasses may override; any exception it throws is
        // dropped so the color update below still runs.
        try {
            initViews();
        } catch (Exception e) {
        }
        boolean isNightMode = mode.enabled;
        int progressbarStartColor = ThemeHelper.getInstance().getColorAccent();
        // Night mode pairs the accent color with a dark gray end color, and day mode pairs it with
        // white.
        int progressbarEndColor = isNightMode ? Color.parseColor("#242424") : Color.WHITE;
        setColorScheme(progressbarStartColor, progressbarEndColor);
        // Rebuilding picks the light or dark divider again; a failure, for example reading
        // resources while detached, is ignored.
        try {
            if (useCustomDivider) {
                updateDividers();
            }
        } catch (Exception e) {
        }
    }


    /**
     * 改变文字大小后，刷新布局
     *
     * @param fontSizeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChanged(FontSizeEvent fontSizeEvent) {
        // Setting the same adapter again makes RecyclerView drop its current item views and bind
        // fresh ones, so rows are laid out again with the new font size.
        recyclerView.setAdapter(adapter);
    }

    private void updateDividers() {

        // dashWidth serves as both the left and right inset: the common margin dimension when
        // margins are on, otherwise 0 so lines span the full width. The dark or light variant is
        // chosen from ThemeHelper's color-reverse flag, not from the ViewFlags event.
        int dashWidth = marginEnabled ? (int) getResources().getDimension(R.dimen.common_margin_left_right) : 0;
        lightDivider = new DividerItemDecoration(getContext(), 1, R.drawable.line_divider, dashWidth, dashWidth);
        darkDivider = new DividerItemDecoration(getContext(), 1, R.drawable.line_divider_night, dashWidth, dashWidth);
        lightDivider.setDrawFirst(drawFirstDivider);
        darkDivider.setDrawFirst(drawFirstDivider);
        lightDivider.setDrawLast(drawLastDivider);
        darkDivider.setDrawLast(drawLastDivider);
        setItemDecoration(ThemeHelper.getInstance().isColorReverse() ? darkDivider : lightDivider);
    }

    public void clearDecoration() {
        // The cast selects the ItemDecoration overload of setItemDecoration, which leaves the list
        // with no decoration.
        setItemDecoration((RecyclerView.ItemDecoration) null);
    }

    @Override
    public FooterBinder createFooterController() {
        return new LoadMoreAdapter();
    }


    @Override
    public View createTipView(ViewGroup container, boolean isRefreshing, int tipType) {
        // Only the refreshing case gets this full-screen tip; other cases fall through to the
        // parent's tip view.
        if (isRefreshing) {
            // Dividers stay removed while the tip is shown and come back only when updateDividers
            // runs again.
            clearDecoration();
            int nightImgResId = R.drawable.error_net_night;
            int dayImgResId = R.drawable.error_net;
            String tipText = "网络连接失败，请联网后点击屏幕重试";
            boolean showGuideNetBtn = false;
            boolean showDiagnoseBtn;
            // A tipType from 500 to 599, or 1006, counts as a server error; every other value goes
            // to the branches below. For example, 503 shows the server text ending in （503）, while
            // 600 keeps the default network-failure text.
            if ((tipType < 500 || tipType >= 600) && tipType != 1006) {
                // The 404 text lacks the retry phrase, so tapping this tip does nothing.
                if (tipType == 404) {
                    nightImgResId = R.drawable.error_404_night;
                    dayImgResId = R.drawable.error_404;
                    tipText = "您访问的页面并不存在";
                    showDiagnoseBtn = false;
                } else if (tipType == 1002) {
                    tipText = "网络连接超时，点击屏幕重试";
                    showDiagnoseBtn = true;
                } else if (tipType == 1003) {
                    tipText = "数据解析错误，点击屏幕重试";
                    showDiagnoseBtn = true;
                } else {
                    // Any other code, 1001 included, keeps the default network-failure text and
                    // gets no diagnose button.
                    showDiagnoseBtn = false;
                }
            } else {
                // 5xx 或 1006：服务器错误
                nightImgResId = R.drawable.error_server_night;
                dayImgResId = R.drawable.error_server;
                tipText = "哎呀，服务器出错了，点击屏幕重试（" + tipType + "）";
                showDiagnoseBtn = true;
            }
            // The click listener below reads this text to decide whether a tap retries.
            final String retryText = tipText;
            // The image is given as the day resource and then the night resource. Because
            // showGuideNetBtn never leaves false, the guide-to-network button appears only for
            // tipType 1001.
            return LoadTipHelper.init(LayoutInflater.from(getContext()), container)
                    .setImage(dayImgResId, nightImgResId)
                    .setTipText(retryText)
                    .setTextColor(Color.parseColor("#656565"), Color.WHITE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retries only when the message invites it; every text here except the
                            // 404 one contains this phrase.
                            if (retryText.contains("点击屏幕重试")) {
                                refresh(false);
                            }
                        }
                    })
                    .setShowGuideNetBtn(tipType == 1001 || showGuideNetBtn)
                    .setShowDiagnoseBtn(showDiagnoseBtn)
                    .make();
        }
        return super.createTipView(container, isRefreshing, tipType);
    }

    @Override
    public void onVisible() {
        // The flag is cleared before refreshing, so one stored request causes exactly one refresh.
        if (pendingRefresh) {
            pendingRefresh = false;
            refresh();
        }
    }

    /**
     * Pairs with unbindBottomBar; both hand this fragment's recyclerView and the given bar to
     * BottomBarInteractHelper.
     */
    public void bindBottomBar(View bottomBar) {
        BottomBarInteractHelper.bind(recyclerView, bottomBar);
    }

    public void unbindBottomBar(View bottomBar) {
        BottomBarInteractHelper.unBind(recyclerView, bottomBar);
    }

    /**
     * Returns 0 when there is no list view yet, and the catch also returns 0 when the layout
     * manager is missing or is not a LinearLayoutManager, so 0 means either the top item or no
     * answer. An empty list can give RecyclerView.NO_POSITION (-1) from the layout manager.
     */
    public int getFirstVisiblePosition() {
        try{
            if (recyclerView != null) {
                return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            } else {
                return 0;
            }
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Does nothing for a 0 layout id or a null view. The screen is kept so hideSkeleton can remove
     * it; a second call replaces the reference, so hideSkeleton then reaches only the latest
     * screen.
     */
    protected void showSkeleton(@LayoutRes int skeletonResId, View rv) {
        if (skeletonResId != 0 && rv != null) {
            skeletonScreen = Skeleton.bind(rv)
                    .load(skeletonResId)
                    .shimmer(true)
                    .color(ThemeHelper.getInstance().getShimmerColor())
                    .angle(20)
                    .duration(1200)
                    .show();
        }
    }

    protected void hideSkeleton() {
        // Does nothing if no skeleton was ever shown.
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }
    }

    /*
     *    fragmentation
     */

    @Override
    public void onAttach(Activity activity) {
        // Lifecycle overrides here call super before passing the event to the delegate.
        super.onAttach(activity);
        delegate.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The animation comes from the delegate alone, and the parent's onCreateAnimation is not
        // consulted.
        return delegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onDestroyView() {
        // Ends the registration made in onSetupContent before the views go away, so no ViewFlags
        // or FontSizeEvent is delivered after this point.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        delegate.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        delegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        delegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }

    @Override
    public me.yokeyword.fragmentation.ExtraTransaction extraTransaction() {
        return delegate.extraTransaction();
    }

    @Override
    public void enqueueAction(Runnable runnable) {
        delegate.enqueueAction(runnable);
    }

    @Override
    public void post(Runnable runnable) {
        delegate.post(runnable);
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        delegate.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        delegate.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        delegate.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        delegate.onSupportInvisible();
    }

    @Override
    public boolean isSupportVisible() {
        return delegate.isSupportVisible();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return delegate.onCreateFragmentAnimator();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return delegate.getFragmentAnimator();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        delegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle data) {
        delegate.setFragmentResult(resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        delegate.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewBundle(Bundle args) {
        delegate.onNewBundle(args);
    }

    @Override
    public void putNewBundle(Bundle args) {
        delegate.putNewBundle(args);
    }

    @Override
    public boolean onBackPressedSupport() {
        // The back-press result comes entirely from the delegate.
        return delegate.onBackPressedSupport();
    }

    /**
     * Empty hook called at the start of every ViewFlags event; subclasses override it, and any
     * exception it throws is swallowed there.
     */
    public void initViews() {
    }
}
