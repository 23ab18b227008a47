/*
 * Shows the signed-in user's gold task page: three daily totals, a status strip and count for the
 * read, comment and share tasks, an ad row, and one of two login-streak label groups. onCreate
 * sends a visitor without a user to UserCenterAcitvity. Otherwise it binds the views and either
 * starts a ReportTask to fetch task data or renders the application's cached tasks through
 * loadTaskData. Rendering is always posted through the static handler, so it runs later on the
 * main thread. applyNightMode restyles the page only when the stored "nightMode" preference
 * differs from the mode last applied, and a rightward fling closes the page like the return
 * button.
 */
package com.jalvanex.ithome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvanex.common.AppUtils;
import com.jalvanex.common.StringUtils;
import com.jalvanex.ithome.util.AdConfig;
import com.jalvanex.ithome.util.ReportTask;
import com.jalvanex.ithome.util.StatisticsUtils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;

public class GoldTaskActivity extends RMActivity {

	/**
	 * login1Text to login7Text form two groups that loadTaskData shows in turn: 1–2 visible with
	 * 3–7 gone, or the reverse, chosen by task entry 5.
	 */
	private TextView login4Text;
	TextView login5Text;
	private TextView login6Text;
	TextView login7Text;
	/** 手势Motion对象 */
	private GestureDetector gestureDetector;

	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4, TYPE_FIVE = 5;
	/** handler */
	private static MessageHandler handler;
	private static final int MSG_RUN_DELAYED = 23;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a current user the page never inflates its layout; it closes itself and opens
		// the user center with the same slide-in animation pair used elsewhere.
		if (ItHomeApplication.getCurrentUser() == null) {
			finish();
			startActivity(new Intent(this, UserCenterAcitvity.class));
			overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
		} else {
			setContentView(R.layout.activity_goldtask);
			gestureDetector = new GestureDetector(this, new GestureListener());

			// The handler is created here on the main thread, so its no-argument Handler
			// constructor binds it to the main looper. refreshViewsAsync and loadTaskData post
			// through this static field, and each onCreate replaces it.
			handler = new MessageHandler(this);
			Button refreshButton = (Button) findViewById(R.id.top_bar_button_return);
			// On API 21 and later the return button gets a different background drawable, and
			// applyNightMode repeats this choice for its night drawable.
			if (Build.VERSION.SDK_INT >= 21) {
				refreshButton.setBackgroundResource(R.drawable.sh_return_background);
			}
			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
				}
			});

			loadingLayout = (LinearLayout) this.findViewById(R.id.layoutLoading);
			errorLayout = (LinearLayout) this.findViewById(R.id.layoutCannotLoad);

			goldDay1Text = (TextView) this.findViewById(R.id.gold_day_tv1);
			goldDay2Text = (TextView) this.findViewById(R.id.gold_day_tv2);
			goldDay3Text = (TextView) this.findViewById(R.id.gold_day_tv3);

			readCountText = (TextView) this.findViewById(R.id.gold_read_count);
			commentCountText = (TextView) this.findViewById(R.id.gold_comment_count);
			shareCountText = (TextView) this.findViewById(R.id.gold_share_count);
			adShowCountText = (TextView) this.findViewById(R.id.gold_adshow_count);

			login1Text = (TextView) this.findViewById(R.id.gold_login1);
			login2Text = (TextView) this.findViewById(R.id.gold_login2);
			login3Text = (TextView) this.findViewById(R.id.gold_login3);
			login4Text = (TextView) this.findViewById(R.id.gold_login4);
			login5Text = (TextView) this.findViewById(R.id.gold_login5);
			login6Text = (TextView) this.findViewById(R.id.gold_login6);
			login7Text = (TextView) this.findViewById(R.id.gold_login7);

			// With no task data yet the loading layout is shown while ReportTask runs with the
			// arguments "0" and ""; cached data is rendered at once instead.
			if (ItHomeApplication.getCurrentUser().getTaskData() == null) {
				loadingLayout.setVisibility(View.VISIBLE);
				new ReportTask(this).execute("0", "");
			} else {
				loadTaskData();
			}
			// This must come after loadingLayout and errorLayout are assigned, because the night
			// branch restyles both of them.
			applyNightMode();
		}
	}

	@SuppressLint("NewApi")
	public void applyNightMode() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		try {
			// nightMode holds the mode last applied and starts false, so the first call in day
			// mode changes nothing and the layout's own day styling stays. Repeat calls with an
			// unchanged preference are no-ops.
			if (pref.getBoolean("nightMode", false) != nightMode) {
				nightMode = pref.getBoolean("nightMode", false);
				View refreshButton = findViewById(R.id.top_bar_button_return);
				if (nightMode) {
					AppUtils.setStatusBarColor(this, true, R.color.t_title_bg);
					refreshButton.setBackgroundResource(R.drawable.back_button_night);
					findViewById(R.id.header_bar).setBackgroundResource(R.drawable.navigationbar_bkimage_nologo_night);
					// On API 21 and later this replaces the night background set just above with
					// the ripple-capable variant.
					if (Build.VERSION.SDK_INT >= 21) {
						refreshButton.setBackgroundResource(R.drawable.sh_return_background_night);
					}
					findViewById(R.id.ll_h).setBackgroundColor(Color.parseColor(NIGHT_BOTTOM_COLOR));
					((TextView)findViewById(R.id.header_tv)).setTextColor(Color.parseColor(NIGHT_BOTTOM_TEXT_COLOR));

					((TextView)findViewById(R.id.gold_day_tv1)).setTextColor(getResources().getColor(R.color.gold_yellow_night));
					((TextView)findViewById(R.id.gold_day_tv2)).setTextColor(Color.parseColor("#cccccc"));
					((TextView)findViewById(R.id.gold_day_tv3)).setTextColor(Color.parseColor("#cccccc"));
					findViewById(R.id.red1).setBackgroundResource(R.color.main_theme_night);
					findViewById(R.id.red2).setBackgroundResource(R.color.main_theme_night);
					findViewById(R.id.red3).setBackgroundResource(R.color.main_theme_night);
					((TextView)findViewById(R.id.title1)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
					((TextView)findViewById(R.id.title2)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
					((TextView)findViewById(R.id.title3)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
					// Only children of sv_1 tagged "line" are recoloured as separators; every
					// other child keeps its styling.
					ViewGroup vg1 = (ViewGroup)findViewById(R.id.sv_1);
					for (int i1=0;i1<vg1.getChildCount();i1++) {
						View tempV =vg1.getChildAt(i1);
						if ("line".equals(tempV.getTag()))
							tempV.setBackgroundColor(Color.parseColor(NIGHT_LINE_COLOR));
					}

					((TextView)findViewById(R.id.gold_login1)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
					((TextView)findViewById(R.id.gold_login3)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
					((TextView)findViewById(R.id.gold_login4)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
					((TextView)findViewById(R.id.gold_login6)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
					((TextView)findViewById(R.id.gold_getMore1)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
					((TextView)findViewById(R.id.gold_getMore4)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
					findViewById(R.id.gold_login2).setBackgroundResource(R.drawable.gold_login_count_bg_night);
					findViewById(R.id.gold_login5).setBackgroundResource(R.drawable.gold_login_count_bg_night);
					((TextView)findViewById(R.id.gold_login2)).setTextColor(Color.parseColor("#cccccc"));
					((TextView)findViewById(R.id.gold_login5)).setTextColor(Color.parseColor("#cccccc"));
					((TextView)findViewById(R.id.gold_login7)).setTextColor(getResources().getColor(R.color.gold_yellow_night));
					((ImageView)findViewById(R.id.gold_login8)).setImageResource(R.drawable.gold_icon_night);
					((TextView)findViewById(R.id.gold_getMore2)).setTextColor(getResources().getColor(R.color.gold_yellow_night));
					((ImageView)findViewById(R.id.gold_getMore3)).setImageResource(R.drawable.gold_icon_night);
					((TextView)findViewById(R.id.gold_getMore5)).setTextColor(getResources().getColor(R.color.gold_yellow_night));
					((ImageView)findViewById(R.id.gold_getMore6)).setImageResource(R.drawable.gold_icon_night);
					findViewById(R.id.gold_advanced_arrow).setBackgroundResource(R.drawable.me_arrow_night);
					findViewById(R.id.gold_advanced_arrow2).setBackgroundResource(R.drawable.me_arrow_night);
					findViewById(R.id.gold_advanced).setBackgroundResource(R.drawable.sl_me_list_night);
					findViewById(R.id.gold_getMore).setBackgroundResource(R.drawable.sl_me_list_night);

					findViewById(R.id.ll_main).setBackgroundResource(R.color.t_background_2b);
					findViewById(R.id.me_line_padding1).setBackgroundColor(Color.parseColor("#1f1f1f"));
					findViewById(R.id.me_line_padding2).setBackgroundColor(Color.parseColor("#1f1f1f"));
					loadingLayout.setBackgroundResource(R.color.t_background_2b);
					errorLayout.setBackgroundResource(R.color.t_background_2b);
					findViewById(R.id.btnRefresh).setBackgroundResource(R.drawable.refresh_button_bg_night);
					((ProgressBar)findViewById(R.id.pb_loading)).setIndeterminateDrawable(getResources().getDrawable(R.drawable.pro_loading_night));
					findViewById(R.id.ll_loading).setBackgroundResource(R.drawable.dialog_loading_logo_night);
				}
				// These four task rows are restyled on every mode change, in both directions,
				// because applyItemTheme has a branch for day mode as well as night mode.
				applyItemTheme((ViewGroup) findViewById(R.id.gold_read));
				applyItemTheme((ViewGroup) findViewById(R.id.gold_adshow));
				applyItemTheme((ViewGroup) findViewById(R.id.gold_comment));
				applyItemTheme((ViewGroup) findViewById(R.id.gold_share));
			}
		} catch (Exception ex) {
			// Any failure partway through leaves the views styled so far as they are. nightMode
			// was already updated at the top, so a later call with the same preference will not
			// try again.
			ex.printStackTrace();
		}
	}

	/**
	 * Expects each task row to have a LinearLayout at child 0 (icon at 0, title at 1, optional
	 * counter TextView at 2), the count TextView at 1, the coin ImageView at 2 and the arrow view
	 * at 3. A row with a different shape throws a ClassCastException inside the try, and the
	 * remaining styling for that row is skipped.
	 */
	@SuppressLint("NewApi")
	private void applyItemTheme(ViewGroup vg) {
		try {
			LinearLayout ll_t = (LinearLayout) vg.getChildAt(0);
			ImageView imgLeftIcon = (ImageView) ll_t.getChildAt(0);
			TextView tvTitle = (TextView) ll_t.getChildAt(1);
			ImageView imgRedpoint = (ImageView) vg.getChildAt(2);
			TextView tvCount = (TextView) vg.getChildAt(1);
			View v = vg.getChildAt(3);
			if (nightMode) {
				// getColorFilter exists only from API 16, so only there is the multiply tint
				// applied once and skipped when a filter is already set; older versions always set
				// it.
				if (Build.VERSION.SDK_INT >= 16) {
					if (imgLeftIcon.getColorFilter() == null) {
						imgLeftIcon.setColorFilter(Color.parseColor(NIGHT_GRAY_COLOR), PorterDuff.Mode.MULTIPLY);
					}
				} else {
					imgLeftIcon.setColorFilter(Color.parseColor(NIGHT_GRAY_COLOR), PorterDuff.Mode.MULTIPLY);
				}
				tvTitle.setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
				tvCount.setTextColor(getResources().getColor(R.color.gold_yellow_night));
				imgRedpoint.setImageResource(R.drawable.gold_icon_night);
				v.setBackgroundResource(R.drawable.me_arrow_night);
				vg.setBackgroundResource(R.drawable.sl_me_list_night);
				// The counter badge is restyled only when the row's header really has a third
				// child that is a TextView.
				if (ll_t.getChildCount() == 3 && ll_t.getChildAt(2) instanceof TextView) {
					TextView tvChildCount = ((TextView) (ll_t.getChildAt(2)));
					tvChildCount.setTextColor(Color.parseColor("#a4a4a4"));
					tvChildCount.setBackgroundResource(R.drawable.me_count_bg_night);
				}
			} else {
				if (Build.VERSION.SDK_INT >= 16) {
					if (imgLeftIcon.getColorFilter() != null) {
						imgLeftIcon.clearColorFilter();
					}
				} else {
					imgLeftIcon.clearColorFilter();
				}
				tvTitle.setTextColor(getResources().getColor(R.color.black));
				v.setBackgroundResource(R.drawable.me_arrow);
				vg.setBackgroundResource(R.drawable.sl_me_list);
				if (ll_t.getChildCount() == 3 && ll_t.getChildAt(2) instanceof TextView) {
					TextView tvChildCount = ((TextView) (ll_t.getChildAt(2)));
					tvChildCount.setTextColor(getResources().getColor(R.color.white));
					tvChildCount.setBackgroundResource(R.drawable.me_count_bg);
				}

			}
			vg.clearFocus();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Page-start and page-end statistics use the same page label, so each visible period is
	 * reported as one matched pair.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onPageStart(getApplicationContext(), this, "任务列表");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.onPageEnd(getApplicationContext(), this, "任务列表");
	}

	/**
	 * Back closes the page with the same zoom-out and slide-right transition as the return button,
	 * not the default animation.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
	}

	/**
	 * Every touch is fed to the gesture detector before normal dispatch, so a fling is seen even
	 * when a child view consumes the touch; the super result is returned unchanged, so child
	 * handling is unaffected.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 线程处理对象
	 */
	@SuppressLint("NewApi")
	private static class MessageHandler extends Handler {

		public MessageHandler(Context context) {
		}

		/**
		 * 处理需要同步执行的事件
		 */
		@Override
		public void handleMessage(Message msg) {
			int message = msg.what;
			super.handleMessage(msg);
		}
	};

	/**
	 * 手势对象，右滑关闭页面
	 */
	private class GestureListener implements GestureDetector.OnGestureListener {

		/**
		 * 手势对象
		 */
		public GestureListener() {
		}

		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {
		}

		/**
		 * Closes the page only when the finger moves right by more than 100 px and the horizontal
		 * travel is over three times the vertical travel. For example, x 50→300 and y 200→240 give
		 * temp −250 and ratio 6.25, so the page closes. A leftward fling never closes it. True is
		 * returned in every case.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float f1 = 3.0F;
			float temp = e1.getX() - e2.getX();
			float ratio = temp / (e1.getY() - e2.getY());
			if ((ratio > f1 || ratio < -f1) && !(temp > 100.0F) && temp < -100.0F) {
				finish();
				overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
			}
			return true;
		}
	}

	/**
	 * 运行任务
	 * 
	 * @param context
	 *            上下文对象
	 * @param code
	 *            任务代码
	 */
	public static void runDelayed(Context context, final String code) {
		if (!StringUtils.isEmpty(code)) {
			MainFrameActivity.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 400);
		}
	}

	/** 金币任务数据 */
	List<AdConfig> goldTasks;
	private boolean pendingFlag;
	/** 黑夜模式 */
	private boolean nightMode = false;
	/** 黑夜模式标题字体颜色#8a8a8a */
	private static final String NIGHT_BOTTOM_TEXT_COLOR = "#8a8a8a";
	/** 黑夜模式标题栏背景颜色#040404 */
	private static final String NIGHT_BOTTOM_COLOR = "#040404";
	/** 黑夜模式图标色调颜色#a7a7a7 */
	private static final String NIGHT_GRAY_COLOR = "#a7a7a7";
	/** 黑夜模式分隔线颜色#3c3c3c */
	private static final String NIGHT_LINE_COLOR = "#3c3c3c";

	/** 第一个金币数值组件 */
	TextView goldDay1Text;
	/** 第二个金币数值组件 */
	private TextView goldDay2Text;
	/** 第三个金币数值组件 */
	TextView goldDay3Text;
	/** 阅读统计 */
	TextView readCountText;
	/** 评论统计 */
	TextView commentCountText;
	/** 分享统计 */
	TextView shareCountText;
	/** 广告展示统计 */
	TextView adShowCountText;
	/** 连续登陆显示对象 */
	private TextView login1Text;
	TextView login2Text;
	private TextView login3Text;
	/** 加载中布局 */
	LinearLayout loadingLayout;
	/** 加载失败布局 */
	LinearLayout errorLayout;

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String sharedCode = "204046330839890";
	public static String zeroText = "0";
	public static String labelText = "电话";
	public static String encodedLabel = "%E7%94%B5%E8%AF%9D";

	/**
	 * 刷新用户视图列表
	 */
	public void refreshViewsAsync() {
		// When task data exists this calls loadTaskData, which posts again, so the rendering runs
		// in a later message; without data only the loading layout is shown.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ItHomeApplication.getCurrentUser().getTaskData() != null) {
					loadTaskData();
				} else {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 加载任务数据列表
	 */
	public void loadTaskData() {
		// Reads the task list cached by the application. An empty or null list changes nothing, so
		// the loading layout stays as it was.
		handler.post(new Runnable() {
			@Override
			public void run() {
				goldTasks = ItHomeApplication.getGoldTasks();
				if (goldTasks != null && goldTasks.size() > 0) {
					loadingLayout.setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.ll_main)).setVisibility(View.VISIBLE);
					// The three daily totals are filled whenever the list is non-empty, even when
					// it is too short for the per-task section.
					goldDay1Text.setText(ItHomeApplication.getGoldDay1() + "");
					goldDay2Text.setText(ItHomeApplication.getGoldDay2() + "");
					goldDay3Text.setText(ItHomeApplication.getGoldDay3() + "");
					// The per-task section reads fixed positions 0, 1, 2, 4 and 5, and it is drawn
					// only when the list has at least 19 entries; a shorter list leaves those rows
					// as the layout defines them.
					if (goldTasks.size() >= 19) {
						AdConfig gt;
						// Counts are shown as integers with at least two and at most three digits,
						// no grouping and floor rounding. For example, 5 becomes "05" and 1234
						// keeps only its low digits, "234".
						NumberFormat numberFormat = NumberFormat.getIntegerInstance();
						numberFormat.setMaximumIntegerDigits(3);
						numberFormat.setMinimumIntegerDigits(2);
						numberFormat.setGroupingUsed(false);
						numberFormat.setRoundingMode(RoundingMode.FLOOR);
						gt = goldTasks.get(0);
						// daily_obtained of −1 selects the pending look: a red strip, the
						// read_count view hidden and the formatted count shown. Any other value
						// gives a green strip and a visible read_count view.
						if (gt.daily_obtained != -1) {
							findViewById(R.id.red1).setBackgroundColor(Color.parseColor("#00D85E"));
							// In night mode the strip colour set just above is replaced by the
							// night resource, so night mode takes precedence over the day colour.
							if (nightMode) {
								findViewById(R.id.red1).setBackgroundResource(R.color.main_theme_night);
							}
							(findViewById(R.id.read_count)).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.red1).setBackgroundColor(Color.RED);
							if (nightMode) {
								findViewById(R.id.red1).setBackgroundResource(android.R.color.holo_red_dark);
							}
							(findViewById(R.id.read_count)).setVisibility(View.GONE);
							readCountText.setText(numberFormat.format(ItHomeApplication.getGoldDay1()));

						}

						//评论
						gt = goldTasks.get(1);
						// Entry 1 drives the comment row in the same way as entry 0 drives the
						// read row, using the red2 strip and comment_count.
						if (gt.daily_obtained != -1) {
							findViewById(R.id.red2).setBackgroundColor(Color.parseColor("#00D85E"));
							if (nightMode) {
								findViewById(R.id.red2).setBackgroundResource(R.color.main_theme_night);
							}
							(findViewById(R.id.comment_count)).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.red2).setBackgroundColor(Color.RED);
							if (nightMode) {
								findViewById(R.id.red2).setBackgroundResource(android.R.color.holo_red_dark);
							}
							(findViewById(R.id.comment_count)).setVisibility(View.GONE);
							commentCountText.setText(numberFormat.format(ItHomeApplication.getGoldDay2()));
						}

						//分享
						gt = goldTasks.get(4);
						// The share row is driven by entry 4, not entry 3, and uses the red3 strip
						// and share_count.
						if (gt.daily_obtained != -1) {
							findViewById(R.id.red3).setBackgroundColor(Color.parseColor("#00D85E"));
							if (nightMode) {
								findViewById(R.id.red3).setBackgroundResource(R.color.main_theme_night);
							}
							(findViewById(R.id.share_count)).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.red3).setBackgroundColor(Color.RED);
							if (nightMode) {
								findViewById(R.id.red3).setBackgroundResource(android.R.color.holo_red_dark);
							}
							(findViewById(R.id.share_count)).setVisibility(View.GONE);
							shareCountText.setText(numberFormat.format(ItHomeApplication.getGoldDay3()));
						}

						//IT广告
						gt = goldTasks.get(2);
						// The ad row uses entry 2 and has no coloured strip; only the visibility
						// of adshow_count and the count text change.
						if (gt.daily_obtained != -1) {
							(findViewById(R.id.adshow_count)).setVisibility(View.VISIBLE);
						} else {
							(findViewById(R.id.adshow_count)).setVisibility(View.GONE);
							adShowCountText.setText(numberFormat.format(ItHomeApplication.getGoldDay1()));
						}

						// Entry 5 chooses the login-streak group: any value other than −1 shows
						// labels 1–2, and −1 shows labels 3–7.
						gt = goldTasks.get(5);
						if (gt.daily_obtained != -1) {
							login1Text.setVisibility(View.VISIBLE);
							login2Text.setVisibility(View.VISIBLE);
							login3Text.setVisibility(View.GONE);
							login4Text.setVisibility(View.GONE);
							login5Text.setVisibility(View.GONE);
							login6Text.setVisibility(View.GONE);
							login7Text.setVisibility(View.GONE);
						} else {
							login1Text.setVisibility(View.GONE);
							login2Text.setVisibility(View.GONE);
							login3Text.setVisibility(View.VISIBLE);
							login4Text.setVisibility(View.VISIBLE);
							login5Text.setVisibility(View.VISIBLE);
							login6Text.setVisibility(View.VISIBLE);
							login7Text.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

}
