/*
 * Screen for editing a live event's introduction. initialize inflates the layout, binds four
 * views, reads the entity passed in the intent and sets the toolbar title, and onChangeMode
 * recolours the switch and confirm button from the current theme.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.LiveIntroduceEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.material.ColorUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveInfoEditActivity extends BaseToolBarActivity {
    @BindView(R.id.et_liveInfoEdit_title)
    EditText mTitleET;
    @BindView(R.id.switch_liveInfoEdit_liveState)
    CustomSwitch mLiveStateSwitch;
    @BindView(R.id.et_liveInfoEdit_author)
    EditText mAuthorET;
    @BindView(R.id.btn_liveInfoEdit_confirm)
    AppCompatButton mConfirmBTN;


    private LiveIntroduceEntity introduceEntity;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_live_info_edit);
        // Binding must follow inflateContentLayout, since the views are searched for in the
        // window's decor view.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initParams();
        initViews();
    }


    private void initViews() {
        setToolbarTitle("发布会信息");
    }


    public void initParams(){
        // Reads the Serializable extra under the key "data". The field stays null if the intent
        // has no such extra, and an object of another type makes the cast throw.
        introduceEntity = (LiveIntroduceEntity) getIntent().getSerializableExtra("data");
    }

    /**
     * As a sticky subscriber it also receives the most recently posted ViewFlags when it
     * registers, and it runs on the main thread because it changes views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("RestrictedApi")
    public void onChangeMode(ViewFlags viewFlags) {
        @ColorInt int accentColor = ThemeHelper.getInstance().getColorAccent();
        mLiveStateSwitch.setThumbColors(ThemeHelper.getInstance().getIthomeRedColor(), ThemeHelper.getInstance().getSwitchThumbColor());
        mLiveStateSwitch.setTrackColors(ColorUtil.getColor(ThemeHelper.getInstance().getIthomeRedColor(), 0.5f), ThemeHelper.getInstance().getSwitchTrackColor());

        // A single empty state set matches every state, so the button is tinted with the accent
        // colour whether it is pressed, disabled or normal; its text is then set to opaque white.
        ColorStateList list = new ColorStateList(
                new int[][]{new int[0]},
                new int[]{accentColor});
        mConfirmBTN.setSupportBackgroundTintList(list);
        mConfirmBTN.setTextColor(0xffffffff);
    }
}
