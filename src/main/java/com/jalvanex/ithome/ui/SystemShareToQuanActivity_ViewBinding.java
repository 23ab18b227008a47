/*
 * Connects SystemShareToQuanActivity's eight @BindView fields to views under a source view and
 * wires the ll_quanzi and ll_tougao clicks to onQuanzi and onTougao. The single-argument
 * constructor uses the window's decor view as that source. The two clickable views are kept in
 * fields so unbind can detach their listeners as well as null the activity's fields. After one
 * unbind, any further call throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.RoundCornerImageView;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class SystemShareToQuanActivity_ViewBinding implements Unbinder {
    private SystemShareToQuanActivity target;

    /**
     * Held only so unbind can remove the click listeners set in the constructor.
     */
    private View quanziView;
    private View tougaoView;

    @UiThread
    public SystemShareToQuanActivity_ViewBinding(SystemShareToQuanActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SystemShareToQuanActivity_ViewBinding(final SystemShareToQuanActivity target, View source) {
        this.target = target;

        // Each lookup throws if its ID is missing or has the wrong type, so the layout must
        // contain every one of these views.
        target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
        target.pb_system_share = Utils.findRequiredViewAsType(source, R.id.pb_system_share, "field 'pb_system_share'", ProgressViewMe.class);
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
        target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", RoundCornerImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
        target.iv_quan_logo = Utils.findRequiredViewAsType(source, R.id.iv_quan_logo, "field 'iv_quan_logo'", ImageView.class);
        target.iv_tougao_logo = Utils.findRequiredViewAsType(source, R.id.iv_tougao_logo, "field 'iv_tougao_logo'", ImageView.class);

        quanziView = Utils.findRequiredView(source, R.id.ll_quanzi, "method 'onQuanzi'");
        // ButterKnife's DebouncingOnClickListener drops a click that follows another too quickly;
        // the activity's handlers add their own ClickThrottleUtils check on top of this.
        quanziView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQuanzi();
            }
        });

        tougaoView = Utils.findRequiredView(source, R.id.ll_tougao, "method 'onTougao'");
        tougaoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTougao();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SystemShareToQuanActivity target = this.target;
        // The target is cleared first, so a repeated unbind fails here before touching any views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_root = null;
        target.pb_system_share = null;
        target.ll_content = null;
        target.iv_logo = null;
        target.tv_title = null;
        target.tv_source = null;
        target.iv_quan_logo = null;
        target.iv_tougao_logo = null;

        // Removing the listeners drops their references to the activity before the view fields are
        // released.
        quanziView.setOnClickListener(null);
        quanziView = null;
        tougaoView.setOnClickListener(null);
        tougaoView = null;
    }
}
