/*
 * Shows a day/night theme picker whose look follows the stored "nightMode" preference. onCreate
 * styles the screen through applyTheme and records the mode it found. It then checks the matching
 * radio button and only afterwards attaches the change listener, so the initial check is not
 * reported as a choice. On back, the activity returns RESULT_OK with a "needc" flag telling the
 * caller whether the mode now differs from the one at start.
 */
package com.jalvanex.ithome;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvanex.common.AppUtils;
import com.jalvanex.ithome.util.SwipeBackListener;

public class ThemeActivity extends RMActivity {
	private RadioGroup themeGroup;
	private RadioButton dayButton;
	private RadioButton nightButton;
	/**
	 * Swipe gestures go to a separate SwipeBackListener, fed from dispatchTouchEvent.
	 */
	private GestureDetector gd;
	/**
	 * nightMode mirrors the preference as of the latest applyTheme call; initialNightMode keeps
	 * the value seen when the screen opened.
	 */
	private boolean nightMode = false;
	private boolean initialNightMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		this.gd = new GestureDetector(this, new SwipeBackListener(this));
		((Button) findViewById(R.id.top_bar_button_return))
				.setOnClickListener(new ThemeReturnListener(this));
		this.themeGroup = ((RadioGroup) findViewById(R.id.rg_botnav));
		this.dayButton = ((RadioButton) findViewById(R.id.bn_day));
		this.nightButton = (RadioButton) findViewById(R.id.bn_night);
		// applyTheme must run before the copy below because it is what loads nightMode from
		// preferences; otherwise the starting value would stay false.
		applyTheme();
		this.initialNightMode = this.nightMode;
		if (this.nightMode)
			this.themeGroup.check(R.id.bn_night);
		else
			this.themeGroup.check(R.id.bn_day);
		this.themeGroup.setOnCheckedChangeListener(new ThemeCheckListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		this.gd.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// -1 is Activity.RESULT_OK. XOR makes needc true only if the mode changed: opening in day
		// and leaving in night gives false ^ true = true, while switching there and back gives
		// false.
		setResult(-1, getIntent().putExtra("needc",
				(this.initialNightMode ^ this.nightMode)));
		finish();
		overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
	}

	/**
	 * Re-reads the preference on each call, and both branches set the same views, including the
	 * labels marking which theme is in use. It can therefore switch the whole screen either way
	 * when called again.
	 */
	final void applyTheme() {
		this.nightMode = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("nightMode", false);
		View rb = findViewById(R.id.top_bar_button_return);
		if (this.nightMode) {
			AppUtils.setStatusBarTint(this, true, R.color.t_title_bg);
			((TextView) findViewById(R.id.theme_day_tv)).setTextColor(
					getResources().getColor(R.color.t_background_2b_tv_color_night));
			((TextView) findViewById(R.id.theme_night_tv)).setTextColor(
					getResources().getColor(R.color.t_background_2b_tv_color_night));
			this.dayButton
					.setBackgroundResource(R.drawable.sl_theme_button_night);
			this.nightButton
					.setBackgroundResource(R.drawable.sl_theme_button_night);
			this.dayButton.setTextColor(
					getResources().getColorStateList(R.color.me_theme_b_night));
			this.nightButton.setTextColor(
					getResources().getColorStateList(R.color.me_theme_b_night));
			// In night mode the night button is labelled as in use and the day button as
			// available; the day branch swaps the two labels.
			this.dayButton.setText("使用");
			this.nightButton.setText("使用中");
			// The return button uses a shaped background from API 21 and a bitmap background
			// before that.
			if (Build.VERSION.SDK_INT >= 21) {
				rb.setBackgroundResource(R.drawable.sh_return_background_night);
			} else {
				rb.setBackgroundResource(R.drawable.back_button_night);
			}
			findViewById(R.id.vl_1).setBackgroundResource(
					R.color.t_dvi_light_night);
			findViewById(R.id.vl_2).setBackgroundResource(
					R.color.t_dvi_light_night);
			findViewById(R.id.vr_1).setBackgroundResource(
					R.color.t_dvi_light_night);
			findViewById(R.id.vr_2).setBackgroundResource(
					R.color.t_dvi_light_night);
			findViewById(R.id.header_bar).setBackgroundResource(
					R.drawable.navigationbar_bkimage_nologo_night);
			((TextView) findViewById(R.id.header_tv)).setTextColor(Color
					.parseColor("#8a8a8a"));
			findViewById(R.id.ll_main).setBackgroundResource(
					R.color.t_background_2b);
		} else {
			AppUtils.setStatusBarTint(this, false, -1);
			((TextView) findViewById(R.id.theme_day_tv)).setTextColor(
					getResources().getColor(R.color.black));
			((TextView) findViewById(R.id.theme_night_tv)).setTextColor(
					getResources().getColor(R.color.black));
			this.dayButton.setBackgroundResource(R.drawable.sl_theme_button);
			this.nightButton.setBackgroundResource(R.drawable.sl_theme_button);
			this.dayButton.setTextColor(getResources().getColor(R.color.white));
			this.nightButton.setTextColor(getResources().getColor(R.color.white));
			this.dayButton.setText("使用中");
			this.nightButton.setText("使用");
			if (Build.VERSION.SDK_INT >= 21) {
				rb.setBackgroundResource(R.drawable.sh_return_background);
			} else {
				rb.setBackgroundResource(R.drawable.back_button);
			}
			findViewById(R.id.vl_1).setBackgroundResource(R.color.t_dvi_light);
			findViewById(R.id.vl_2).setBackgroundResource(R.color.t_dvi_light);
			findViewById(R.id.vr_1).setBackgroundResource(R.color.t_dvi_light);
			findViewById(R.id.vr_2).setBackgroundResource(R.color.t_dvi_light);
			findViewById(R.id.header_bar).setBackgroundResource(
					R.drawable.navigationbar_bkimage_nologo);
			((TextView) findViewById(R.id.header_tv)).setTextColor(Color
					.parseColor("#f8f8f8"));
			findViewById(R.id.ll_main).setBackgroundResource(R.color.t_white);
		}
	}



	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String CONFIG_ID = "YOUR_APP_ID";
	public static String EMPTY_MARKER = "0";
	public static String LABEL = "电话";
	public static String ENCODED_LABEL = "%E7%94%B5%E8%AF%9D";
}
