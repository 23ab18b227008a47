/*
 * Shows article options for an article entity passed in the intent, and submits that entity after
 * the user confirms. initialize inflates a layout chosen by the theme's reverse flag, binds the
 * views, then reads the entity; a missing entity closes the screen at once. The label popup built
 * in articleLabel writes each switch and checkbox change straight into the shared articleData, so
 * postArticleData sends whatever the user last set. On a failed submit the screen stays open and
 * posts the article's title and content on the default EventBus.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.NewsEditor;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.NewsEditArticleDataEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.OverlayPopupHelper;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.material.ColorUtil;

import org.greenrobot.eventbus.EventBus;

public class NewsEditOptionActivity extends BaseToolBarActivity{
	/**
	 * Read once from the intent in initParams and changed in place by the popup's listeners;
	 * postArticleData sends this same object, so there is no copy or save step between them.
	 */
	private NewsEditArticleDataEntity articleData;

	/**
	 * Parent view that OverlayPopupHelper shows the label popup inside.
	 */
	@BindView(R.id.fl_dialogContainer)
	FrameLayout fl_dialogContainer;

	@BindView(R.id.tv_post)
	TextView tv_post;


	public static void start(Activity activity, NewsEditArticleDataEntity articleData){
		activity.startActivity(createIntent(activity, articleData));
	}


	/**
	 * The entity travels as a Serializable extra under "data", the key initParams reads it
	 * back with.
	 */
	public static Intent createIntent(Activity activity, NewsEditArticleDataEntity articleData){
		return new Intent(activity, NewsEditOptionActivity.class).putExtra("data",articleData);
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// The night layout is used when the theme's reverse flag is set. ButterKnife.bind runs
		// right after and its required lookups throw on a missing id, so both layouts need every
		// bound id.
		inflateContentLayout( !ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_news_edit_option : R.layout.activity_news_edit_option_night);
		ButterKnife.bind(this);
		init();
	}


	private void init(){
		initParams();
		// getSerializableExtra gives null when the intent has no "data" extra; the screen then
		// shows an error toast and finishes, returning before the toolbar is set up.
		if(articleData == null){
			Toast.makeText(this,"数据加载错误，请重试",Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setupToolbar();
	}

	private void initParams(){
		articleData = (NewsEditArticleDataEntity) getIntent().getSerializableExtra("data");
	}



	private void setupToolbar(){
		setToolbarTitle("文章选项");

	}

	@OnClick(R.id.rl_articleLabel)
	@SuppressLint("RestrictedApi")
	public void articleLabel(){

		// A fresh popup view is inflated on every click, so its switches start from the values
		// read out of articleData further down, not from any earlier popup.
		final View view = View.inflate(this, R.layout.dialog_news_edit_option_article_label, null);
		// The overlay holder is shown only at the end, after colors, listeners and initial states
		// are set.
		final OverlayPopupHelper.OverlayHolder overlayHolder = OverlayPopupHelper.showOverlay(this, fl_dialogContainer, view, null);
		CustomSwitch switch_top = (CustomSwitch) view.findViewById(R.id.switch_top);
		CustomSwitch switch_closeComment = (CustomSwitch) view.findViewById(R.id.switch_closeComment);
		AppCompatCheckBox cb_yuanchuang = (AppCompatCheckBox)view.findViewById(R.id.cb_yuanchuang);
		AppCompatCheckBox cb_reward = (AppCompatCheckBox)view.findViewById(R.id.cb_reward);
		AppCompatCheckBox cb_yingxiao = (AppCompatCheckBox)view.findViewById(R.id.cb_yingxiao);
		AppCompatCheckBox cb_ad = (AppCompatCheckBox)view.findViewById(R.id.cb_ad);
		int colorAccent = ThemeHelper.getInstance().getColorAccent();
		boolean colorReverse = ThemeHelper.getInstance().isColorReverse();



		switch_top.setThumbColors(
				ThemeHelper.getInstance().getIthomeRedColor(),
				ThemeHelper.getInstance().getSwitchThumbColor());
		switch_top.setTrackColors(
				ColorUtil.getColor(ThemeHelper.getInstance().getIthomeRedColor(),0.5f),
				ThemeHelper.getInstance().getSwitchTrackColor());


		switch_closeComment.setThumbColors(
				ThemeHelper.getInstance().getIthomeRedColor(),
				ThemeHelper.getInstance().getSwitchThumbColor());
		switch_closeComment.setTrackColors(
				ColorUtil.getColor(ThemeHelper.getInstance().getIthomeRedColor(),0.5f),
				ThemeHelper.getInstance().getSwitchTrackColor());


		// The checked state maps to the red color and the negated state to colorControlNormal;
		// ColorStateList picks the first matching state set, so this order decides the tint.
		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						new int[]{android.R.attr.state_checked},
						new int[]{-android.R.attr.state_checked}
				},
				new int[]{
						ThemeHelper.getInstance().getIthomeRedColor(),
						ContextCompat.getColor(this, R.color.colorControlNormal)
				}
		);

		cb_yuanchuang.setSupportButtonTintList(colorStateList);
		cb_reward.setSupportButtonTintList(colorStateList);
		cb_yingxiao.setSupportButtonTintList(colorStateList);
		cb_ad.setSupportButtonTintList(colorStateList);



		// Tapping the whole row toggles the switch, which then reaches articleData through the
		// switch's checked listener.
		view.findViewById(R.id.ll_top).setOnClickListener(new SafeClickListener() {
			@Override
			public void doClick(View v) {
				switch_top.toggle();
			}
		});
		view.findViewById(R.id.ll_closeComment).setOnClickListener(new SafeClickListener() {
			@Override
			public void doClick(View v) {
				switch_closeComment.toggle();
			}
		});

		// Submit only closes the popup, since each change was already written to articleData by
		// the listeners.
		view.findViewById(R.id.tv_submit).setOnClickListener(new SafeClickListener() {
			@Override
			public void doClick(View v) {
				overlayHolder.dismiss();
			}
		});



		// Listeners are attached before the initial states are set below. A checkbox fires its
		// listener from setChecked when its state changes, which writes back the same value it was
		// just read from, so articleData stays as it was.
		switch_top.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
			@Override
			protected void onChecked(CustomSwitch customSwitch, boolean isChecked) {
				articleData.setIsTop(isChecked);
			}
		});
		switch_closeComment.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
			@Override
			protected void onChecked(CustomSwitch customSwitch, boolean isChecked) {
				articleData.setCloseComment(isChecked);
			}
		});

		cb_yuanchuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				articleData.setOriginal(b);
			}
		});
		cb_reward.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				articleData.setIsReward(b);
			}
		});
		// Each checkbox writes one flag; keep these setters matched with the getters that seed the
		// boxes below, for example cb_yingxiao pairs with the IsAdNews flag and cb_ad with
		// IsLapinAd.
		cb_yingxiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				articleData.setIsAdNews(b);
			}
		});
		cb_ad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				articleData.setIsLapinAd(b);
			}
		});


		// Seeding from articleData makes a reopened popup show the choices made earlier.
		switch_top.setChecked(articleData.isIsTop(),false);
		switch_closeComment.setChecked(articleData.isCloseComment(),false);
		cb_reward.setChecked(articleData.isIsReward());
		cb_yuanchuang.setChecked(articleData.isOriginal());
		cb_yingxiao.setChecked(articleData.isIsAdNews());
		cb_ad.setChecked(articleData.isIsLapinAd());

		view.setBackgroundColor(ThemeHelper.getInstance().getDialogBackgroundColor());
		SettingsActivity.applyThemeToViews(this, colorReverse, (ViewGroup) view);
		view.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
		overlayHolder.show();
	}


	@OnClick(R.id.fl_post)
	public void postArticleData(){
		// Nothing is sent until the positive button is pressed; the negative button has a null
		// listener, so it only closes the dialog.
		CommonUtils.createAlertDialogBuilder(NewsEditOptionActivity.this)
				.setTitle("提示")
				.setMessage("确认发布？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The progress dialog cannot be cancelled by touch or back, so it stays
						// until one of the two callbacks dismisses it.
						final ProgressDialog progressDialog = CommonUtils.createProgressDialog(NewsEditOptionActivity.this);
						progressDialog.setMessage("提交中，请稍后...");
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setCancelable(false);
						progressDialog.show();

						NewsEditor.submitNewsEdit(getApplicationContext(), articleData, new ResultCallback() {

							@Override
							public void onSuccess(Object obj) {
								handleSuccess((String) obj);
							}

							@Override
							public void onError(Object obj) {
								handleError((String) obj);
							}

							public void handleSuccess(String msg) {
								progressDialog.dismiss();
								Toast.makeText(NewsEditOptionActivity.this, msg, Toast.LENGTH_SHORT).show();
								// RESULT_OK is set before finishing, so it reaches a caller that
								// started this screen for a result.
								setResult(RESULT_OK);
								NewsEditOptionActivity.this.finish();
							}

							public void handleError(String msg) {
								progressDialog.dismiss();
								Toast.makeText(NewsEditOptionActivity.this, msg, Toast.LENGTH_SHORT).show();
								// The screen stays open after an error so the user can try again,
								// and the article's current title and content go out as a
								// NewsEditActivity.TitleContentEvent.
								EventBus.getDefault().post(new NewsEditActivity.TitleContentEvent(articleData.getNewsTitle(), articleData.getNewsContent()));
							}
						});

					}
				})
				.setNegativeButton("取消", null)
				.show();
	}


	@Override
	protected void onStatusBarRefresh() {
		super.onStatusBarRefresh();
		// Recolors the post button on each status bar refresh: accent background, and a light or
		// night text color chosen by the reverse flag.
		tv_post.setBackgroundColor(ThemeHelper.getInstance().getColorAccent());
		tv_post.setTextColor(ContextCompat.getColor(NewsEditOptionActivity.this, !ThemeHelper.getInstance().isColorReverse() ? R.color.btn_text_light : R.color.btn_text_light_night));
	}
}
