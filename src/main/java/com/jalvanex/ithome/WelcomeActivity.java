/*
 * Shows the splash layout, swaps its image to the night variants when the stored nightMode
 * preference is true, and on each resume schedules a LaunchRunnable on the main thread after a
 * short delay. Back presses are ignored while it is shown.
 */
package com.jalvanex.ithome;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

/**
 * 启动页
 */

public class WelcomeActivity extends RMActivity {
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String idNumber = "204046330839890";
	public static String defaultFlag = "0";
	public static String phoneLabel = "\u7535\u8bdd";
	public static String encodedPhoneLabel = "%E7%94%B5%E8%AF%9D";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// The application-wide default preferences are read, and a missing nightMode key counts as
		// false, so the day image from the layout stays.
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if(sp.getBoolean("nightMode",false)){
			ImageView iv= (ImageView) findViewById(R.id.iv_wel);
			iv.setBackgroundResource(R.color.main_theme_night);
			iv.setImageResource(R.drawable.splash_night);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Handler() binds to the calling thread's looper, which is the main thread in onResume.
		// The delay is 600 ms when Build.MANUFACTURER equals the listed maker name in any letter
		// case, otherwise 450 ms.
		new Handler().postDelayed(new LaunchRunnable(this), Build.MANUFACTURER.equalsIgnoreCase("Meizu")?600:450);
	}

	/**
	 * Because super is not called, the back key never finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		//空方法
	}
}
