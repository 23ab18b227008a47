/*
 * Builds a settings screen whose controls are loaded in onCreate from the default shared
 * preferences and from app-wide state, then handed to listener objects that each receive this
 * activity. applyNightMode restyles the views from the stored "nightMode" flag, and it can run
 * again later because it only touches fields and views set up in onCreate. onResume reports the
 * page start and recomputes the cache size text, and onPause reports the page end. A rightward
 * swipe or the back key closes the screen with the same exit animation.
 */
package com.jalvanex.ithome;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvanex.common.AppUtils;
import com.jalvanex.common.FileSizeUtil;
import com.jalvanex.ithome.util.AppUtil;
import com.jalvanex.ithome.util.PageStatistics;

import java.util.Date;

/**
 * Implements the gesture listener itself, so the detector built in onCreate reports flings to
 * onFling; the other callbacks only return false or do nothing.
 */
public class SettingsActivity extends RMActivity implements GestureDetector.OnGestureListener {

	public static final int REQUEST_CODE = 5;
	Handler handler;
	private LinearLayout rootLayout;
	private Button returnButton;
	private RadioGroup fontSizeGroup;
	private TextView versionText;
	private GestureDetector gestureDetector;
	private TextView cacheSizeText;
	private Date lastUpdate = new Date();

	@Override
	protected void onPause() {
		super.onPause();
		PageStatistics.onPageEnd(getApplicationContext(), this, "设置中心");
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageStatistics.onPageStart(getApplicationContext(), this, "设置中心");
		refreshCacheSize();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.lastUpdate.setTime(0);
		super.onCreate(savedInstanceState);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		setContentView(R.layout.activity_settings);
		this.rootLayout = ((LinearLayout) findViewById(R.id.settings));
		this.gestureDetector = new GestureDetector(this, this);
		this.handler = new SettingsHandler(this);
		this.returnButton = ((Button) findViewById(R.id.top_bar_button_return));
		this.returnButton
				.setOnClickListener(new ReturnClickListener5(this));
		// The stored size step maps 0 to medium, 1 to large and -1 to small; any other value
		// leaves no button checked.
		int fontSize = sp.getInt("fontSize", 0);
		this.fontSizeGroup = ((RadioGroup) findViewById(R.id.rpFontSize));
		if (fontSize == 0)
			this.fontSizeGroup.check(R.id.rbFontMedium);
		else if (fontSize == 1)
			this.fontSizeGroup.check(R.id.rbFontLarge);
		else if (fontSize == -1)
			this.fontSizeGroup.check(R.id.rbFontSmall);
		// The listener is attached after the initial check, so restoring the saved choice is not
		// reported as a user change; the toggles below follow the same order.
		this.fontSizeGroup
				.setOnCheckedChangeListener(new FontSizeListener(this));
		// The status style row is used only from API 19; below that the whole row is hidden and no
		// listener is set.
		if (Build.VERSION.SDK_INT >= 19) {
			// The preference holds the view id of the checked radio button itself, defaulting to
			// the pure style button, so it goes straight into check().
			int checkedId = sp.getInt(STATUS_STYLE_KEY, R.id.rb_pure);
			RadioGroup rg_status_style = ((RadioGroup) findViewById(R.id.rg_status_style));
			rg_status_style.check(checkedId);
			rg_status_style
					.setOnCheckedChangeListener(new StatusStyleListener(this));
		} else {
			findViewById(R.id.rl_status_style).setVisibility(View.GONE);
		}
		ToggleButton cbAutoDetectUpgrade = (ToggleButton) findViewById(R.id.tbAutoDetectUpgrade);
		cbAutoDetectUpgrade.setChecked(sp.getBoolean("autoDetectUpgrade",
				true));
		cbAutoDetectUpgrade
				.setOnCheckedChangeListener(new AutoUpgradeListener(this));
		// The tail option is shown only when a user is logged in; its toggle is on unless that
		// user's tail mode is 1.
		if (ItHomeApplication.getCurrentUser() != null) {
			findViewById(R.id.layoutShowTail).setVisibility(View.VISIBLE);
			ToggleButton tbShowTail = (ToggleButton) findViewById(R.id.tbShowTail);
			tbShowTail.setChecked(ItHomeApplication.getCurrentUser().getTailMode() != 1);
			tbShowTail
					.setOnCheckedChangeListener(new ShowTailListener(this));
		}
		ToggleButton cbSkipImageIn3G = (ToggleButton) findViewById(R.id.tbSkipImageIn3G);
		cbSkipImageIn3G.setChecked(sp
				.getBoolean("skipImageIn3G", false));
		cbSkipImageIn3G
				.setOnCheckedChangeListener(new SkipImageListener(this));
		ToggleButton cbPush = (ToggleButton) findViewById(R.id.tbPush);
		cbPush.setChecked(sp.getBoolean("push", true));
		cbPush.setOnCheckedChangeListener(new PushListener(this));
		// This toggle starts from AdManager.nightMode, while applyNightMode reads the stored
		// preference; its listener also receives the preferences object.
		ToggleButton cbNightMode = (ToggleButton) findViewById(R.id.tbNightMode);
		cbNightMode.setChecked(AdManager.nightMode);
		cbNightMode
				.setOnCheckedChangeListener(new NightModeListener(this, sp));
		this.cacheSizeText = ((TextView) findViewById(R.id.txtCleanCache));
		RelativeLayout rlCleanCache = (RelativeLayout) findViewById(R.id.layoutCleanCache);
		rlCleanCache
				.setOnClickListener(new CleanCacheClickListener(this));
		RelativeLayout rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_update.setOnClickListener(new UpdateClickListener(this));
		RelativeLayout rl_fb = (RelativeLayout) findViewById(R.id.layoutFeedback);
		rl_fb.setOnClickListener(new FeedbackClickListener(this));
		RelativeLayout rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_about.setOnClickListener(new AboutClickListener(this));
		// From Lollipop, the four clickable rows get the shaped settings background with 8dp
		// vertical and 1dp horizontal padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int p_v = (int) AppUtils.dpToPx(this, 8f);
			int p_h = (int) AppUtils.dpToPx(this, 1f);
			rlCleanCache.setBackgroundResource(R.drawable.sh_settings_button);
			rlCleanCache.setPadding(p_h, p_v, p_h, p_v);
			rl_update.setBackgroundResource(R.drawable.sh_settings_button);
			rl_update.setPadding(p_h, p_v, p_h, p_v);
			rl_fb.setBackgroundResource(R.drawable.sh_settings_button);
			rl_fb.setPadding(p_h, p_v, p_h, p_v);
			rl_about.setBackgroundResource(R.drawable.sh_settings_button);
			rl_about.setPadding(p_h, p_v, p_h, p_v);
		}
		this.versionText = ((TextView) findViewById(R.id.txtVersion));
		this.versionText.setText("v" + AppUtil.getVersionName(this));
		// Runs last, after rootLayout, returnButton and fontSizeGroup, which it reads, have been
		// assigned.
		applyNightMode();
	}

	/**
	 * The night branch sets the status bar, backgrounds, toggle tracks, font-size radio icons and
	 * row arrows. The day branch resets only the status bar, root background, return button,
	 * header and theme color.
	 */
	public void applyNightMode() {
		boolean nightMode = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("nightMode", false);
		if (nightMode) {
			AppUtils.setStatusBarTint(this, true, R.color.t_title_bg);
			this.rootLayout.setBackgroundResource(R.color.t_background_2b);
			if (Build.VERSION.SDK_INT >= 21) {
				this.returnButton
						.setBackgroundResource(R.drawable.sh_return_background_night);
			} else {
				this.returnButton
						.setBackgroundResource(R.drawable.back_button_night);
			}
			findViewById(R.id.header_bar).setBackgroundResource(
					R.drawable.navigationbar_bkimage_nologo_night);
			AppUtil.applyThemeColor(rootLayout, getResources().getColor(R.color.night));
			findViewById(R.id.tbPush).setBackgroundResource(
					R.drawable.ic_toggle_bg_night);
			findViewById(R.id.tbAutoDetectUpgrade).setBackgroundResource(
					R.drawable.ic_toggle_bg_night);
			findViewById(R.id.tbNightMode).setBackgroundResource(
					R.drawable.ic_toggle_bg_night);
			findViewById(R.id.tbSkipImageIn3G).setBackgroundResource(
					R.drawable.ic_toggle_bg_night);
			// Every child of the font-size group is cast to RadioButton, so the group must hold
			// only radio buttons; each child gets a 20dp night icon on its left.
			int n = this.fontSizeGroup.getChildCount();
			for (int i = 0; i < n; i++) {
				((RadioButton) this.fontSizeGroup.getChildAt(i))
						.setCompoundDrawables(
								loadScaledDrawable(
										R.drawable.sl_settings_fontsize_radiobutton_night,
										20f), null, null, null);
			}
			findViewById(R.id.a1).setBackgroundResource(
					R.drawable.settings_arrow_night);
			findViewById(R.id.a2).setBackgroundResource(
					R.drawable.settings_arrow_night);
			// Only below API 21 do the list rows get night backgrounds; on newer versions they
			// keep the shaped background set in onCreate.
			if (Build.VERSION.SDK_INT < 21) {
				findViewById(R.id.layoutCleanCache).setBackgroundResource(
						R.drawable.sl_me_list_night);
				findViewById(R.id.rl_update).setBackgroundResource(
						R.drawable.sl_me_list_night);
				findViewById(R.id.layoutFeedback).setBackgroundResource(
						R.drawable.sl_me_list_night);
				findViewById(R.id.rl_about).setBackgroundResource(
						R.drawable.sl_me_list_night);
			}
		} else {
			AppUtils.setStatusBarTint(this, false, -1);
			this.rootLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
			if (Build.VERSION.SDK_INT >= 21) {
				this.returnButton
						.setBackgroundResource(R.drawable.sh_return_background);
			} else {
				this.returnButton
						.setBackgroundResource(R.drawable.back_button);
			}
			findViewById(R.id.header_bar).setBackgroundResource(
					R.drawable.navigationbar_bkimage_nologo);
			AppUtil.applyThemeColor(rootLayout, getResources().getColor(R.color.day));
		}
	}

	/**
	 * Gives the drawable square bounds of dp converted to pixels; setCompoundDrawables draws with
	 * the drawable's own bounds, so without setBounds the icon would have no size.
	 */
	private final Drawable loadScaledDrawable(int resId, float dp) {
		Drawable d = getResources().getDrawable(resId);
		int px = (int) AppUtils.dpToPx(this, dp);
		d.setBounds(0, 0, px, px);
		return d;
	}

	/**
	 * If measuring the cache directory throws, f stays 0 and the text falls back to "0K", the same
	 * label as an empty cache. Because onResume calls this, the figure updates each time the
	 * screen comes back.
	 */
	final void refreshCacheSize() {
		long f = 0L;
		try {
			f = FileSizeUtil.getDirSize(getCacheDir());
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		String ft = f > 0L ? FileSizeUtil.formatSize(f) : "0K";
		this.cacheSizeText.setText(ft);
	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition must come right after finish() to replace the default exit
		// animation with the zoom and slide-right pair.
		finish();
		overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
	}

	/**
	 * Every touch goes to the gesture detector first, so swipes are caught even over child views
	 * that consume the touch; the normal dispatch result is still returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		this.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Distances are start minus end, so a finger moving right gives a negative distanceX.
		// Example: from (300,200) to (500,230) gives -200 and -30, a ratio of about 6.7, so the
		// page closes. A fling with no vertical movement divides by zero and yields an infinite
		// ratio that also passes.
		float distanceX = e1.getX() - e2.getX();
		float distanceY = e1.getY() - e2.getY();
		float val = distanceX / distanceY;
		// a mostly horizontal swipe to the right closes the page
		if ((val > 3.0F || val < -3.0F) && (distanceX < -100.0F)) {
			finish();
			overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
		}
		// The fling is reported as consumed whether or not the page closed.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}



	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String CONFIG_ID = "YOUR_APP_ID";
	public static String EMPTY_MARKER = "0";
	public static String LABEL = "电话";
	public static String ENCODED_LABEL = "%E7%94%B5%E8%AF%9D";
	/**
	 * Preference key under which onCreate reads the checked status style button id.
	 */
	public static String STATUS_STYLE_KEY = "0x030";
	public static String FALLBACK_KEY = "0x030defau";
}
