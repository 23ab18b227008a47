/*
 * Wires ContributePostNewActivity's layout into the activity. A single constructor pass looks up
 * each view by id, stores it in an activity field, and attaches click listeners that forward to
 * seven activity methods. The seven clickable views are also held in this object's fields, because
 * unbind nulls the activity's fields before it detaches the listeners and still needs these
 * references. target links construction to unbind; once unbind empties it, a further call throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.RichEditor.RichEditor;

public class ContributePostNewActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; when it is null, the binding can no longer be
     * unbound.
     */
    private ContributePostNewActivity target;

    /**
     * changeTypeView is the only one of these without a counterpart field in the activity; each of
     * the others points at the same view as an activity field.
     */
    private View joinQqGroupView;
    private View tipCancelView;
    private View maskView;
    private View changeTypeView;
    private View selectPhotoView;
    private View takePhotoView;
    private View sendView;

    /**
     * Searches from the decor view, so lookups cover the whole window and need the content view to
     * be in place first.
     */
    @UiThread
    public ContributePostNewActivity_ViewBinding(ContributePostNewActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws if the id is absent or the view has the wrong class, and names
     * the field or method from its description string; nothing after the failing lookup gets
     * bound.
     */
    @UiThread
    public ContributePostNewActivity_ViewBinding(final ContributePostNewActivity activity, View source) {
        this.target = activity;

        View view;
        activity.ll_qq_group_tip = Utils.findRequiredViewAsType(source, R.id.ll_qq_group_tip, "field 'll_qq_group_tip'", LinearLayout.class);
        // Found once as a plain View and then cast, so the stored field, the kept reference and
        // the listener all point at the same view.
        view = Utils.findRequiredView(source, R.id.tv_join_qq_Group, "field 'tv_join_qq_Group' and method 'onJoinQQGroupBtnClick'");
        activity.tv_join_qq_Group = Utils.castView(view, R.id.tv_join_qq_Group, "field 'tv_join_qq_Group'", TextView.class);
        joinQqGroupView = view;
        // Debounced: taps that land before the listener re-enables itself are ignored, so
        // onJoinQQGroupBtnClick runs once for a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onJoinQQGroupBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_tip_calcel, "field 'iv_tip_calcel' and method 'onJoinQQGroupTipCloseBtnClick'");
        activity.iv_tip_calcel = Utils.castView(view, R.id.iv_tip_calcel, "field 'iv_tip_calcel'", ImageView.class);
        tipCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onJoinQQGroupTipCloseBtnClick();
            }
        });
        // Field names here differ from the ids they read (mContentRL comes from
        // activity_contribute), so renaming either side means editing this mapping too.
        activity.mContentRL = Utils.findRequiredViewAsType(source, R.id.activity_contribute, "field 'mContentRL'", RelativeLayout.class);
        activity.mTypeRL = Utils.findRequiredViewAsType(source, R.id.rl_contribute_type, "field 'mTypeRL'", RelativeLayout.class);
        activity.mTypeTitleTV = Utils.findRequiredViewAsType(source, R.id.tv_contribute_type, "field 'mTypeTitleTV'", TextView.class);
        activity.mLineView = Utils.findRequiredView(source, R.id.line_contribute, "field 'mLineView'");
        activity.mChangeTypeIV = Utils.findRequiredViewAsType(source, R.id.iv_contribute_type, "field 'mChangeTypeIV'", ImageView.class);
        activity.mTypeSelectRL = Utils.findRequiredViewAsType(source, R.id.rl_contribute_typeSelect, "field 'mTypeSelectRL'", RelativeLayout.class);
        activity.mTypeSelectRG = Utils.findRequiredViewAsType(source, R.id.rg_contribute_type, "field 'mTypeSelectRG'", RadioGroup.class);
        activity.mTypeCueRB = Utils.findRequiredViewAsType(source, R.id.rb_contribute_type_cue, "field 'mTypeCueRB'", AppCompatRadioButton.class);
        activity.mTypeArticleRB = Utils.findRequiredViewAsType(source, R.id.rb_contribute_type_article, "field 'mTypeArticleRB'", AppCompatRadioButton.class);
        // mMaskView needs no cast because its field is a plain View; it still gets a listener that
        // calls clickMaskView.
        view = Utils.findRequiredView(source, R.id.mask_contribute, "field 'mMaskView' and method 'clickMaskView'");
        activity.mMaskView = view;
        maskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.clickMaskView();
            }
        });
        activity.mTitleET = Utils.findRequiredViewAsType(source, R.id.et_contribute_title, "field 'mTitleET'", EditText.class);
        activity.mEditor = Utils.findRequiredViewAsType(source, R.id.editor_contribute, "field 'mEditor'", RichEditor.class);
        activity.mBottomRL = Utils.findRequiredViewAsType(source, R.id.rl_contribute_bottom, "field 'mBottomRL'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ib_contribute_selectPhoto, "field 'mSelectPhotoIB' and method 'selectPhoto'");
        activity.mSelectPhotoIB = Utils.castView(view, R.id.ib_contribute_selectPhoto, "field 'mSelectPhotoIB'", ImageButton.class);
        selectPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.selectPhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_contribute_takePhoto, "field 'mTakePhotoIB' and method 'takePhoto'");
        activity.mTakePhotoIB = Utils.castView(view, R.id.ib_contribute_takePhoto, "field 'mTakePhotoIB'", ImageButton.class);
        takePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.takePhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_contribute_send, "field 'mSendIB' and method 'send'");
        activity.mSendIB = Utils.castView(view, R.id.ib_contribute_send, "field 'mSendIB'", ImageButton.class);
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.send();
            }
        });
        // fl_contribute_type is bound for its click only, so the activity has no field for it and
        // unbind reaches it only through changeTypeView.
        view = Utils.findRequiredView(source, R.id.fl_contribute_type, "method 'changeType'");
        changeTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.changeType();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ContributePostNewActivity activity = this.target;
        // A second unbind throws here, before the listener views below, already null by then,
        // would be dereferenced.
        if (activity == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        // Nulling the fields lets the views be collected while the activity instance is still
        // referenced.
        activity.ll_qq_group_tip = null;
        activity.tv_join_qq_Group = null;
        activity.iv_tip_calcel = null;
        activity.mContentRL = null;
        activity.mTypeRL = null;
        activity.mTypeTitleTV = null;
        activity.mLineView = null;
        activity.mChangeTypeIV = null;
        activity.mTypeSelectRL = null;
        activity.mTypeSelectRG = null;
        activity.mTypeCueRB = null;
        activity.mTypeArticleRB = null;
        activity.mMaskView = null;
        activity.mTitleET = null;
        activity.mEditor = null;
        activity.mBottomRL = null;
        activity.mSelectPhotoIB = null;
        activity.mTakePhotoIB = null;
        activity.mSendIB = null;

        // Each anonymous listener captures the activity, so removing it breaks the link from the
        // view back to the activity.
        joinQqGroupView.setOnClickListener(null);
        joinQqGroupView = null;
        tipCancelView.setOnClickListener(null);
        tipCancelView = null;
        maskView.setOnClickListener(null);
        maskView = null;
        selectPhotoView.setOnClickListener(null);
        selectPhotoView = null;
        takePhotoView.setOnClickListener(null);
        takePhotoView = null;
        sendView.setOnClickListener(null);
        sendView = null;
        changeTypeView.setOnClickListener(null);
        changeTypeView = null;
    }
}
