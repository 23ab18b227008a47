package com.jalvanex.ithome.views.slidr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.ColorInt;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.slidr.model.SlidrConfig;
import com.jalvanex.ithome.views.slidr.model.SlidrInterface;
import com.jalvanex.ithome.views.slidr.widget.SliderPanel;

public final class Slidr {

    /**
     * Default initialization (Activity).
     *
     * @param activity The hosting activity.
     * @return SlidrInterface object to enable further action.
     */
    @NonNull
    public static SlidrInterface attach(@NonNull Activity activity) {
        return attach(activity, -1, -1);
    }

    /**
     * Default Activity initialization that allows you to set the initial slider colors.
     *
     * @param activity           The hosting activity.
     * @param primaryColor       The primary slider image color.
     * @param secondaryColor     The secondary slider image color.
     * @return SlidrInterface object to enable further action.
     */
    @NonNull
    public static SlidrInterface attach(@NonNull final Activity activity, @ColorInt int primaryColor, @ColorInt int secondaryColor) {
        SliderPanel panel = attachSliderPanel(activity, null);
        panel.setOnPanelSlideListener(new ColorPanelSlideListener(activity, primaryColor, secondaryColor));

        return panel.getDefaultInterface();
    }

    /**
     * Fully customizable, configuration-based Activity initialization.
     *
     * @param activity     The hosting activity.
     * @param config       The slider configuration.
     * @return SlidrInterface object to enable further action.
     */
    @NonNull
    public static SlidrInterface attach(@NonNull final Activity activity, @NonNull final SlidrConfig config) {
        final SliderPanel panel = attachSliderPanel(activity, config);
        panel.setOnPanelSlideListener(new ConfigPanelSlideListener(activity, config));

        return panel.getDefaultInterface();
    }

    @NonNull
    private static SliderPanel attachSliderPanel(@NonNull Activity activity, @NonNull SlidrConfig config) {
        // The decor view's first child is the existing screen. It is detached before being added
        // to the panel, since a view can have only one parent, and the panel takes its place at
        // index 0.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View oldScreen = decorView.getChildAt(0);
        decorView.removeViewAt(0);
        SliderPanel panel = new SliderPanel(activity, oldScreen, config);
        // These ids let the panel and the wrapped content be found later by id.
        panel.setId(R.id.slidable_panel);
        oldScreen.setId(R.id.slidable_content);
        panel.addView(oldScreen);
        decorView.addView(panel, 0);
        return panel;
    }

    /**
     * Fragment initialization.
     *
     * @param viewToAttachTo  The view to attach the slider panel to.
     * @param config          The slider configuration object.
     * @return SlidrInterface object to enable further action.
     */
    @NonNull
    public static SlidrInterface replace(@NonNull View viewToAttachTo, @NonNull SlidrConfig config) {
        // This is the same wrapping as for an activity, but for any view. The panel reuses the
        // view's layout params so it takes the same size in the parent, and it goes in at index 0.
        ViewGroup viewParent = (ViewGroup) viewToAttachTo.getParent();
        ViewGroup.LayoutParams viewToAttachToParams = viewToAttachTo.getLayoutParams();
        viewParent.removeView(viewToAttachTo);
        SliderPanel panel = new SliderPanel(viewToAttachTo.getContext(), viewToAttachTo, config);
        panel.setId(R.id.slidable_panel);
        viewToAttachTo.setId(R.id.slidable_content);
        panel.addView(viewToAttachTo);
        viewParent.addView(panel, 0, viewToAttachToParams);

        panel.setOnPanelSlideListener(new FragmentPanelSlideListener(viewToAttachTo, config));

        return panel.getDefaultInterface();
    }
}
