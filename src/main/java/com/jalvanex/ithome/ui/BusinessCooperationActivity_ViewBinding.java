/*
 * Looks up each bound view of BusinessCooperationActivity in a root view, stores it in the
 * activity's field, and attaches a debouncing click listener to each of the eight contact rows
 * that calls the matching handler. It keeps its own reference to every clickable row so that
 * unbind can detach the listeners after it has cleared the activity's fields. One instance serves
 * one binding: construct it after the layout is inflated and call unbind at most once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class BusinessCooperationActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the binding as already released.
     */
    private BusinessCooperationActivity target;

    /**
     * Separate references to the eight clickable rows. They are kept because unbind nulls the
     * activity's row fields before it removes the listeners.
     */
    private View viewYewuQq;
    private View viewYewuMobile;
    private View viewYewuMail;
    private View viewYewuWeixin;
    private View viewDianshangQq;
    private View viewDianshangMobile;
    private View viewDianshangMail;
    private View viewDianshangWeixin;

    /**
     * Uses the window's decor view as the search root, so the activity's content layout must
     * already be inflated.
     */
    @UiThread
    public BusinessCooperationActivity_ViewBinding(BusinessCooperationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusinessCooperationActivity_ViewBinding(final BusinessCooperationActivity target, View source) {
        this.target = target;

        View view;
        target.tv_business_yewuhezuo = Utils.findRequiredViewAsType(source, R.id.tv_business_yewuhezuo, "field 'tv_business_yewuhezuo'", TextView.class);
        target.tv_business_dianshanghezuo = Utils.findRequiredViewAsType(source, R.id.tv_business_dianshanghezuo, "field 'tv_business_dianshanghezuo'", TextView.class);
        // findRequiredView throws when the id is absent, so the day and night layouts must each
        // contain every id bound here. The same view is then cast for the field, and castView
        // fails if it is not a RelativeLayout.
        view = Utils.findRequiredView(source, R.id.rl_yewu_qq, "field 'rl_yewu_qq' and method 'yewuQQ'");
        target.rl_yewu_qq = Utils.castView(view, R.id.rl_yewu_qq, "field 'rl_yewu_qq'", RelativeLayout.class);
        viewYewuQq = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap starts the QQ
        // action once instead of twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.yewuQQ();
            }
        });
        target.tv_yewu_qq = Utils.findRequiredViewAsType(source, R.id.tv_yewu_qq, "field 'tv_yewu_qq'", TextView.class);
        // Each remaining row follows the same three steps: look up and cast into the activity
        // field, keep a copy here for unbind, then attach a listener calling the handler.
        view = Utils.findRequiredView(source, R.id.rl_yewu_mobile, "field 'rl_yewu_mobile' and method 'yewuMobile'");
        target.rl_yewu_mobile = Utils.castView(view, R.id.rl_yewu_mobile, "field 'rl_yewu_mobile'", RelativeLayout.class);
        viewYewuMobile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.yewuMobile();
            }
        });
        target.tv_yewu_mobile = Utils.findRequiredViewAsType(source, R.id.tv_yewu_mobile, "field 'tv_yewu_mobile'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_yewu_mail, "field 'rl_yewu_mail' and method 'yewuMail'");
        target.rl_yewu_mail = Utils.castView(view, R.id.rl_yewu_mail, "field 'rl_yewu_mail'", RelativeLayout.class);
        viewYewuMail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.yewuMail();
            }
        });
        target.tv_yewu_mail = Utils.findRequiredViewAsType(source, R.id.tv_yewu_mail, "field 'tv_yewu_mail'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_yewu_weixin, "field 'rl_yewu_weixin' and method 'yewuWeixin'");
        target.rl_yewu_weixin = Utils.castView(view, R.id.rl_yewu_weixin, "field 'rl_yewu_weixin'", RelativeLayout.class);
        viewYewuWeixin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.yewuWeixin();
            }
        });
        target.tv_yewu_weixin = Utils.findRequiredViewAsType(source, R.id.tv_yewu_weixin, "field 'tv_yewu_weixin'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_dianshang_qq, "field 'rl_dianshang_qq' and method 'dianshangQQ'");
        target.rl_dianshang_qq = Utils.castView(view, R.id.rl_dianshang_qq, "field 'rl_dianshang_qq'", RelativeLayout.class);
        viewDianshangQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dianshangQQ();
            }
        });
        target.tv_dianshang_qq = Utils.findRequiredViewAsType(source, R.id.tv_dianshang_qq, "field 'tv_dianshang_qq'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_dianshang_mobile, "field 'rl_dianshang_mobile' and method 'dianshangMobile'");
        target.rl_dianshang_mobile = Utils.castView(view, R.id.rl_dianshang_mobile, "field 'rl_dianshang_mobile'", RelativeLayout.class);
        viewDianshangMobile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dianshangMobile();
            }
        });
        target.tv_dianshang_mobile = Utils.findRequiredViewAsType(source, R.id.tv_dianshang_mobile, "field 'tv_dianshang_mobile'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_dianshang_mail, "field 'rl_dianshang_mail' and method 'dianshangMail'");
        target.rl_dianshang_mail = Utils.castView(view, R.id.rl_dianshang_mail, "field 'rl_dianshang_mail'", RelativeLayout.class);
        viewDianshangMail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dianshangMail();
            }
        });
        target.tv_dianshang_mail = Utils.findRequiredViewAsType(source, R.id.tv_dianshang_mail, "field 'tv_dianshang_mail'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_dianshang_weixin, "field 'rl_dianshang_weixin' and method 'dianshangWeixin'");
        target.rl_dianshang_weixin = Utils.castView(view, R.id.rl_dianshang_weixin, "field 'rl_dianshang_weixin'", RelativeLayout.class);
        viewDianshangWeixin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dianshangWeixin();
            }
        });
        // After this last lookup every field that fillContactRows and onStatusBarRefresh read is
        // non-null, which is why the activity calls bind before initViews.
        target.tv_dianshang_weixin = Utils.findRequiredViewAsType(source, R.id.tv_dianshang_weixin, "field 'tv_dianshang_weixin'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BusinessCooperationActivity target = this.target;
        // A second call throws instead of doing nothing, so a double release shows up as an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's hold on the view tree. Any use of them
        // afterwards throws a NullPointerException.
        target.tv_business_yewuhezuo = null;
        target.tv_business_dianshanghezuo = null;
        target.rl_yewu_qq = null;
        target.tv_yewu_qq = null;
        target.rl_yewu_mobile = null;
        target.tv_yewu_mobile = null;
        target.rl_yewu_mail = null;
        target.tv_yewu_mail = null;
        target.rl_yewu_weixin = null;
        target.tv_yewu_weixin = null;
        target.rl_dianshang_qq = null;
        target.tv_dianshang_qq = null;
        target.rl_dianshang_mobile = null;
        target.tv_dianshang_mobile = null;
        target.rl_dianshang_mail = null;
        target.tv_dianshang_mail = null;
        target.rl_dianshang_weixin = null;
        target.tv_dianshang_weixin = null;

        // Detaching goes through the binding's own references because the matching activity fields
        // were just nulled above.
        viewYewuQq.setOnClickListener(null);
        viewYewuQq = null;
        viewYewuMobile.setOnClickListener(null);
        viewYewuMobile = null;
        viewYewuMail.setOnClickListener(null);
        viewYewuMail = null;
        viewYewuWeixin.setOnClickListener(null);
        viewYewuWeixin = null;
        viewDianshangQq.setOnClickListener(null);
        viewDianshangQq = null;
        viewDianshangMobile.setOnClickListener(null);
        viewDianshangMobile = null;
        viewDianshangMail.setOnClickListener(null);
        viewDianshangMail = null;
        viewDianshangWeixin.setOnClickListener(null);
        viewDianshangWeixin = null;
    }
}
