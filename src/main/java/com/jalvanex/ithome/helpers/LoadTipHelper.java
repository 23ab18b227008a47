/*
 * Builds a configurable tip view from empty_tip_layout that re-themes itself when day or night
 * mode changes. Setters store settings and return this for chaining. make() inflates the view and
 * calls refresh(), which applies the stored settings for the current mode. The instance registers
 * with the default EventBus, and each sticky ViewFlags event reruns refresh(). Setters called
 * after make() therefore show only on the next event.
 */
package com.jalvanex.ithome.helpers;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.ui.NetworkDiagnoseActivity;
import com.jalvanex.ithome.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadTipHelper {

    LayoutInflater inflater;
    ViewGroup container;
    /**
     * -1 marks a value as unset, so refresh() falls back to ThemeHelper's description color or the
     * layout's image. As an int color, -1 is opaque white, so white passed here also counts as
     * unset.
     */
    int textColorNight = -1, textColor = -1, drawable = -1, drawableNight = -1;
    String tipText;
    View tipView;
    View.OnClickListener listener;
    /**
     * -1 means unset; refresh() applies the alpha only when it lies within 0 to 1.
     */
    float imageAlphaNight = -1;
    /**
     * Stored in pixels; 0 leaves the layout's margin alone.
     */
    int marginTop;
    boolean showDiagnoseBtn;
    boolean showGuideNetBtn;

    public static LoadTipHelper init(LayoutInflater inflater, ViewGroup container) {
        return new LoadTipHelper(inflater, container);
    }

    private LoadTipHelper(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        this.container = container;
        // Because the subscriber is sticky, registering delivers any earlier ViewFlags event at
        // once. refresh() then returns early since tipView is still null.
        EventBus.getDefault().register(this);
    }

    public LoadTipHelper setTextColor(int normalColor, int nightColor) {
        this.textColor = normalColor;
        this.textColorNight = nightColor;
        return this;
    }

    public LoadTipHelper setTextColor(int color) {
        this.textColor = this.textColorNight = color;
        return this;
    }

    public LoadTipHelper setTipText(String text) {
        this.tipText = text;
        return this;
    }

    public LoadTipHelper setShowDiagnoseBtn(boolean show) {
        this.showDiagnoseBtn = show;
        return this;
    }

    public LoadTipHelper setShowGuideNetBtn(boolean show) {
        this.showGuideNetBtn = show;
        return this;
    }

    public LoadTipHelper setImage(int normalDrawable, int nightDrawable) {
        this.drawable = normalDrawable;
        this.drawableNight = nightDrawable;
        return this;
    }

    public LoadTipHelper setImage(int drawable) {
        this.drawable = this.drawableNight = drawable;
        return this;
    }

    public LoadTipHelper setNightImageAlpha(float imageAlphaNight) {
        this.imageAlphaNight = imageAlphaNight;
        return this;
    }

    public LoadTipHelper setMarginTop(int marginTop) {
        // Converts dp to pixels with the container's context, so container must be non-null here.
        this.marginTop = CommonUtils.dpToPx(container.getContext(), (float) marginTop);
        return this;
    }

    public View make() {
        try {
            // Any exception makes make() return null, so callers must handle a null view.
            tipView = inflater.inflate(R.layout.empty_tip_layout, container, false);
            tipView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The constructor already registered, and EventBus throws if the same
                    // subscriber registers twice, hence the check.
                    if (!EventBus.getDefault().isRegistered(LoadTipHelper.this)) {
                        EventBus.getDefault().register(LoadTipHelper.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Unregisters on detach so the bus stops holding this helper; attaching again
                    // registers it once more.
                    EventBus.getDefault().unregister(LoadTipHelper.this);
                }
            });
            refresh();
            return tipView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void refresh() {
        if (tipView == null) {
            return;
        }

        Button btnDiagnose = (Button) tipView.findViewById(R.id.btn_diagnose);
        Button btnGuideNet = (Button) tipView.findViewById(R.id.btn_guide_net);
        boolean nightMode = ThemeHelper.getInstance().isColorReverse();
        if (nightMode) {
            ((TextView) tipView.findViewById(R.id.tv_tip)).setTextColor(textColorNight == -1 ? ThemeHelper.getInstance().getDescTextColor() : textColorNight);
            if (drawableNight != -1) {
                ((ImageView) tipView.findViewById(R.id.iv_tip)).setImageResource(drawableNight);
            }
            if (imageAlphaNight >= 0 && imageAlphaNight <= 1) {
                tipView.findViewById(R.id.iv_tip).setAlpha(imageAlphaNight);
            }
        } else {
            ((TextView) tipView.findViewById(R.id.tv_tip)).setTextColor(textColor == -1 ? ThemeHelper.getInstance().getDescTextColor() : textColor);
            if (drawable != -1) {
                ((ImageView) tipView.findViewById(R.id.iv_tip)).setImageResource(drawable);
            }
            // Resetting alpha in day mode keeps a night alpha from lingering after a switch back.
            tipView.findViewById(R.id.iv_tip).setAlpha(1f);
        }

        if (!TextUtils.isEmpty(tipText)) {
            ((TextView) tipView.findViewById(R.id.tv_tip)).setText(tipText);
        }

        // Clearing first means a null listener also removes one set by an earlier refresh.
        tipView.setOnClickListener(null);
        if (marginTop != 0) {
            // The cast requires iv_tip's parent to be a LinearLayout.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tipView.findViewById(R.id.iv_tip).getLayoutParams();
            llp.setMargins(0, marginTop, 0, 0);
        }
        if (listener != null) {
            tipView.setOnClickListener(listener);
        }

        if (showDiagnoseBtn) {
            btnDiagnose.setVisibility(View.VISIBLE);
            btnDiagnose.setTextColor(ThemeHelper.getInstance().getColorAccent());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnDiagnose.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[]{}},
                        new int[]{Color.parseColor(nightMode ? "#c2c2c2" : "#ffffff")}));
            } else {
                btnDiagnose.setAlpha(nightMode ? 0.8f : 1f);
            }
            btnDiagnose.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    NetworkDiagnoseActivity.start(LoadTipHelper.this.container.getContext());
                }
            });
        } else {
            btnDiagnose.setVisibility(View.GONE);
        }

        if (showGuideNetBtn) {
            btnGuideNet.setVisibility(View.VISIBLE);
            btnGuideNet.setTextColor(ThemeHelper.getInstance().getColorAccent());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnGuideNet.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[]{}},
                        new int[]{Color.parseColor(nightMode ? "#c2c2c2" : "#ffffff")}));
            } else {
                btnGuideNet.setAlpha(nightMode ? 0.8f : 1f);
            }
            btnGuideNet.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    CommonUtils.openNetworkSettings();
                }
            });
        } else {
            btnGuideNet.setVisibility(View.GONE);
        }
    }

    public LoadTipHelper setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sticky delivery on the main thread lets refresh() touch views safely and run with the latest
     * mode event even after the helper registers late.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeModeEvent(ViewFlags viewFlag) {
        refresh();
    }
}
