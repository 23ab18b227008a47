/*
 * Gold-task screen whose startup opens GoldTaskH5Activity and finishes itself right away. Its
 * click handlers open the coin mall, open GoldTaskDetailActivity with a task type constant, open
 * or download a separate browser app, and reload the task list. Reloading posts a
 * LoadGoldTasksEvent, and the list comes back through EventBus as a TaskListEvent, which stops the
 * progress view.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.managers.EventMessages;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.GoldTaskInfo;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.Analytics;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoldTaskActivity extends BaseToolBarActivity {

    /**
     * Each type is one more than the one before, giving 1 to 5 in order; each is passed as the
     * "type" extra to GoldTaskDetailActivity.
     */
    public static final int TYPE_READ_ARTICLE = 1;
    public static final int TYPE_COMMENT = TYPE_READ_ARTICLE + 1;
    public static final int TYPE_SHARE = TYPE_COMMENT + 1;
    public static final int TYPE_WATCH_AD = TYPE_SHARE + 1;
    public static final int TYPE_ADVANCE = TYPE_WATCH_AD + 1;

    @BindView(R.id.sv_goldTask)
    NestedScrollView sv_goldTask;
    @BindView(R.id.pb_quan_list)
    ProgressViewMe pb_quan_list;
    @BindView(R.id.ll_goldTask_loadFailed)
    LinearLayout ll_goldTask_loadFailed;

    private List<GoldTaskInfo> taskList;

    /**
     * Delivered to onInitAfterGetData with the loaded tasks; a null list is ignored there.
     */
    public static class TaskListEvent {
        public List<GoldTaskInfo> tasks;

        public TaskListEvent(List<GoldTaskInfo> tasks) {
            this.tasks = tasks;
        }
    }


    public static void launch(Activity mContext) {
        Intent mIntent = new Intent(mContext, GoldTaskActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        GoldTaskH5Activity.start(this);
        finish();
    }


    @OnClick(R.id.btn_goto_goldmall)
    public void goToGoldMall() {
        GoldMallActivity.open(this);
        Analytics.trackEvent(getApplicationContext(), "GoCoinShopFromTask", "");
    }

    @OnClick(R.id.ll_readArticle)
    public void readArticleTask() {
        startActivity(new Intent(GoldTaskActivity.this, GoldTaskDetailActivity.class).putExtra("type", TYPE_READ_ARTICLE));
    }

    @OnClick(R.id.ll_comment)
    public void commentTask() {
        startActivity(new Intent(GoldTaskActivity.this, GoldTaskDetailActivity.class).putExtra("type", TYPE_COMMENT));
    }

    @OnClick(R.id.ll_share)
    public void shareTask() {
        startActivity(new Intent(GoldTaskActivity.this, GoldTaskDetailActivity.class).putExtra("type", TYPE_SHARE));
    }

    @OnClick(R.id.ll_watchAd)
    public void watchAdTask() {
        startActivity(new Intent(GoldTaskActivity.this, GoldTaskDetailActivity.class).putExtra("type", TYPE_WATCH_AD));
    }

    @OnClick(R.id.ll_advance)
    public void advanceTask() {
        startActivity(new Intent(GoldTaskActivity.this, GoldTaskDetailActivity.class).putExtra("type", TYPE_ADVANCE));
    }

    @OnClick(R.id.btn_moreCoin)
    public void moreCoin() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo("com.jalvanex.qiyubrowser", 0);
        } catch (Exception e) {

        }
        if (packageInfo == null) {
            UriJumpHelper.handleJump(this, "http://download.example/wap/");
            Analytics.trackEvent(this.getApplicationContext(), "QiyuDownload", "");
        } else {
            Intent qiyuIntent = this.getPackageManager().getLaunchIntentForPackage("com.jalvanex.qiyubrowser");
            if (qiyuIntent != null) {
                this.startActivity(qiyuIntent);
                Analytics.trackEvent(this.getApplicationContext(), "QiyuOpen", "");
            }
        }
    }

    @OnClick(R.id.tv_reload)
    public void reload() {
        ll_goldTask_loadFailed.setVisibility(View.GONE);
        pb_quan_list.start();
        EventBus.getDefault().post(new EventMessages.LoadGoldTasksEvent(getApplicationContext()));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitAfterGetData(TaskListEvent taskListEvent) {
        if (taskListEvent.tasks != null) {
            taskList = taskListEvent.tasks;
            pb_quan_list.stop();
        }
    }
}
