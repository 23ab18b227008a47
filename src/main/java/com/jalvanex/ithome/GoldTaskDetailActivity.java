/*
 * Shows the detail page of one gold-coin task chosen by the integer "type" intent extra. Type 5
 * loads a fixed advanced layout. Types 1 to 4 read the task list kept by ItHomeApplication and
 * take entries 0 to 3. They fill the shared header views, add a task-specific section under the
 * gold_con container, and show whether today's reward is already earned. onCreate binds the view
 * fields first and calls applyNightMode last, because that method recolours those same fields and
 * ids when the nightMode preference is set. Every touch also goes through a GestureDetector whose
 * fling callback closes the page on a long rightward swipe.
 */
package com.jalvanex.ithome;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvanex.common.AppUtils;
import com.jalvanex.ithome.util.AdConfig;
import com.jalvanex.ithome.util.StatisticsUtils;

import java.util.List;

public class GoldTaskDetailActivity extends RMActivity {

    private static final int TASK_FLAG = 23;

    private ImageView goldIcon;
    private TextView  goldText;
    private TextView  statusText;
    private TextView  taskNatureText;
    private ImageView goldIcon2;
    private TextView  rewardText;
    private TextView  goldText2;
    private ImageView finishIcon;
    private RelativeLayout contentContainer;
    private GestureDetector     gestureDetector;
    /**
     * True when the selected task's finished count equals its required count; it is set only for
     * types 1 to 4.
     */
    private boolean taskCompleted;
    /**
     * Task entries from ItHomeApplication; types 1 to 4 read indices 0 to 3, so type 4 needs at
     * least four entries.
     */
    private List<AdConfig> taskList;
    private AdConfig       currentTask;


    private LinearLayout rootLayout;
    private LinearLayout spareLayout;
    private TaskMessageHandler handler;
    /**
     * Written from the nightMode preference by both inflateTaskView and applyNightMode, each of
     * which reads the preference afresh.
     */
    private boolean nightMode;

    /**
     * Value of the "type" extra, or -1 when the extra is absent; applyNightMode switches on it
     * again, so it must be set before that call.
     */
    private int taskType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        taskType = getIntent().getIntExtra("type", -1);
        // A missing extra yields the default -1, and the page then closes before any layout is
        // set, so nothing below runs.
        if (-1 == taskType) {
            finish();
            return;
        }

        // The detector calls back into FlingGestureListener for each event that dispatchTouchEvent
        // passes to it.
        gestureDetector = new GestureDetector(this, new FlingGestureListener());

        handler = new TaskMessageHandler(GoldTaskDetailActivity.this);

