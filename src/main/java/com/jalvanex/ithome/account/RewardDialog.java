/*
 * Runs a bottom-sheet tipping flow for an article, comment or reply, plus a sheet listing who has
 * tipped it. An instance holds the target's id, labels, share data and type. showRewardDialog
 * either goes straight to the amount picker or first offers login or anonymous tipping to a
 * logged-out user. In the picker, choosing an amount slides a confirm panel in from the right
 * inside the same FrameLayout; choosing a payment method dismisses the picker and calls the Alipay
 * or WeChat Pay helper, whose callback opens a result dialog with share or retry actions. The
 * panel views and their showing flags are instance fields shared by the slide animations and the
 * back-key handler. The static showRewardListDialog fetches the tipper list on a worker thread and
 * posts it to a paged adapter.
 */
package com.jalvanex.ithome.account;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rensadex.multitypeadapter.LoadMoreAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.MyContributeIncome;
import com.jalvanex.ithome.entities.RewardList;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.helpers.AlipayHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.helpers.WxpayHelper;
import com.jalvanex.ithome.items.RewardHeaderItem;
import com.jalvanex.ithome.items.RewardListHeaderViewProvider;
import com.jalvanex.ithome.items.RewardListItemViewProvider;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 打赏弹窗
 */
public class RewardDialog {

    @IntDef({TYPE_ARTICLE, TYPE_COMMENT, TYPE_REPLY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RewardType {
    }

    /**
     * 打赏文章
     */
    public static final int TYPE_ARTICLE = 10;

    /**
     * 打赏评论
     */
    public static final int TYPE_COMMENT = 11;

    /**
     * 打赏回复
     */
    public static final int TYPE_REPLY = 12;

    /**
     * Host activity: gives the context for dialogs, preferences and screen width, and runs the
     * login round trip through startActivityForResultWithCallback.
     */
    private BaseActivity activity;

    /**
     * 文章id
     */
    private int newsId;

    /**
     * Shown in the picker header, after a floor-owner label for TYPE_COMMENT and after an author
     * label for the other types.
     */
    private String author;

    /**
     * Used only as the share title in the success dialog.
     */
    private String title;

    /**
     * Image URL for the share; when null or empty, a fixed logo URL is used instead.
     */
    private String imageUrl;

    /**
     * Picks the header label in the picker and is forwarded to both payment helpers.
     */
    @RewardType
    private int rewardType;

    /**
     * Only stores its arguments; no view exists until showRewardDialog is called.
     */
    public RewardDialog(BaseActivity activity, int newsId, String author, String title, String imageUrl, @RewardType int rewardType) {
        this.activity = activity;
        this.newsId = newsId;
        this.author = author;
        this.title = title;
        this.imageUrl = imageUrl;
        this.rewardType = rewardType;
    }

    /**
     * Entry point of the tipping flow. A user who is already logged in goes straight to the
     * picker. Otherwise an alert offers anonymous tipping on its negative button and login on its
     * positive one.
     */
    public void showRewardDialog() {
        if (UserInfoController.getInstance().getUserInfo() == null) {
            //未登录,优先询问是否匿名打赏
            CommonUtils.createAlertDialogBuilder(activity)
                    .setTitle("文章打赏")
                    .setMessage("您尚未登录,是否匿名打赏?")
                    .setNegativeButton("打赏", (dialog, which) -> showRewardPicker())
                    .setPositiveButton("登录", (dialog, which) -> {
                        Intent intent = UserCenterActivity.createLoginIntent(activity, null); //登录界面
                        // The picker opens when the login activity returns, whatever the result
                        // code, so a cancelled login still leads to an anonymous tip; 50 is the
                        // request code handed to the activity's callback mechanism.
                        activity.startActivityForResultWithCallback(intent, 50, new BaseActivity.ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                showRewardPicker();
                            }
                        });
                    }).show();
        } else {
            showRewardPicker();
        }
    }

