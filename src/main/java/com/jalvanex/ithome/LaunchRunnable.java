package com.jalvanex.ithome;

import android.content.Intent;

import com.jalvanex.ithome.ui.MainActivity;

/**
 * Posted by WelcomeActivity once its launch image has shown: opens the main frame and closes the
 * welcome page, so back does not return to it.
 */
public class LaunchRunnable implements Runnable {

	private final WelcomeActivity activity;

	public LaunchRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.overridePendingTransition(R.anim.push_right_in_push, R.anim.zoom_in_push);
		activity.finish();
	}
}