        // Type 5 uses its own layout and binds no view fields, so applyNightMode looks its views
        // up by id instead; every other value loads the common layout and the lookups below.
        switch (taskType) {
            case 5:
                setContentView(R.layout.activity_goldtaskdetails_advanced);
                break;
            default:
                setContentView(R.layout.activity_goldtaskdetails);
                taskList = ItHomeApplication.getInstance().getGoldTasks();

                goldIcon = (ImageView) findViewById(R.id.gold_icon);
                goldText = (TextView) findViewById(R.id.gold_tv);
                statusText = (TextView) findViewById(R.id.tv_1);
                taskNatureText = (TextView) findViewById(R.id.tv_2);

                goldIcon2 = (ImageView) findViewById(R.id.gold_icon2);
                rewardText = (TextView) findViewById(R.id.gold_tv3);
                goldText2 = (TextView) findViewById(R.id.gold_tv2);
                finishIcon = (ImageView) findViewById(R.id.gold_finish);

                contentContainer = (RelativeLayout) findViewById(R.id.gold_con);

                // Types 1 to 4 each set the icon and title and select list entry type minus one.
                // They also add their own section to contentContainer through inflateTaskView, so
                // the section gets night colours before it is attached.
                switch (taskType) {
                    case 1:
                        goldIcon.setImageResource(R.drawable.gold_read);
                        goldText.setText("阅读文章");

                        currentTask = taskList.get(0);
                        // Exact equality: with a required count of 3, a finished count of 3 marks
                        // the task done and a count of 2 does not.
                        taskCompleted = currentTask.getFinishedCount() == currentTask.getRequiredCount();

                        taskNatureText.setText("任务性质：每日阅读三篇文章");
                        View view = inflateTaskView(R.layout.activity_goldtaskdetails_read);
                        contentContainer.addView(view);

                        break;
                    case 2:
                        goldIcon.setImageResource(R.drawable.gold_comment);
                        goldText.setText("跟贴评论");

                        currentTask = taskList.get(1);
                        taskCompleted = currentTask.getFinishedCount() == currentTask.getRequiredCount();

                        taskNatureText.setText("任务性质：每日跟贴评论两次");
                        View view1 = inflateTaskView(R.layout.activity_goldtaskdetails_comment);
                        contentContainer.addView(view1);
                        break;
                    case 3:
                        goldIcon.setImageResource(R.drawable.gold_share);
                        goldText.setText("分享");

                        currentTask = taskList.get(2);
                        taskCompleted = currentTask.getFinishedCount() == currentTask.getRequiredCount();

                        taskNatureText.setText("任务性质：每日分享一篇文章给好友");
                        View view2 = inflateTaskView(R.layout.activity_goldtaskdetails_share);
                        contentContainer.addView(view2);
                        break;
                    case 4:
                        goldIcon.setImageResource(R.drawable.gold_adshow);
                        goldText.setText("看广告");

                        currentTask = taskList.get(3);
                        taskCompleted = currentTask.getFinishedCount() == currentTask.getRequiredCount();

                        taskNatureText.setText("任务性质：每日点击一次广告");
                        View view3 = inflateTaskView(R.layout.activity_goldtaskdetails_adshow);
                        contentContainer.addView(view3);

                        break;
                }

                // Shows the total as count times coins each; a task needing 3 completions at 10
                // coins each reads "3 X 10 金币".
                rewardText.setText(currentTask.getRequiredCount() + " X " + currentTask.getCoinsEach() + " 金币");

                // The finish badge is set visible or gone explicitly in both branches, so its
                // state does not depend on the layout default.
                if (taskCompleted) {
                    statusText.setText("你已经获得该任务的奖励了");
                    finishIcon.setVisibility(View.VISIBLE);
                } else {
                    statusText.setText("今天你还没获得这个任务奖励呢");
                    finishIcon.setVisibility(View.GONE);
                }
                break;
        }