    /**
     * The layout follows ThemeHelper's colour-reverse flag. Both layouts must share the same view
     * ids, because none of the lookups below branch on the theme.
     */
    private void showRewardPicker() {
        final Dialog dialog = new Dialog(activity, R.style.dialog_editnickname);
        if (!ThemeHelper.getInstance().isColorReverse()) {
            dialog.setContentView(R.layout.dialog_reward);
        } else {
            dialog.setContentView(R.layout.dialog_reward_night);
        }
        dialog.setCanceledOnTouchOutside(true);
        // Only a first back press (repeat count 0) is handled here: it slides out whichever of the
        // custom-amount and confirm panels is marked as showing, and consumes the event. With
        // neither flag set it returns false, and the dialog handles the key itself. The container,
        // contentView and panel fields it passes were set when a panel was shown, and the flags
        // are only set after that.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && keyEvent.getRepeatCount() == 0) {
                    if (otherCostShowing) {
                        hideOtherCostView(container, contentView, otherCostView);
                        handled = true;
                    }
                    if (confirmShowing) {
                        hideConfirmView(container, contentView, confirmView);
                        handled = true;
                    }
                }
                return handled;
            }
        });
        TextView author_reward = (TextView) dialog.findViewById(R.id.tv_dialog_reward_author);
        final RadioGroup rg_dialog_reward_money = (RadioGroup) dialog.findViewById(R.id.rg_dialog_reward_money);
        final RadioGroup rg_dialog_reward_money2 = (RadioGroup) dialog.findViewById(R.id.rg_dialog_reward_money2);
        final TextView tv_dialog_reward_otherCost = (TextView) dialog.findViewById(R.id.tv_dialog_reward_otherCost);
        final TextView tv_dialog_reward_m1 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m1);
        final TextView tv_dialog_reward_m2 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m2);
        final TextView tv_dialog_reward_m3 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m3);
        final TextView tv_dialog_reward_m4 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m4);
        final TextView tv_dialog_reward_m5 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m5);
        final TextView tv_dialog_reward_m6 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m6);
        RadioButton rb_dialog_reward_m1 = (RadioButton) dialog.findViewById(R.id.rb_dialog_reward_m1);
        RadioButton rb_dialog_reward_m2 = (RadioButton) dialog.findViewById(R.id.rb_dialog_reward_m2);
        RadioButton rb_dialog_reward_m3 = (RadioButton) dialog.findViewById(R.id.rb_dialog_reward_m3);
        RadioButton rb_dialog_reward_m4 = (RadioButton) dialog.findViewById(R.id.rb_dialog_reward_m4);
        RadioButton rb_dialog_reward_m5 = (RadioButton) dialog.findViewById(R.id.rb_dialog_reward_m5);
        RadioButton rb_dialog_reward_m6 = (RadioButton) dialog.findViewById(R.id.rb_dialog_reward_m6);
        // One listener serves all six preset buttons. amount lives in the anonymous class, so an
        // id that matches no case reuses the last value, which starts at 1. Each case reads the
        // same preference key and default as the matching label below, so the amount charged
        // matches the amount shown. The stored strings must parse as floats, or Float.valueOf
        // throws.
        OnClickListener listener = new OnClickListener() {
            float amount = 1;

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.rb_dialog_reward_m1:
                        amount = Float.valueOf((String) SharePrefUtils.getPreference(activity, "rewardM1", "1"));
                        break;
                    case R.id.rb_dialog_reward_m2:
                        amount = Float.valueOf((String) SharePrefUtils.getPreference(activity, "rewardM2", "2"));
                        break;
                    case R.id.rb_dialog_reward_m3:
                        amount = Float.valueOf((String) SharePrefUtils.getPreference(activity, "rewardM3", "5"));
                        break;
                    case R.id.rb_dialog_reward_m4:
                        amount = Float.valueOf((String) SharePrefUtils.getPreference(activity, "rewardM4", "10"));
                        break;
                    case R.id.rb_dialog_reward_m5:
                        amount = Float.valueOf((String) SharePrefUtils.getPreference(activity, "rewardM5", "50"));
                        break;
                    case R.id.rb_dialog_reward_m6:
                        amount = Float.valueOf((String) SharePrefUtils.getPreference(activity, "rewardM6", "100"));
                        break;
                }
                // Every click on a preset opens the confirm panel, including a click on the button
                // that is already checked.
                showConfirmView(dialog, amount, false);
            }
        };
        rb_dialog_reward_m1.setOnClickListener(listener);
        rb_dialog_reward_m2.setOnClickListener(listener);
        rb_dialog_reward_m3.setOnClickListener(listener);
        rb_dialog_reward_m4.setOnClickListener(listener);
        rb_dialog_reward_m5.setOnClickListener(listener);
        rb_dialog_reward_m6.setOnClickListener(listener);

        // Labels show the raw preference strings; for example, the third button reads "5" when
        // rewardM3 is not set.
        tv_dialog_reward_m1.setText((String) SharePrefUtils.getPreference(activity, "rewardM1", "1"));
        tv_dialog_reward_m2.setText((String) SharePrefUtils.getPreference(activity, "rewardM2", "2"));
        tv_dialog_reward_m3.setText((String) SharePrefUtils.getPreference(activity, "rewardM3", "5"));
        tv_dialog_reward_m4.setText((String) SharePrefUtils.getPreference(activity, "rewardM4", "10"));
        tv_dialog_reward_m5.setText((String) SharePrefUtils.getPreference(activity, "rewardM5", "50"));
        tv_dialog_reward_m6.setText((String) SharePrefUtils.getPreference(activity, "rewardM6", "100"));
        author_reward.setText(rewardType == TYPE_COMMENT ? "楼主：" + author : "作者: " + author);

        // The six presets span two RadioGroups. Each group's listener is built with the other
        // group, so a check in one group clears the other and the six buttons act as a single
        // choice.
        rg_dialog_reward_money.setOnCheckedChangeListener(createAmountListener(dialog, rg_dialog_reward_money2));
        rg_dialog_reward_money2.setOnCheckedChangeListener(createAmountListener(dialog, rg_dialog_reward_money));

        // Opens the custom-amount panel over the presets.
        tv_dialog_reward_otherCost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showOtherCostView(dialog);
            }
        });

        // Window attributes are changed after show(). Bottom gravity and full screen width turn
        // the dialog into a bottom sheet, and the animation style applies to its entry and exit.
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_bottom_in_out);
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        lp.gravity = Gravity.BOTTOM;
        lp.width = CommonUtils.getScreenWidth(activity);
        window.setAttributes(lp);
    }

    /**
     * Slides the confirm panel in over the container. fromOtherCost says which view leaves: the
     * preset content, or the custom-amount panel, which is then removed. container and contentView
     * are re-read into the fields, so the back key and the return button act on this dialog's
     * views.
     */
    private void showConfirmView(final Dialog dialog, final float amount, final boolean fromOtherCost) {
        final int screenWidth = CommonUtils.getScreenWidth(activity);
        container = (FrameLayout) dialog.findViewById(R.id.rl_dialog_reward);
        contentView = container.getChildAt(0);
        if (!ThemeHelper.getInstance().isColorReverse()) {
            confirmView = View.inflate(activity, R.layout.dialog_reward_confirm_reward, null);
        } else {
            confirmView = View.inflate(activity, R.layout.dialog_reward_confirm_reward_night, null);
        }
        // The panel is added invisible, moved one screen width to the right, and then made
        // visible, so it starts off screen to the right.
        confirmView.setVisibility(View.INVISIBLE);
        container.addView(confirmView);
        confirmView.setTranslationX(screenWidth);
        confirmView.setVisibility(View.VISIBLE);

        TextView tv_dialog_confirmReward_money = (TextView) confirmView.findViewById(R.id.tv_dialog_confirmReward_money);
        RadioGroup rg_dialog_confirmReward_payment = (RadioGroup) confirmView.findViewById(R.id.rg_dialog_confirmReward_payment);
        // Choosing a payment method starts payment at once. The dialog is dismissed first, then
        // the helper reports through its callback, which opens the result dialog with the amount
        // and message the helper passes back. A checked id that matches neither button only
        // dismisses.
        rg_dialog_confirmReward_payment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                float finalAmount = amount;
                if (UserInfoController.getInstance().isLoggedIn() &&
                        UserInfoController.getInstance().getUserInfo().getUserID() == 51670) {
                    finalAmount = 0.01f; //该账号固定支付0.01元
                }
                dialog.dismiss();
                switch (checkedId) {
                    default:
                        break;
                    case R.id.rb_dialog_confirmReward_alipay:
                        AlipayHelper.getInstance().pay(activity, finalAmount, newsId, rewardType, new AlipayHelper.onShowResultDialogCallback() {
                            @Override
                            public void onShow(float amount, boolean isSuccess, String message) {
                                showResultDialog(amount, isSuccess, message);
                            }
                        });
                        break;
                    case R.id.rb_dialog_confirmReward_wxpay:
                        WxpayHelper.getInstance().rewardPay(activity, finalAmount, newsId, rewardType, new WxpayHelper.onShowResultDialogCallback() {
                            @Override
                            public void onShow(float amount, boolean isSuccess, String errStr) {
                                showResultDialog(amount, isSuccess, errStr);
                            }
                        });
                        break;
                }
            }
        });
        // Uses Float's default string form, for example 5.0 for a preset of 5, or 12.34 for a
        // custom entry.
        tv_dialog_confirmReward_money.setText(amount + "");

        // The return button reverses the slide, and hideConfirmView brings contentView back from
        // its left offset.
        confirmView.findViewById(R.id.ib_dialog_confirmReward_return).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideConfirmView(container, contentView, confirmView);
            }
        });

        // A 250 ms decelerating animation runs from 0 to screenWidth. Each frame moves the leaving
        // view left by the value and moves the confirm panel from screenWidth toward 0. With a
        // 1080 px screen and a value of 540, both views are half way.
        ValueAnimator confirmInAnimator = ValueAnimator.ofInt(0, screenWidth).setDuration(250);
        confirmInAnimator.setInterpolator(new DecelerateInterpolator());
        confirmInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (int) animation.getAnimatedValue();
                if (!fromOtherCost) {
                    contentView.setTranslationX(-translationX);
                } else {
                    otherCostView.setTranslationX(-translationX);
                }
                confirmView.setTranslationX(screenWidth - translationX);
                // On the frame where the value equals screenWidth, the keyboard opened for the
                // custom amount is hidden and that panel is removed. contentView stays one full
                // width to the left, off screen.
                if (translationX == screenWidth && fromOtherCost) {
                    CommonUtils.hideSoftInputFromView(otherCostView, activity);
                    container.removeView(otherCostView);
                }
            }
        });
        confirmInAnimator.start();

        // The flags change when the slide starts, not when it ends, so a back press during the
        // animation already targets the confirm panel.
        otherCostShowing = false;
        confirmShowing = true;
    }

    /**
     * 展示打赏结果
     *
     * @param amount    金额
     * @param isSuccess 支付是否成功
     */
    private void showResultDialog(final float amount, boolean isSuccess, String errStr) {
        // This dialog picks its layout from the "nightMode" default preference rather than from
        // ThemeHelper. The success section wires four share buttons; the failure section shows
        // errStr and a retry button.
        final Dialog dialog = new Dialog(activity, R.style.dialog_editnickname);
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("nightMode", false)) {
            dialog.setContentView(R.layout.dialog_reward_result_night);
        } else {
            dialog.setContentView(R.layout.dialog_reward_result);
        }
        // Each share button posts through UmengHelper with a text that includes the paid amount.
        // The circle share sends empty text. An id that matches no case falls into the QQ branch,
        // because default shares its label.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                SHARE_MEDIA platform;
                String shareText;
                switch (view.getId()) {
                    default:
                    case R.id.ll_dialog_reward_share_qq:
                        platform = SHARE_MEDIA.QQ;
                        shareText = "@新闻坊 的这篇文章写的太好了，我忍不住打赏了" + amount + "元，推荐大家阅读！";
                        break;
                    case R.id.ll_dialog_reward_share_weibo:
                        platform = SHARE_MEDIA.SINA;
                        shareText = "@新闻坊 的这篇文章写的太好了，我忍不住打赏了" + amount + "元，推荐大家阅读！";
                        break;
                    case R.id.ll_dialog_reward_share_weixin:
                        platform = SHARE_MEDIA.WEIXIN;
                        shareText = "@新闻坊 的这篇文章写的太好了，我忍不住打赏了" + amount + "元，推荐大家阅读！";
                        break;
                    case R.id.ll_dialog_reward_share_weixincircle:
                        platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                        shareText = "";
                        break;
                }

                String shareImageUrl = imageUrl;
                if (TextUtils.isEmpty(shareImageUrl))
                    shareImageUrl = "https://img.newsapp.example/app/images/logo.png"; //无图片时使用默认图标
                UMImage umImage = new UMImage(activity, shareImageUrl);

                String title = RewardDialog.this.title; //分享内容(标题)

                // The share carries the title field and a fixed description. The result dialog
                // closes after the share call returns.
                UmengHelper.getInstance().postShare(activity, platform, shareText, new UmengHelper.Image(umImage, shareImageUrl), title,
                        "新闻坊-打赏分享！", true, false);
                dialog.dismiss();
            }
        };
        // Only one of the success and failure sections is visible, and share listeners are
        // attached only on success.
        if (isSuccess) {
            dialog.findViewById(R.id.rl_dialog_reward_success).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.rl_dialog_reward_fail).setVisibility(View.GONE);
            dialog.findViewById(R.id.ll_dialog_reward_share_weixincircle).setOnClickListener(listener);
            dialog.findViewById(R.id.ll_dialog_reward_share_weibo).setOnClickListener(listener);
            dialog.findViewById(R.id.ll_dialog_reward_share_weixin).setOnClickListener(listener);
            dialog.findViewById(R.id.ll_dialog_reward_share_qq).setOnClickListener(listener);
        } else {
            dialog.findViewById(R.id.rl_dialog_reward_success).setVisibility(View.GONE);
            dialog.findViewById(R.id.rl_dialog_reward_fail).setVisibility(View.VISIBLE);
            TextView tv_dialog_reward_tip_fail = (TextView) dialog.findViewById(R.id.tv_dialog_reward_tip_fail);
            tv_dialog_reward_tip_fail.setText(errStr);
            // Retry opens a new picker from this same instance, with the same target data, before
            // dismissing the result dialog.
            dialog.findViewById(R.id.btn_dialog_reward_result).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardPicker();
                    dialog.dismiss();
                }
            });
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The FrameLayout that holds the panels. Child 0 is the preset content, and other panels are
     * added on top of it. Set by showConfirmView and showOtherCostView.
     */
    private FrameLayout container;

    /**
     * The preset content, child 0 of container. It is moved left by one screen width while a panel
     * covers it.
     */
    private View contentView;

    /**
     * Custom-amount panel. otherCostShowing becomes true when the panel starts sliding in. It
     * becomes false when the panel is slid out or when the confirm panel replaces it.
     */
    private View otherCostView;
    private boolean otherCostShowing;

    /**
     * Confirm panel. confirmShowing becomes true when it starts sliding in and false when
     * hideConfirmView runs.
     */
    private View confirmView;
    private boolean confirmShowing;

    /**
     * 自定义打赏金额
     */
    private void showOtherCostView(final Dialog dialog) {
        // Slides in the custom-amount panel with the same mechanics as the confirm panel, while
        // contentView moves left off screen.
        final int screenWidth = CommonUtils.getScreenWidth(activity);
        container = (FrameLayout) dialog.findViewById(R.id.rl_dialog_reward);
        contentView = container.getChildAt(0);
        if (!ThemeHelper.getInstance().isColorReverse()) {
            otherCostView = View.inflate(activity, R.layout.dialog_reward_other_cost, null);
        } else {
            otherCostView = View.inflate(activity, R.layout.dialog_reward_other_cost_night, null);
        }
        otherCostView.setVisibility(View.INVISIBLE);
        container.addView(otherCostView);
        otherCostView.setTranslationX(screenWidth);
        otherCostView.setVisibility(View.VISIBLE);

        final EditText amountInput = (EditText) otherCostView.findViewById(R.id.et_dialog_otherCost_money);
        // The minimum comes from the "rewardLeast" preference, with "1.00" as default. The raw
        // string goes into the hint and toast texts; the parsed float is used for comparison.
        final String least = (String) SharePrefUtils.getPreference(activity, "rewardLeast", "1.00");
        final float rewardLeast = Float.valueOf(least);
        amountInput.setHint("最低打赏金额为 {least} 元".replace("{least}", least));

        otherCostView.findViewById(R.id.ib_dialog_otherCost_return).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideSoftInputFromView(amountInput, activity);
                hideOtherCostView(container, contentView, otherCostView);
            }
        });

        otherCostView.findViewById(R.id.btn_dialog_otherCost_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any digits beyond two after the decimal point are cut off. For example, "12.345"
                // has its point at index 2 and length 6, which is more than 5, so it becomes
                // "12.34".
                String money = amountInput.getText().toString();
                int index = money.indexOf(".");
                if (index != -1) {
                    if (money.length() > index + 3) {
                        money = money.substring(0, index + 3);
                    }
                }
                // Empty text, or a lone ".", only shows a prompt to enter an amount.
                if (TextUtils.isEmpty(money) || money.equals(".")) {
                    Toast.makeText(activity, "请输入具体金额!", Toast.LENGTH_SHORT).show();
                } else {
                    // An entry that cannot be parsed leaves amount at 0 and gets the same non-zero
                    // message as "0" or "0.00".
                    float amount = 0;
                    try {
                        amount = Float.valueOf(money);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (amount == 0) {
                        Toast.makeText(activity, "请输入不为0的金额~~", Toast.LENGTH_SHORT).show();
                    } else {
                        // An amount below the minimum is raised to the minimum after a toast, not
                        // rejected. With the default "1.00", an entry of "0.5" goes on to the
                        // confirm panel as 1.0.
                        if (amount < rewardLeast) {
                            Toast.makeText(activity, "最低打赏金额{least}元".replace("{least}", least), Toast.LENGTH_SHORT).show();
                            amount = rewardLeast;
                        }
                        // fromOtherCost is true, so this panel slides out and is removed behind
                        // the confirm panel.
                        showConfirmView(dialog, amount, true);
                    }
                }
            }
        });

        // The input gets focus and the keyboard opens only on the last frame, once the panel is
        // fully in place.
        ValueAnimator otherCostAnimator = ValueAnimator.ofInt(0, screenWidth).setDuration(250);
        otherCostAnimator.setInterpolator(new DecelerateInterpolator());
        otherCostAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (int) animation.getAnimatedValue();
                contentView.setTranslationX(-translationX);
                otherCostView.setTranslationX(screenWidth - translationX);
                if (translationX == screenWidth) {
                    amountInput.requestFocus();
                    CommonUtils.showSoftInput(amountInput, activity);
                }
            }
        });
        otherCostAnimator.start();
        // Set when the slide starts, so a back press during the animation already closes this
        // panel.
        otherCostShowing = true;
    }

    /**
     * 隐藏自定义打赏金额view
     */
    private void hideOtherCostView(final FrameLayout container, final View contentView, final View otherCostView) {
        // Reverse slide. The panel moves right from 0 to screenWidth, contentView returns from
        // -screenWidth to 0, and the panel is removed on the last frame. The views come in as
        // parameters, so the animation acts on the views passed at call time even if the fields
        // change later.
        final int screenWidth = CommonUtils.getScreenWidth(activity);
        ValueAnimator otherCostOutAnimator = ValueAnimator.ofInt(0, screenWidth).setDuration(250);
        otherCostOutAnimator.setInterpolator(new DecelerateInterpolator());
        otherCostOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (int) animation.getAnimatedValue();
                otherCostView.setTranslationX(translationX);
                contentView.setTranslationX(translationX - screenWidth);
                if (translationX == screenWidth) {
                    container.removeView(otherCostView);
                }
            }
        });
        otherCostOutAnimator.start();
        // Cleared when the slide starts, so a second back press during the animation is not
        // consumed by this panel.
        otherCostShowing = false;
    }

    /**
     * 隐藏确认打赏view
     */
    private void hideConfirmView(final FrameLayout container, final View contentView, final View confirmView) {
        // Same reverse slide for the confirm panel. contentView always returns from -screenWidth,
        // which also fits the custom-amount path, since that path leaves contentView a full width
        // to the left.
        final int screenWidth = CommonUtils.getScreenWidth(activity);
        ValueAnimator confirmOutAnimator = ValueAnimator.ofInt(0, screenWidth).setDuration(250);
        confirmOutAnimator.setInterpolator(new DecelerateInterpolator());
        confirmOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (int) animation.getAnimatedValue();
                confirmView.setTranslationX(translationX);
                contentView.setTranslationX(translationX - screenWidth);
                if (translationX == screenWidth) {
                    container.removeView(confirmView);
                }
            }
        });
        confirmOutAnimator.start();
        // Cleared when the slide starts, as in hideOtherCostView.
        confirmShowing = false;
    }

    /**
     * 创建打赏金额的点击监听
     *
     * @param otherRadioGroup 相互排斥的rb
     */
    private RadioGroup.OnCheckedChangeListener createAmountListener(final Dialog dialog,
                                                                    final RadioGroup otherRadioGroup) {
        // In the normal theme the selected colour is -1, which is opaque white as an ARGB int, and
        // the unselected colour is a fixed constant. In the reversed theme both are the same
        // value, so a selection changes no text colour there.
        int unselectedColor;
        final int selectedColor;
        final TextView tv_dialog_reward_m1 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m1);
        final TextView tv_dialog_reward_m1_RMB = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m1_RMB);
        final TextView tv_dialog_reward_m2 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m2);
        final TextView tv_dialog_reward_m2_RMB = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m2_RMB);
        final TextView tv_dialog_reward_m3 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m3);
        final TextView tv_dialog_reward_m3_RMB = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m3_RMB);
        final TextView tv_dialog_reward_m4 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m4);
        final TextView tv_dialog_reward_m4_RMB = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m4_RMB);
        final TextView tv_dialog_reward_m5 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m5);
        final TextView tv_dialog_reward_m5_RMB = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m5_RMB);
        final TextView tv_dialog_reward_m6 = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m6);
        final TextView tv_dialog_reward_m6_RMB = (TextView) dialog.findViewById(R.id.tv_dialog_reward_m6_RMB);
        if (!ThemeHelper.getInstance().isColorReverse()) {
            unselectedColor = 0xffc52029;
            selectedColor = -1;
        } else {
            selectedColor = unselectedColor = 0xffc2c2c2;
        }
        final int finalUnselectedColor = unselectedColor;
        // The listener first detaches the other group's listener. clearSelections calls clearCheck
        // on that group, which would otherwise fire its listener and clear this group in turn. The
        // listener then colours the checked button's amount and currency labels. Finally it
        // installs a new listener on the other group that points back at this group. A checkedId
        // of -1, as after clearCheck, matches no case and only restores that listener.
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                otherRadioGroup.setOnCheckedChangeListener(null);
                switch (checkedId) {
                    case R.id.rb_dialog_reward_m1:
                        clearSelections();
                        tv_dialog_reward_m1.setTextColor(selectedColor);
                        tv_dialog_reward_m1_RMB.setTextColor(selectedColor);
                        break;
                    case R.id.rb_dialog_reward_m2:
                        clearSelections();
                        tv_dialog_reward_m2.setTextColor(selectedColor);
                        tv_dialog_reward_m2_RMB.setTextColor(selectedColor);
                        break;
                    case R.id.rb_dialog_reward_m3:
                        clearSelections();
                        tv_dialog_reward_m3.setTextColor(selectedColor);
                        tv_dialog_reward_m3_RMB.setTextColor(selectedColor);
                        break;
                    case R.id.rb_dialog_reward_m4:
                        clearSelections();
                        tv_dialog_reward_m4.setTextColor(selectedColor);
                        tv_dialog_reward_m4_RMB.setTextColor(selectedColor);
                        break;
                    case R.id.rb_dialog_reward_m5:
                        clearSelections();
                        tv_dialog_reward_m5.setTextColor(selectedColor);
                        tv_dialog_reward_m5_RMB.setTextColor(selectedColor);
                        break;
                    case R.id.rb_dialog_reward_m6:
                        clearSelections();
                        tv_dialog_reward_m6.setTextColor(selectedColor);
                        tv_dialog_reward_m6_RMB.setTextColor(selectedColor);
                        break;
                }
                otherRadioGroup.setOnCheckedChangeListener(createAmountListener(dialog, group));
            }

            // Clears the other group's check and resets all twelve labels to the unselected colour
            // before one pair is recoloured, so at most one amount looks selected across both
            // groups.
            private void clearSelections() {
                otherRadioGroup.clearCheck();
                //所有文本恢复为未选中的颜色
                tv_dialog_reward_m1.setTextColor(finalUnselectedColor);
                tv_dialog_reward_m1_RMB.setTextColor(finalUnselectedColor);
                tv_dialog_reward_m2.setTextColor(finalUnselectedColor);
                tv_dialog_reward_m2_RMB.setTextColor(finalUnselectedColor);

                tv_dialog_reward_m3.setTextColor(finalUnselectedColor);
                tv_dialog_reward_m3_RMB.setTextColor(finalUnselectedColor);
                tv_dialog_reward_m4.setTextColor(finalUnselectedColor);
                tv_dialog_reward_m4_RMB.setTextColor(finalUnselectedColor);

                tv_dialog_reward_m5.setTextColor(finalUnselectedColor);
                tv_dialog_reward_m5_RMB.setTextColor(finalUnselectedColor);
                tv_dialog_reward_m6.setTextColor(finalUnselectedColor);
                tv_dialog_reward_m6_RMB.setTextColor(finalUnselectedColor);
            }
        };
    }

    /**
     * 显示打赏列表
     */
    public static void showRewardListDialog(BaseActivity activity, final int newsId, final int userId, @RewardType final int rewardType, final RewardList cached) {
        // Static, so it needs no instance. It shows a bottom sheet of the people who tipped the
        // target, with cached used when the server returns fewer users than it holds.
        final Dialog dialog = new Dialog(activity, R.style.dialog_editnickname);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_reward_list_bottom, null);

        RecyclerView rcv_reward = (RecyclerView) view.findViewById(R.id.rcv_reward);
        final ProgressViewMe progressView = (ProgressViewMe) view.findViewById(R.id.pb);

        rcv_reward.setLayoutManager(new LinearLayoutManager(activity));
        final LoadMoreAdapter adapter = new LoadMoreAdapter(new LoadMoreAdapter.DataLoader() {
            @Override
            public void load(List<Object> oldData, final int page, LoadMoreAdapter adapter, final LoadMoreAdapter.LoadCallback loadCallback) {
                // The whole list arrives in one request, so any page after 0 reports an empty
                // result and stops the spinner.
                if (page > 0) {
                    //只加载一页
                    loadCallback.onSuccess(new ArrayList<>());
                    progressView.stop();
                    return;
                }

                // Fetching and parsing run on ThreadPoolHelper. The results are posted back to the
                // main looper, because the adapter and the progress view are touched on the UI
                // thread.
                ThreadPoolHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        String url = ServerInterfaceHelper.getInstance().get("postRewardList");
                        LegacyUrlBuilder builder = new LegacyUrlBuilder(url);
                        builder.addParam("newsid", newsId);
                        // userhash is added only for a logged-in user whose ID equals userId, or
                        // whose isMOld flag is set; everyone else requests the list without it.
                        if (UserInfoController.getInstance().isLoggedIn() && (UserInfoController.getInstance().getUserInfo().getUserID() == userId || UserInfoController.getInstance().getUserInfo().isMOld())) {
                            //用户ID匹配或isMOld时附带userhash
                            builder.addParam("userhash", UserInfoController.getInstance().getUserHashOrCredentials());
                        }
                        builder.addAppVersion(activity);
                        builder.addParam("all", true);
                        // Maps the local type constants to the request's rType: article 0, comment
                        // 1, reply 2. Unknown values fall through default to 0.
                        int rType;
                        switch (rewardType) {
                            default:
                            case TYPE_ARTICLE:
                                rType = 0;
                                break;
                            case TYPE_REPLY:
                                rType = 2;
                                break;
                            case TYPE_COMMENT:
                                rType = 1;
                                break;
                        }
                        builder.addParam("rType", rType);
                        RewardList result = null;
                        try {
                            // The request times out after 20000 ms. The response's "content" field
                            // holds the JSON for RewardList. Any exception in the fetch or parse
                            // leaves result null, which leads to onError below.
                            String json = HttpUtils.fetchWithTimeout(builder.toString(), 20000);
                            JSONObject jsonObject = new JSONObject(json);
                            json = jsonObject.getString("content");
                            result = new Gson().fromJson(json, RewardList.class);
                            // If the cached list has more users, for example 12 cached against 10
                            // returned, the cached list replaces the result. An exception during
                            // this comparison keeps the parsed result, because it was already
                            // assigned.
                            if (cached != null && result.getUsers().size() < cached.getUsers().size()) {
                                result = cached; //缓存的数据大于后台返回的数据,就用缓存
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        RewardList finalResult = result;
                        // On the main thread the spinner stops and the rows are built: a header
                        // with count and total on page 0, then one MyContributeIncome row per user
                        // with uuid, nickname, money and time copied over. A null user list gives
                        // only the header. Exceptions here are swallowed.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                try {
                                    progressView.stop();
                                    if (finalResult != null) {
                                        List<Object> items = new ArrayList<>();
                                        String headerTitle = finalResult.getCount() + "人打赏", subTitle = finalResult.getTotal();
                                        if (page == 0 && !TextUtils.isEmpty(headerTitle)) {
                                            RewardHeaderItem item = new RewardHeaderItem(headerTitle, subTitle);
                                            items.add(item);
                                        }
                                        for (UserInfoSimple userInfoSimple : finalResult.getUsers() != null ? finalResult.getUsers() : new ArrayList<UserInfoSimple>()) {
                                            MyContributeIncome info = new MyContributeIncome();
                                            info.setUserID(userInfoSimple.getUuid());
                                            info.setNick(userInfoSimple.getNickname());
                                            info.setMoney(userInfoSimple.getMoney());
                                            info.setAddTime(userInfoSimple.getAddTime());
                                            items.add(info);
                                        }
                                        loadCallback.onSuccess(items);
                                    } else
                                        loadCallback.onError("加载失败");
                                } catch (Exception ignore) {
                                }
                            }
                        });
                    }
                });
            }
        }, new com.jalvanex.ithome.items.LoadMoreAdapter());
        // One view provider is registered for each of the two row classes the loader builds.
        adapter.setGlowColor(ThemeHelper.getInstance().getColorPrimary());
        adapter.register(MyContributeIncome.class, new RewardListItemViewProvider());
        adapter.register(RewardHeaderItem.class, new RewardListHeaderViewProvider());
        rcv_reward.setAdapter(adapter);

        // Clicking rl_container or the cancel button dismisses the sheet.
        view.findViewById(R.id.rl_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rl_bg).setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        view.findViewById(R.id.v_divider).setBackgroundColor(ThemeHelper.getInstance().getLineColor());

        progressView.setProgressColor(ThemeHelper.getInstance().getColorAccent());
        // The spinner starts before the sheet is shown. The loader stops it on success, on error,
        // and on the empty later pages.
        progressView.start();

        Button button = (Button) view.findViewById(R.id.btn_cancel);
        button.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Same bottom-sheet window setup as the picker, applied after show().
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_bottom_in_out);
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        lp.gravity = Gravity.BOTTOM;
        lp.width = CommonUtils.getScreenWidth(activity);
        window.setAttributes(lp);
    }

}
