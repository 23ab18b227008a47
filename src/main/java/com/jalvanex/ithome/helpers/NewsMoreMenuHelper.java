/*
 * Builds and drives a pull-down menu of shortcut buttons that sits over a root layout below the
 * status bar and a 50dp bar. The constructor runs init, which finds the menu views, sizes the
 * buttons into four columns and hides some entries based on BottomNavBarHelper. It also wires each
 * button to start a destination, call close and log an event. open captures and blurs the root
 * view as a backdrop, fades that in and slides the menu down; close reverses both animations. The
 * flags mAniming and mAddPageOpening stop overlapping calls, and the callback hears each open or
 * close as soon as it starts.
 */
package com.jalvanex.ithome.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.flexbox.FlexboxLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.ui.FindActivity;
import com.jalvanex.ithome.ui.LapinActivity;
import com.jalvanex.ithome.ui.NewsCalendarActivity;
import com.jalvanex.ithome.ui.QRActivity;
import com.jalvanex.ithome.ui.QuanActivity;
import com.jalvanex.ithome.ui.QuanNewPostActivity;
import com.jalvanex.ithome.ui.SettingsActivity;
import com.jalvanex.ithome.ui.fragments.MeFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SettingsStore;

import java.util.Calendar;

/**
 * Holds the views of one menu instance, bound to one Activity and root layout, and keeps the open
 * and animation state between calls.
 */
public class NewsMoreMenuHelper {

	private ImageView iv_add_write_news;
	private LinearLayout ll_addPage_write_news;
	private ImageView iv_add_contribute;
	private ImageView iv_add_feedback;
	private ImageView iv_add_cointask;
	private ImageView iv_add_qrcode;
	private ImageView iv_add_newPost;
	private TextView tv_night_mode;
	private ImageView iv_add_night;
	private ImageView iv_add_lapin;
	private ImageView iv_add_forum;
	private ImageView iv_add_newscalendar;
	private TextView tv_calendar_today;

	private ImageView iv_add_tool;

	private RelativeLayout rl_more_menu_container;

	/**
	 * Lets the owner react when the menu starts opening (true) or closing (false), for example to
	 * change its own toolbar.
	 */
	public interface NewsMoreMenuCallback {
		void onOpenClose(boolean open);
	}

	/**
	 * May be null; open and close check it before calling.
	 */
	public NewsMoreMenuCallback callback;

	private View view_root;
	private View view_bg_mask;
	private ImageView iv_bg_blur;
	private RelativeLayout rl_more_menu;
	/**
	 * Length in milliseconds of every fade and slide in open and close.
	 */
	private int duration = 150;
	/**
	 * Status bar height plus 50dp, set in init; it is the container's top margin and also the
	 * number of pixel rows cut off the top of the screenshot in open.
	 */
	private int marginTop;


	/**
	 * True from the start of an open or close until the slide animation's onStop, so taps during
	 * an animation are ignored.
	 */
	private boolean mAniming;
	/**
	 * Becomes true only when the opening slide finishes and false when the closing slide finishes,
	 * so close is ignored while the menu is still sliding in.
	 */
	private boolean mAddPageOpening;

	private Activity mActivity;


