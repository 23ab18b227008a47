/*
 * Base fragment that, once its host activity exists, keeps the host cast to BaseActivity, its
 * context and a main-looper Handler for subclasses. On start it registers on the default EventBus
 * unless events were disabled, and it unregisters on destroy, so the font-change subscriber can
 * reapply the custom font to the fragment's view. Subclasses can lay a shimmering skeleton over a
 * view while loading and hide it later.
 */
package com.jalvanex.ithome.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.jalvanex.ithome.events.ChangeFontEvent;
import com.jalvanex.ithome.events.EmptyEvent;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CustomFontManager;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends SupportFragment {

    protected BaseActivity activity;
    protected Context context;
    protected Handler handler;

    /**
     * Must be set before onStart to prevent registration; setting it after registration does not
     * unregister the fragment.
     */
    protected boolean eventDisabled;
    private ViewSkeletonScreen skeletonScreen;

    public BaseFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host is not a BaseActivity; these three fields stay
        // null until this callback runs.
        this.activity = (BaseActivity) getActivity();
        this.context = getContext();
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onStart() {
        super.onStart();
        if(eventDisabled == false){
            // onStart runs each time the fragment becomes visible again, but unregistering only
            // happens in onDestroy, so this check avoids registering twice.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected final void startIntent(Intent intent){
        startActivity(intent);
    }

    protected final void startIntentForResult(Intent intent, int requestCode){
        startActivityForResult(intent, requestCode);
    }

    /**
     * Delivered on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFont(ChangeFontEvent event){
        CustomFontManager.applyFontToView(getView());
    }

    @Subscribe
    public void emptyEvent(EmptyEvent event){

    }

    protected final void setEventDisabled(boolean eventDisabled) {
        this.eventDisabled = eventDisabled;
    }

    protected void showSkeleton(@LayoutRes int resId, View view){
        // Does nothing when the layout id is 0 or the view is null, leaving any earlier skeleton
        // in place.
        if(resId != 0 && view != null){
            skeletonScreen = Skeleton.bind(view)
                    .load(resId)
                    .shimmer(true)
                    .color(ThemeHelper.getInstance().getShimmerColor())  //设置shimmer动画颜色
                    .angle(20)
                    .duration(1200)
                    .show();
        }
    }

    protected void hideSkeleton(){
        // Does nothing until showSkeleton has bound a skeleton.
        if(skeletonScreen != null)
            skeletonScreen.hide();
    }
}