        Button topBarReturn = (Button) findViewById(R.id.top_bar_button_return);
        // The ripple background is used from Lollipop on; applyNightMode may later replace it with
        // the night variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topBarReturn.setBackgroundResource(R.drawable.sh_return_background);
        }

        topBarReturn.setOnClickListener(new GoldTaskReturnClickListener(this));

        // Runs last because its default branch recolours the fields bound above.
        applyNightMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page under the name "任务列表" to the statistics helper on resume; onPause
        // sends the matching pause with the same name.
        StatisticsUtils.onPageResume(getApplicationContext(), this, "任务列表");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.onPagePause(getApplicationContext(), this, "任务列表");
    }

    @Override
    public void onBackPressed() {
        finish();
        // Plays the same exit animation as the fling close.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored, so gestures are observed without consuming
        // touches and the normal dispatch still decides what the views receive.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only onFling acts. The other callbacks return false or do nothing, and their results have no
     * effect because dispatchTouchEvent discards the detector's return value.
     */
    private class FlingGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // distanceX is negative when the finger moves right. Example: a swipe from (100, 500)
            // to (300, 540) gives distanceX -200 and ratio -200 / -40 = 5, so it passes both
            // tests. A perfectly level swipe divides by zero and gives an infinite ratio, which
            // also passes.
            float distanceX = e1.getX() - e2.getX();
            float ratio = distanceX / (e1.getY() - e2.getY());
            // A mostly horizontal swipe to the right closes the page
            if ((ratio > 3f || ratio < -3f) && distanceX < -100f) {
                GoldTaskDetailActivity.this.finish();
                overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
            }
            // Always reports the fling as handled, whether or not the page closed.
            return true;
        }
    }

    @SuppressLint("NewApi")
    private static class TaskMessageHandler extends Handler {

        public TaskMessageHandler(Context context) {

        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case TASK_FLAG:
                    break;
                default:
                    break;
            }
        }
    }

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray(); //Digits char;
    public static String appId = "YOUR_APP_ID";
    public static String zeroValue = "0";


    public static String phoneText = "电话";
    public static String phoneTextEncoded = "%E7%94%B5%E8%AF%9D";

    /**
     * Inflates a task section with contentContainer as parent but attachToRoot false, so the
     * container's layout params apply while the caller adds the view itself. In night mode the
     * root must be a ViewGroup holding red1, title1 and line1, with a ViewGroup as its third
     * child. In that child, views tagged "t" must be TextViews and views tagged "i" must be
     * ImageViews.
     */
    private View inflateTaskView(int layoutId) {
        ViewGroup v = (ViewGroup) getLayoutInflater().inflate(layoutId, contentContainer, false);

        nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("nightMode", false);

        if (nightMode) {

            v.setBackgroundResource(R.color.t_background_2b);
            v.findViewById(R.id.red1).setBackgroundResource(R.color.main_theme_night);
            ((TextView) v.findViewById(R.id.title1)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
            v.findViewById(R.id.line1).setBackgroundColor(Color.parseColor("#3c3c3c"));

            // Only direct children of that third child are recoloured. Untagged views and nested
            // groups are left as they are, and since equals is called on the literal, a null tag
            // matches neither case.
            ViewGroup v1 = (ViewGroup) v.getChildAt(2);
            for (int i = 0; i < v1.getChildCount(); i++) {
                View vi = v1.getChildAt(i);
                if ("t".equals(vi.getTag())) {
                    ((TextView) vi).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
                } else if ("i".equals(vi.getTag())) {
                    // getColorFilter exists only from API 16, so from there an existing filter is
                    // kept. Below 16 the grey MULTIPLY filter is applied unconditionally, scaling
                    // each colour channel down to darken the icon.
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (((ImageView) vi).getColorFilter() == null) {
                            ((ImageView) vi).setColorFilter(Color.parseColor("#a7a7a7"), PorterDuff.Mode.MULTIPLY);
                        }
                    } else {
                        ((ImageView) vi).setColorFilter(Color.parseColor("#a7a7a7"), PorterDuff.Mode.MULTIPLY);
                    }
                }
            }

        }

        return v;
    }

    @SuppressLint("NewApi")
    private void applyNightMode() {

        nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("nightMode", false);

        if (nightMode) {
            AppUtils.setStatusBarColor(GoldTaskDetailActivity.this, true, R.color.t_title_bg);

            View top_bar_return = findViewById(R.id.top_bar_button_return);
            // The pre-Lollipop night image is set first, then replaced from API 21 by the night
            // ripple background, matching the day choice made in onCreate.
            top_bar_return.setBackgroundResource(R.drawable.back_button_night);
            findViewById(R.id.header_bar).setBackgroundResource(R.drawable.navigationbar_bkimage_nologo_night);

            if (Build.VERSION.SDK_INT >= 21) {
                top_bar_return.setBackgroundResource(R.drawable.sh_return_background_night);
            }

            ((TextView) findViewById(R.id.header_tv)).setTextColor(Color.parseColor("#8a8a8a"));


            findViewById(R.id.ll_main).setBackgroundColor(Color.parseColor("#1f1f1f"));
            findViewById(R.id.gold_title).setBackgroundResource(R.color.t_background_2b);
            findViewById(R.id.line1).setBackgroundColor(Color.parseColor("#3c3c3c"));

            findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#3c3c3c"));
            findViewById(R.id.line3).setBackgroundColor(Color.parseColor("#3c3c3c"));

            // Type 5 has no bound fields, so its views are found by id in the advanced layout; the
            // other types recolour the fields bound in onCreate.
            switch (taskType) {
                case 5:
                    findViewById(R.id.red1).setBackgroundResource(R.color.main_theme_night);
                    findViewById(R.id.red2).setBackgroundResource(R.color.main_theme_night);
                    ((TextView) findViewById(R.id.title1)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
                    ((TextView) findViewById(R.id.title2)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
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
                    break;
                default:
                    // Same API 16 guard as in inflateTaskView, so an icon that already has a
                    // filter keeps it.
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (goldIcon.getColorFilter() == null) {
                            goldIcon.setColorFilter(Color.parseColor("#a7a7a7"), PorterDuff.Mode.MULTIPLY);
                        }
                    } else {
                        goldIcon.setColorFilter(Color.parseColor("#a7a7a7"), PorterDuff.Mode.MULTIPLY);
                    }

                    goldText.setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
                    goldText2.setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
                    taskNatureText.setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
                    goldIcon2.setImageResource(R.drawable.gold_icon_night);
                    rewardText.setTextColor(getResources().getColor(R.color.gold_yellow_night));
                    finishIcon.setImageResource(R.drawable.gold_finish_night);
                    break;
            }

        }
    }

}
