/*
 * Shows the detail page for one gold-coin task, chosen by the integer "type" intent extra. For the
 * four daily tasks it inflates a shared detail layout and takes that task's entry from the
 * logged-in user's gold info list. It then inserts a task-specific layout into the gold_con
 * container and fills in the reward line and the finished state. The advanced task instead loads
 * its own complete layout. Night mode comes from the "nightMode" default preference and is applied
 * in two places: inflateTaskLayout restyles each inserted layout, and applyNightMode restyles the
 * page last, once every view it touches exists.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.managers.UserManager2;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.GoldTaskInfo;
import com.jalvanex.ithome.helpers.ThemeHelper;

import java.util.List;

public class GoldTaskDetailActivity extends BaseToolBarActivity {

	/**
	 * Task kind from the intent, compared against GoldTaskActivity's TYPE_ constants; -1 means no
	 * extra was supplied.
	 */
	private int type;
	/**
	 * The user's task entries, read by fixed index: 0 for reading, 1 for commenting, 2 for sharing
	 * and 3 for the ad task.
	 */
	private List<GoldTaskInfo> goldTasks;
	private ImageView icon;
	private TextView tv;
	private TextView tv1;
	private TextView tv2;
	private ImageView icon2;
	private TextView tv3;
	private RelativeLayout ll1;
	private TextView tv7;
	/**
	 * True only when the selected task's count exactly equals its total.
	 */
	private boolean isTaskFinish;
	private GoldTaskInfo goldTask;
	private ImageView finishIcon;
	/**
	 * Both inflateTaskLayout and applyNightMode overwrite this from preferences.
	 */
	private boolean nightMode;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);

		setToolbarTitle("任务详情");

		// Without a type extra the activity closes at once, before any layout is inflated or any
		// view is read.
		type = getIntent().getIntExtra("type", -1);
		if (-1 == type) {
			finish();
			return;
		}

		// Every cached view below comes from this layout, so for the advanced task these fields
		// stay null and later code must check the type before using them.
		if (type != GoldTaskActivity.TYPE_ADVANCE) {
			inflateContentLayout(R.layout.activity_gold_task_detail);

			goldTasks = UserManager2.getInstance().getUserInfo().getGoldInfo();

			icon = ((ImageView) findViewById(R.id.gold_icon));
			tv = ((TextView) findViewById(R.id.gold_tv));
			tv1 = ((TextView) findViewById(R.id.tv_1));
			tv2 = ((TextView) findViewById(R.id.tv_2));
			icon2 = ((ImageView) findViewById(R.id.gold_icon2));
			tv3 = ((TextView) findViewById(R.id.gold_tv3));
			tv7 = ((TextView) findViewById(R.id.gold_tv2));
			finishIcon = (ImageView) findViewById(R.id.gold_finish);
			ll1 = (RelativeLayout) findViewById(R.id.gold_con);

		}


		switch (type) {
			case GoldTaskActivity.TYPE_READ_ARTICLE: {
				icon.setImageResource(R.drawable.gold_read);
				tv.setText("阅读文章");
				// The four daily branches differ only in icon, texts, list index and inserted
				// layout.
				goldTask = goldTasks.get(0);
				// Completion is decided by exact equality: count 3 with total 3 shows the task as
				// finished, while count 2 with total 3 does not.
				isTaskFinish = goldTask.getCount() == goldTask.getTotal() ? true : false;
				tv2.setText("任务性质：每日阅读三篇文章");

				// ll1 is looked up above, so inflateTaskLayout can use it as the parent for layout
				// parameters.
				View taskLayout = inflateTaskLayout(R.layout.activity_goldtaskdetails_read);

				int mainColorAccent = ThemeHelper.getInstance().getColorAccent();
				// Every inserted task layout must contain a red1 view, which is tinted with the
				// theme's accent color.
				taskLayout.findViewById(R.id.red1).setBackgroundColor(mainColorAccent);
				// The layout is attached here because inflateTaskLayout returns it without adding
				// it to any parent.
				ll1.addView(taskLayout);
				break;
			}
			case GoldTaskActivity.TYPE_COMMENT: {
				icon.setImageResource(R.drawable.gold_comment);
				tv.setText("跟贴评论");
				goldTask = goldTasks.get(1);
				isTaskFinish = goldTask.getCount() == goldTask.getTotal() ? true : false;
				tv2.setText("任务性质：每日跟贴评论两次");

				View taskLayout = inflateTaskLayout(R.layout.activity_goldtaskdetails_comment);

				int mainColorAccent = ThemeHelper.getInstance().getColorAccent();
				taskLayout.findViewById(R.id.red1).setBackgroundColor(mainColorAccent);
				ll1.addView(taskLayout);
				break;
			}
			case GoldTaskActivity.TYPE_SHARE: {
				icon.setImageResource(R.drawable.gold_share);
				tv.setText("分享");
				goldTask = goldTasks.get(2);
				isTaskFinish = goldTask.getCount() == goldTask.getTotal() ? true : false;
				tv2.setText("任务性质：每日分享一篇文章给好友");

				View taskLayout = inflateTaskLayout(R.layout.activity_goldtaskdetails_share);

				int mainColorAccent = ThemeHelper.getInstance().getColorAccent();
				taskLayout.findViewById(R.id.red1).setBackgroundColor(mainColorAccent);
				ll1.addView(taskLayout);
				break;
			}
			case GoldTaskActivity.TYPE_WATCH_AD: {
				icon.setImageResource(R.drawable.gold_adshow);
				tv.setText("看广告");
				goldTask = goldTasks.get(3);
				isTaskFinish = goldTask.getCount() == goldTask.getTotal() ? true : false;
				tv2.setText("任务性质：每日点击一次广告");

				View taskLayout = inflateTaskLayout(R.layout.activity_goldtaskdetails_adshow);

				int mainColorAccent = ThemeHelper.getInstance().getColorAccent();
				taskLayout.findViewById(R.id.red1).setBackgroundColor(mainColorAccent);
				ll1.addView(taskLayout);
				break;
			}
			case GoldTaskActivity.TYPE_ADVANCE: {
				// The advanced task replaces the whole content with one layout that already holds
				// its sections, so no task layout is inserted and no list entry is read.
				inflateContentLayout(R.layout.activity_goldtaskdetails_advanced);

				int mainColorAccent = ThemeHelper.getInstance().getColorAccent();
				findViewById(R.id.red1).setBackgroundColor(mainColorAccent);
				findViewById(R.id.red2).setBackgroundColor(mainColorAccent);
				break;
			}
		}

		// This relies on one of the four daily cases having set goldTask and isTaskFinish.
		if (type != GoldTaskActivity.TYPE_ADVANCE){
			// Reward line is the total times the coins per completion; for example, total 3 and 10
			// coins gives "3 X 10 金币".
			tv3.setText(goldTask.getTotal() + " X " + goldTask.getCoins() + " 金币");
			if (isTaskFinish) {
				tv1.setText("你已经获得该任务的奖励了");
				finishIcon.setVisibility(View.VISIBLE);
			} else {
				tv1.setText("今天你还没获得这个任务奖励呢");
				finishIcon.setVisibility(View.GONE);
			}
		}


		// Runs last because it restyles views from the detail layout, the inserted layout or the
		// advanced layout, and these exist only after the steps above.
		applyNightMode();
	}

	@SuppressLint("NewApi")
	private View inflateTaskLayout(int res) {
		// ll1 serves only as the parent for layout parameters; attachToRoot is false, so the
		// caller adds the result.
		ViewGroup parent = (ViewGroup) ll1;
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup taskLayout = (ViewGroup) inflater.inflate(res, parent, false);

		// Night mode is read again here instead of from the field, because applyNightMode has not
		// yet run when this is called.
		nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("nightMode", false);
		if (nightMode){
			taskLayout.setBackgroundResource(R.color.t_background_2b);


			taskLayout.findViewById(R.id.red1).setBackgroundColor(ThemeHelper.getInstance().getIthomeRedColor(getApplicationContext()));
			((TextView) taskLayout.findViewById(R.id.title1)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));

			taskLayout.findViewById(R.id.line1).setBackgroundColor(Color.parseColor("#3c3c3c"));
			// Children tagged "t" are texts, children tagged "i" are icons
			ViewGroup taskItems = (ViewGroup) taskLayout.getChildAt(2);
			for (int i = 0; i < taskItems.getChildCount(); i++) {
				View child = taskItems.getChildAt(i);
				if ("t".equals(child.getTag())){
					((TextView) child).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
				} else if ("i".equals(child.getTag())){
					// ImageView.getColorFilter exists from API 16, which is why the version check
					// and the NewApi suppression are needed. Below that level the tint is always
					// applied; from 16 up it is applied only when no filter is set yet.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						if (((ImageView) child).getColorFilter() == null) {
							((ImageView) child).setColorFilter(Color.parseColor("#a7a7a7"), android.graphics.PorterDuff.Mode.MULTIPLY);
						}
					} else {
						((ImageView) child).setColorFilter(Color.parseColor("#a7a7a7"), android.graphics.PorterDuff.Mode.MULTIPLY);
					}
				}
			}

		}

		return taskLayout;
	}



	@SuppressLint("NewApi")
	private void applyNightMode() {
		// Uses the same preference key as inflateTaskLayout, so the inserted layout and the rest
		// of the page switch together.
		nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("nightMode", false);
		if (nightMode) {
			// ll_main, gold_title and line1 to line3 are looked up by id for every type, so both
			// the detail layout and the advanced layout must define them.
			findViewById(R.id.ll_main).setBackgroundColor(Color.parseColor("#1f1f1f"));
			findViewById(R.id.gold_title).setBackgroundResource(R.color.t_background_2b);

			findViewById(R.id.line1).setBackgroundColor(Color.parseColor("#3c3c3c"));
			findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#3c3c3c"));
			findViewById(R.id.line3).setBackgroundColor(Color.parseColor("#3c3c3c"));

			// The views cached in initialize are valid only for the daily tasks; the advanced
			// branch looks up its views by id instead.
			if (type != GoldTaskActivity.TYPE_ADVANCE){
				// Uses the same API 16 check as inflateTaskLayout.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					if (icon.getColorFilter() == null) {
						icon.setColorFilter(Color.parseColor("#a7a7a7"), android.graphics.PorterDuff.Mode.MULTIPLY);
					}
				} else {
					icon.setColorFilter(Color.parseColor("#a7a7a7"), android.graphics.PorterDuff.Mode.MULTIPLY);
				}
				tv.setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
				tv7.setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
				tv2.setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
				icon2.setImageResource(R.drawable.gold_icon_night);
				tv3.setTextColor(getResources().getColor(R.color.gold_yellow_night));
				finishIcon.setImageResource(R.drawable.gold_finish_night);

			} else {//高级任务
				//內容布局处理
				int mainColorAccent = ThemeHelper.getInstance().getIthomeRedColor(getApplicationContext());
				// The switch in initialize has already set red1 and red2 to the accent color, so
				// in night mode this red replaces it.
				findViewById(R.id.red1).setBackgroundColor(mainColorAccent);
				findViewById(R.id.red2).setBackgroundColor(mainColorAccent);

				((TextView) findViewById(R.id.title1)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
				((TextView) findViewById(R.id.title2)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));

				// gold_con here is the advanced layout's own container, not the ll1 field, which
				// stays null for this type.
				findViewById(R.id.gold_con).setBackgroundResource(R.color.t_background_2b);
				findViewById(R.id.line4).setBackgroundColor(Color.parseColor("#3c3c3c"));


				((TextView) findViewById(R.id.tv_2)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));

				((TextView) findViewById(R.id.gold_tv2)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
				((TextView) findViewById(R.id.gold_tv3)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
				((TextView) findViewById(R.id.gold_tv5)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
				((TextView) findViewById(R.id.gold_tv7)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));

				((TextView) findViewById(R.id.gold_tv4)).setTextColor(getResources().getColor(R.color.gold_yellow_night));
				((TextView) findViewById(R.id.gold_tv6)).setTextColor(getResources().getColor(R.color.gold_yellow_night));
				((TextView) findViewById(R.id.gold_tv8)).setTextColor(getResources().getColor(R.color.gold_yellow_night));

				((ImageView) findViewById(R.id.gold_icon2)).setImageResource(R.drawable.gold_icon_night);
				((ImageView) findViewById(R.id.gold_icon3)).setImageResource(R.drawable.gold_icon_night);
				((ImageView) findViewById(R.id.gold_icon4)).setImageResource(R.drawable.gold_icon_night);
				((TextView) findViewById(R.id.tv_3)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));

			}
		}
	}
}
