/*
 * Shows a page with two share buttons, whose listeners receive this activity, and styles its views
 * for day or night from the "nightMode" preference when created. A GestureDetector driven by
 * SwipeBackListener sees every touch, and the back key closes the page with a zoom-out animation.
 * nightModeApplied records the mode styled in onCreate.
 */
package com.jalvanex.ithome;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvanex.common.AppUtils;
import com.jalvanex.ithome.util.SwipeBackListener;
import com.jalvanex.ithome.view.MessageDialog;

public class AttentionActivity extends RMActivity{

	private GestureDetector gestureDetector;
	private boolean nightMode = false;
	/**
	 * Holds the mode styled in onCreate, copied from nightMode right after applyTheme has read the
	 * preference.
	 */
	private boolean nightModeApplied = false;

	MessageDialog shareDialog;

	private Button sinaButton;
	private Button weixinButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);

		this.gestureDetector = new GestureDetector(this, new SwipeBackListener(this));

		Button mReturnButton = (Button) findViewById(R.id.top_bar_button_return);
		mReturnButton.setOnClickListener(new AttentionBackListener(this));

		shareDialog = new MessageDialog(this, "");

		sinaButton = (Button) findViewById(R.id.bn_sina);
		weixinButton = (Button) findViewById(R.id.bn_weixin);

		// The buttons must be looked up before applyTheme runs, since it sets their backgrounds
		// and text colours and would otherwise dereference null fields.
		sinaButton.setOnClickListener(new SinaShareListener(this));
		weixinButton.setOnClickListener(new WeixinShareListener(this));

		applyTheme();
		// applyTheme is what sets nightMode from the preference, so this copy must follow it;
		// swapping the two lines would always store false.
		nightModeApplied = nightMode;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored; the event is always passed on to the normal dispatch
		// so buttons still get their clicks.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}


	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.zoom_out,
				R.anim.push_right_out);
	}

    /**
     * Reads the preference itself and restyles with no comparison against the previous value, so
     * every call sets the views to the current mode.
     */
    private void applyTheme() {
        nightMode = (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).getBoolean("nightMode", false);
        View mReturnButton = findViewById(R.id.top_bar_button_return);
        // Both branches set the same views (status bar, both theme labels, return button, both
        // share buttons, the vl_1 and vl_2 dividers, header bar, header text and main background),
        // so either mode fully overrides the other.
        if (nightMode) {
			AppUtils.setStatusBarColor(this, true,R.color.t_title_bg);
			((TextView) findViewById(R.id.theme_day_tv)).setTextColor(this.getResources().getColor(R.color.t_background_2b_tv_color_night));
			((TextView) findViewById(R.id.theme_night_tv)).setTextColor(this.getResources().getColor(R.color.t_background_2b_tv_color_night));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mReturnButton.setBackgroundResource(R.drawable.sh_return_background_night);
            } else {
                mReturnButton.setBackgroundResource(R.drawable.back_button_night);
            }

			sinaButton.setBackgroundResource(R.drawable.sl_theme_button_night);
			weixinButton.setBackgroundResource(R.drawable.sl_theme_button_night);
			// Night text uses a colour state list, so the label colour can follow the button
			// state; the day branch sets a single fixed white.
			sinaButton.setTextColor(getResources().getColorStateList(R.color.me_theme_b_night));
			weixinButton.setTextColor(getResources().getColorStateList(R.color.me_theme_b_night));

			findViewById(R.id.vl_1).setBackgroundResource(R.color.t_dvi_light_night);
			findViewById(R.id.vl_2).setBackgroundResource(R.color.t_dvi_light_night);
			findViewById(R.id.header_bar).setBackgroundResource(R.drawable.navigationbar_bkimage_nologo_night);
			TextView headerText = (TextView) findViewById(R.id.header_tv);
			headerText.setTextColor(Color.parseColor("#8a8a8a"));
			findViewById(R.id.ll_main).setBackgroundResource(R.color.t_background_2b);
        }else {
			AppUtils.setStatusBarColor(this, false,-1);
			((TextView) findViewById(R.id.theme_day_tv)).setTextColor(this.getResources().getColor(R.color.black));
			((TextView) findViewById(R.id.theme_night_tv)).setTextColor(this.getResources().getColor(R.color.black));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mReturnButton.setBackgroundResource(R.drawable.sh_return_background);
            } else {
                mReturnButton.setBackgroundResource(R.drawable.back_button);
            }

			sinaButton.setBackgroundResource(R.drawable.sl_theme_button);
			weixinButton.setBackgroundResource(R.drawable.sl_theme_button);
			sinaButton.setTextColor(getResources().getColor(R.color.white));
			weixinButton.setTextColor(getResources().getColor(R.color.white));


			findViewById(R.id.vl_1).setBackgroundResource(R.color.t_dvi_light);
			findViewById(R.id.vl_2).setBackgroundResource(R.color.t_dvi_light);

			findViewById(R.id.header_bar).setBackgroundResource(R.drawable.navigationbar_bkimage_nologo);
			TextView headerText = (TextView) findViewById(R.id.header_tv);
			headerText.setTextColor(Color.parseColor("#f8f8f8"));

			findViewById(R.id.ll_main).setBackgroundResource(R.color.t_white);
        }
    }

	public static String APP_ID = "YOUR_APP_ID";


	public static String DEFAULT_ZERO = "0";
	// Hex digits
	private final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String KEY_TITLE = "电话";
	public static String KEY_TITLE_ENCODED = "%E7%94%B5%E8%AF%9D";
}
