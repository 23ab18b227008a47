/*
 * Looks up the four views of LiveInfoEditActivity in the given root and stores them in its fields.
 * unbind nulls those fields and the stored target, and throws if it is called a second time.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;

public class LiveInfoEditActivity_ViewBinding implements Unbinder {
    private LiveInfoEditActivity target;

    @UiThread
    public LiveInfoEditActivity_ViewBinding(LiveInfoEditActivity target) {
        // Searches the window's decor view, so the content layout must be inflated first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LiveInfoEditActivity_ViewBinding(LiveInfoEditActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type, and uses the
        // quoted field name in the message.
        target.mTitleET = Utils.findRequiredViewAsType(source, R.id.et_liveInfoEdit_title, "field 'mTitleET'", EditText.class);
        target.mLiveStateSwitch = Utils.findRequiredViewAsType(source, R.id.switch_liveInfoEdit_liveState, "field 'mLiveStateSwitch'", CustomSwitch.class);
        target.mAuthorET = Utils.findRequiredViewAsType(source, R.id.et_liveInfoEdit_author, "field 'mAuthorET'", EditText.class);
        target.mConfirmBTN = Utils.findRequiredViewAsType(source, R.id.btn_liveInfoEdit_confirm, "field 'mConfirmBTN'", AppCompatButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveInfoEditActivity target = this.target;
        // Because target is cleared before the fields, any later call hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleET = null;
        target.mLiveStateSwitch = null;
        target.mAuthorET = null;
        target.mConfirmBTN = null;
    }
}