	/**
	 * The Activity must also be a BaseActivity, because close casts it to reach
	 * updateNavigationBarColor.
	 */
	public NewsMoreMenuHelper(Activity mActivity, RelativeLayout view_root,
							  NewsMoreMenuCallback callback) {
		this.mActivity = mActivity;
		this.view_root = view_root;
		this.callback = callback;
		init(view_root);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init(View view) {
		rl_more_menu_container = view.findViewById(R.id.rl_more_menu_container);
		// For example, a 72px status bar plus 150px for 50dp gives a marginTop of 222.
		marginTop = CommonUtils.getStatusBarHeight(mActivity) + SizeUtils.dp2px(50.0F);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_more_menu_container.getLayoutParams();
		lp.topMargin = marginTop;
		rl_more_menu_container.setLayoutParams(lp);

		rl_more_menu = view.findViewById(R.id.rl_more_menu);
		view_bg_mask = view.findViewById(R.id.view_bg_mask);
		iv_bg_blur = view.findViewById(R.id.iv_bg_blur);

		// Without rl_more_menu, no buttons are wired and applyTheme is not run; only the container
		// margin has been set.
		if (rl_more_menu != null) {
			ll_addPage_write_news = view.findViewById(R.id.ll_addPage_write_news);
			final LinearLayout ll_addPage_newPost = view.findViewById(
					R.id.ll_addPage_newPost);
			final LinearLayout ll_addPage_contribute =
					view.findViewById(R.id.ll_addPage_contribute);
			final LinearLayout ll_addPage_feedback =
					view.findViewById(R.id.ll_addPage_feedback);
			final LinearLayout ll_addPage_newsCalendar =
					view.findViewById(R.id.ll_addPage_newsCalendar);
			final LinearLayout ll_addPage_cointask =
					view.findViewById(R.id.ll_addPage_cointask);
			final LinearLayout ll_addPage_night =
					view.findViewById(R.id.ll_addPage_night);
			final LinearLayout ll_addPage_qrcode =
					view.findViewById(R.id.ll_addPage_qrcode);
			final LinearLayout ll_addPage_forum =
					view.findViewById(R.id.ll_addPage_forum);
			final LinearLayout ll_addPage_tool =
					view.findViewById(R.id.ll_addPage_tool);
			final LinearLayout ll_addPage_lapin =
					view.findViewById(R.id.ll_addPage_lapin);
			iv_add_write_news = view.findViewById(R.id.iv_add_write_news);
			iv_add_newPost = view.findViewById(R.id.iv_add_newPost);
			iv_add_contribute = view.findViewById(R.id.iv_add_contribute);
			iv_add_feedback = view.findViewById(R.id.iv_add_feedback);
			iv_add_lapin = view.findViewById(R.id.iv_add_lapin);
			iv_add_forum = view.findViewById(R.id.iv_add_forum);
			iv_add_tool = view.findViewById(R.id.iv_add_tool);
			iv_add_cointask = view.findViewById(R.id.iv_add_cointask);
			iv_add_qrcode = view.findViewById(R.id.iv_add_qrcode);
			iv_add_newscalendar = view.findViewById(R.id.iv_add_newscalendar);
			tv_calendar_today = view.findViewById(R.id.tv_toolbar_today);
			iv_add_night = view.findViewById(R.id.iv_add_night);
			tv_night_mode = view.findViewById(R.id.tv_night_mode);
			// Four items per row, with integer division. For example, with a width of 1080 and
			// SizeUtils.dp2px(16.0F) returning 48, each item gets (1080 - 96) / 4 = 246.
			int width = ((view.getWidth() - SizeUtils.dp2px(16.0F) * 2) / 4);
			// One params object is shared by all eleven items, so they all get the same width.
			FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Entries already shown in the bottom navigation are hidden here
			boolean showChuJing = BottomNavBarHelper.getInstance().isHomeAddPageNavVisible("辣品");
			ll_addPage_lapin.setVisibility(showChuJing ? View.GONE : View.VISIBLE);

			boolean showFaXian = BottomNavBarHelper.getInstance().isHomeAddPageNavVisible("发现");
			ll_addPage_tool.setVisibility(showFaXian ? View.GONE : View.VISIBLE);

			// When showNavDiscuss is false, both the new post and forum entries are hidden,
			// whatever isHomeAddPageNavVisible would return.
			if (BottomNavBarHelper.getInstance().showNavDiscuss()) {
				ll_addPage_newPost.setVisibility(View.VISIBLE);
				boolean showQuanZi = BottomNavBarHelper.getInstance().isHomeAddPageNavVisible("圈子");
				ll_addPage_forum.setVisibility(showQuanZi ? View.GONE : View.VISIBLE);
			} else {
				ll_addPage_newPost.setVisibility(View.GONE);
				ll_addPage_forum.setVisibility(View.GONE);
			}

			ll_addPage_write_news.setLayoutParams(params);
			ll_addPage_newPost.setLayoutParams(params);
			ll_addPage_contribute.setLayoutParams(params);
			ll_addPage_feedback.setLayoutParams(params);
			ll_addPage_cointask.setLayoutParams(params);
			ll_addPage_qrcode.setLayoutParams(params);
			ll_addPage_newsCalendar.setLayoutParams(params);
			ll_addPage_night.setLayoutParams(params);
			ll_addPage_lapin.setLayoutParams(params);
			ll_addPage_forum.setLayoutParams(params);
			ll_addPage_tool.setLayoutParams(params);

			// Re-splits the row whenever the root's width changes, for example after rotation or
			// the first layout. Height-only changes are ignored because only the width feeds the
			// item size.
			view.addOnLayoutChangeListener(
					new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom,
												   int oldLeft, int oldTop, int oldRight, int oldBottom) {
							boolean changed = (right - left) != (oldRight - oldLeft);
							if (changed) {
								// Same formula as above, but with the new width: from 1080 to 2340
								// with 48px padding, each item goes from 246 to (2340 - 96) / 4 =
								// 561.
								int width = ((right - left - SizeUtils.dp2px(16.0F) * 2) / 4);
								FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
								ll_addPage_write_news.setLayoutParams(params);
								ll_addPage_newPost.setLayoutParams(params);
								ll_addPage_contribute.setLayoutParams(params);
								ll_addPage_feedback.setLayoutParams(params);
								ll_addPage_newsCalendar.setLayoutParams(params);
								ll_addPage_cointask.setLayoutParams(params);
								ll_addPage_night.setLayoutParams(params);
								ll_addPage_qrcode.setLayoutParams(params);
								ll_addPage_forum.setLayoutParams(params);
								ll_addPage_tool.setLayoutParams(params);
								ll_addPage_lapin.setLayoutParams(params);
							}

						}
					});


			// Each button follows the same pattern: start its destination with mActivity, call
			// close so the menu slides away behind the new screen, then log the button label.
			ll_addPage_write_news.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					// The target address comes from ServerInterfaceHelper under this key, and
					// UriJumpHelper decides how to open it.
					String uri =
							ServerInterfaceHelper.getInstance().get("itAccountHomeAddWrite");
					UriJumpHelper.handleJump(mActivity, uri);
					close();
					EventTracker.onNewsBtnClick("写文章");
				}
			});


			ll_addPage_feedback.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					QuanNewPostActivity.startFeedback(mActivity);
					close();
					EventTracker.onNewsBtnClick("反馈");
				}
			});

			ll_addPage_tool.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					FindActivity.start(mActivity);
					close();
					EventTracker.onNewsBtnClick("发现");
				}
			});


			ll_addPage_cointask.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					MeFragment.openCheckInPage(mActivity);
					close();
					EventTracker.onNewsBtnClick("领金币");
				}
			});

			ll_addPage_contribute.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					QuanNewPostActivity.startNewPostInQuan(mActivity, "18");
					close();
					EventTracker.onNewsBtnClick("投稿");
				}
			});


			ll_addPage_qrcode.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					QRActivity.start(mActivity);
					close();
					EventTracker.onNewsBtnClick("扫一扫");
				}
			});

			ll_addPage_newsCalendar.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					NewsCalendarActivity.start(mActivity);
					close();
					EventTracker.onNewsBtnClick("新闻日历");
				}
			});


			// Switches to the opposite of the current night setting. The dialog is shown after
			// close has started, so it appears over the closing menu.
			ll_addPage_night.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					ThemeHelper.getInstance().changeTheme(mActivity,
							!ThemeHelper.getInstance().isNightMode(), true);
					close();
					ThemeHelper.getInstance().showFollowSystemDialog(mActivity);
					EventTracker.onNewsBtnClick("深色模式");
				}
			});


			ll_addPage_newPost.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					QuanNewPostActivity.startNewPost(mActivity);
					close();
					EventTracker.onNewsBtnClick("发帖");
				}
			});


			ll_addPage_lapin.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					LapinActivity.start(mActivity);
					close();
					EventTracker.onNewsBtnClick("辣品");
				}
			});

			ll_addPage_forum.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					QuanActivity.start(mActivity);
					close();
					EventTracker.onNewsBtnClick("圈子");
				}
			});

			// The dimmed mask and the blurred backdrop both act as a tap-outside area that closes
			// the menu.
			view_bg_mask.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					close();
				}
			});

			iv_bg_blur.setOnClickListener(new SafeClickListener() {
				@Override
				public void doClick(View view) {
					close();
				}
			});

			// Tints the icons and sets the date and mode label once the views are found; later
			// theme changes need another call to applyTheme.
			applyTheme();
		}

	}

	public void open() {
		// Does nothing when the container was not found in the root layout.
		if (rl_more_menu_container == null) return;

		// Ignored while a slide is running or when the menu is already open.
		if (mAniming || mAddPageOpening) {
			return;
		}
		mAniming = true;

		// Writing articles needs enough rank and prestige, or a power user
		boolean showNavHuiYuan = false;
		if (UserInfoController.getInstance().isLoggedIn()) {
			UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
			// The thresholds are stored as strings and parsed here. A stored value that is not a
			// number throws NumberFormatException out of open, after mAniming was set to true.
			String navLevel = (String) SettingsStore.getValue("meITAccountLevel", "10");
			String navPrestige = (String) SettingsStore.getValue("meITAccountPrestige", "1");
			// With the defaults, a user with rank 12 and prestige 0 fails the check, because
			// prestige must be at least 1; a power user still gets the entry below.
			showNavHuiYuan =
					userInfo.getRank() >= Integer.parseInt(navLevel)
							&& userInfo.getPrestige() >= Integer.parseInt(navPrestige);
			if (UserInfoController.getInstance().isLoggedIn()) {
				if (UserInfoController.getInstance().getUserInfo().isPowerUser()) {
					showNavHuiYuan = true;
				}
			}
		}
		ll_addPage_write_news.setVisibility(showNavHuiYuan ? View.VISIBLE : View.GONE);

		try {
			// The snapshot is taken while the menu is still hidden, so the blur shows the content
			// under it. If anything here throws, the error is printed and the old backdrop image
			// stays, but the menu still opens.
			Bitmap screenShot = ImageUtils.view2Bitmap(view_root);
			// Drops the top marginTop rows so the blur lines up with the container: a 2000px-high
			// root with marginTop 222 gives a 1778px-high bitmap starting at y = 222.
			Bitmap bitmap = Bitmap.createBitmap(screenShot, 0, marginTop,
					screenShot.getWidth(), screenShot.getHeight() - marginTop);
			// Uses radius 25, the largest RenderScript's intrinsic blur accepts.
			Bitmap blurFast = ImageUtils.renderScriptBlur(bitmap, 25.0F);
			iv_bg_blur.setImageBitmap(blurFast);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The container must be visible before the animations start, or the children would animate
		// unseen.
		rl_more_menu_container.setVisibility(View.VISIBLE);

		ViewAnimator
				.animate(iv_bg_blur)
				.andAnimate(view_bg_mask)
				.alpha(0, 1)
				.duration(duration)
				.onStart((AnimationListener.Start) () -> {
					iv_bg_blur.setVisibility(View.VISIBLE);
					view_bg_mask.setVisibility(View.VISIBLE);
				})
				.start();

		// Starts one menu height above its resting place and slides down to 0; the height is read
		// when open is called.
		ViewAnimator
				.animate(rl_more_menu)
				.translationY(-rl_more_menu.getHeight(), 0)
				.duration(duration)
				.onStart((AnimationListener.Start) () -> rl_more_menu.setVisibility(View.VISIBLE))
				.onStop((AnimationListener.Stop) () -> {
					mAddPageOpening = true;
					mAniming = false;
				})
				.start();

		Window window = mActivity.getWindow();
		// Opaque black in night mode, otherwise black at alpha 0x30 so the bar dims like the mask;
		// close restores it through BaseActivity.
		window.setNavigationBarColor(ThemeHelper.getInstance().isNightMode() ? Color.parseColor("#000000") : 0x30000000);

		CommonUtils.setLightStatusBarIcons(window.getDecorView());

		// Fired right away, before the animations finish, so the owner can react at the same time
		// as the menu.
		if (callback != null) {
			callback.onOpenClose(true);
		}

		EventTracker.onNewsBtnClick("加号");
	}

	public void close() {
		if (rl_more_menu_container == null) return;

		// Only runs when the menu is fully open and not animating; a tap during the opening slide
		// is dropped.
		if (mAniming || !mAddPageOpening) {
			return;
		}
		mAniming = true;
		ViewAnimator
				.animate(iv_bg_blur)
				.andAnimate(view_bg_mask)
				.alpha(1, 0)
				.duration(duration)
				.onStop((AnimationListener.Stop) () -> {
					iv_bg_blur.setVisibility(View.GONE);
					view_bg_mask.setVisibility(View.GONE);
				})
				.start();

		ViewAnimator
				.animate(rl_more_menu)
				.translationY(0, -rl_more_menu.getHeight())
				.duration(duration)
				.onStop((AnimationListener.Stop) () -> {
					rl_more_menu.setVisibility(View.GONE);
					rl_more_menu_container.setVisibility(View.GONE);
					mAddPageOpening = false;
					mAniming = false;
				})
				.start();


		((BaseActivity)mActivity).updateNavigationBarColor();

		// Like open, notifies at the start of the animation rather than at its end.
		if (callback != null) {
			callback.onOpenClose(false);
		}
	}


	/**
	 * True only between the end of the open slide and the end of the close slide.
	 */
	public boolean isAddPageOpening() {
		return mAddPageOpening;
	}

	/**
	 * Recolors the menu background, the button views and every icon with the current theme's core
	 * text color. It also refreshes the date badge, so calling it again after midnight updates the
	 * day.
	 */
	public void applyTheme() {
		boolean reverseForeground = ThemeHelper.getInstance().isColorReverse();
		int coreTextColor = ThemeHelper.getInstance().getCoreTextColor();

		rl_more_menu.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

		// Lets SettingsActivity restyle the whole button group, with reverseForeground passed
		// straight through.
		SettingsActivity.applyThemeToViews(mActivity, reverseForeground,
				(ViewGroup) rl_more_menu_container.findViewById(R.id.fll_addPage_buttons));

		// These icons load the drawable from resources before tinting; the lapin, forum and find
		// icons below pass only the resource id to another overload.
		Drawable write_news_tintDrawable = ThemeHelper.getTintDrawable(
				mActivity.getResources().getDrawable(R.drawable.addpage_write_news), coreTextColor, false);
		iv_add_write_news.setImageDrawable(write_news_tintDrawable);

		Drawable newPostTintDrawable = ThemeHelper.getTintDrawable(
				mActivity.getResources().getDrawable(R.drawable.addpage_post), coreTextColor, false);
		iv_add_newPost.setImageDrawable(newPostTintDrawable);

		Drawable contributeTintDrawable = ThemeHelper.getTintDrawable(
				mActivity.getResources().getDrawable(R.drawable.addpage_contribute), coreTextColor, false);
		iv_add_contribute.setImageDrawable(contributeTintDrawable);

		Drawable feedbackTintDrawable = ThemeHelper.getTintDrawable(
				mActivity.getResources().getDrawable(R.drawable.addpage_feedback), coreTextColor, false);
		iv_add_feedback.setImageDrawable(feedbackTintDrawable);

		Drawable newscalendarTintDrawable = ThemeHelper.getTintDrawable(
				mActivity.getResources().getDrawable(R.drawable.addpage_newscalendar), coreTextColor, false);
		iv_add_newscalendar.setImageDrawable(newscalendarTintDrawable);

		Drawable coinTintDrawable = ThemeHelper.getTintDrawable(
				mActivity.getResources().getDrawable(R.drawable.addpage_coin), coreTextColor, false);
		iv_add_cointask.setImageDrawable(coinTintDrawable);

		Drawable qrcodeTintDrawable = ThemeHelper.getTintDrawable(
				mActivity.getResources().getDrawable(R.drawable.addpage_qrcode), coreTextColor, false);
		iv_add_qrcode.setImageDrawable(qrcodeTintDrawable);

		Drawable chujingTintDrawable =
				ThemeHelper.getTintDrawable(R.drawable.addpage_lapin, coreTextColor);
		iv_add_lapin.setImageDrawable(chujingTintDrawable);

		Drawable quanziTintDrawable =
				ThemeHelper.getTintDrawable(R.drawable.addpage_forum, coreTextColor);
		iv_add_forum.setImageDrawable(quanziTintDrawable);

		Drawable faxianTintDrawable =
				ThemeHelper.getTintDrawable(R.drawable.addpage_find, coreTextColor);
		iv_add_tool.setImageDrawable(faxianTintDrawable);

		// Calendar.getInstance is read once per value, so a call made exactly at midnight could
		// mix two dates.
		String today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "";
		tv_calendar_today.setText(today);
		tv_calendar_today.setTextColor(coreTextColor);
		// Calendar.MONTH counts from 0, hence the +1: on March 5, MONTH is 2, so the text reads 3
		// then 5.
		tv_calendar_today.setContentDescription("新闻日历，今天是" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "日");

		// The icon and label show the mode a tap switches to, not the current one, to match the
		// toggle in the night button's click handler.
		int tint_night = ThemeHelper.getInstance().isNightMode() ?
				R.drawable.addpage_day : R.drawable.addpage_night;
		String tv_night_mode =
				ThemeHelper.getInstance().isNightMode() ? "浅色模式" : "深色模式";
		this.tv_night_mode.setText(tv_night_mode);
		Drawable nightLeftTintDrawable = ThemeHelper.getTintDrawable(tint_night, coreTextColor);
		iv_add_night.setImageDrawable(nightLeftTintDrawable);
	}
}
