/*
 * Shows a screen of extra profile settings (gender, birth date, QQ, Alipay account and address),
 * filled from the shared user info held by UserInfoController, with a blurred avatar as the
 * backdrop. Gender and birth date are edited in dialogs on this screen: the new text is shown at
 * once and a modify event is posted on EventBus. Result events later reach the @Subscribe methods,
 * which toast the outcome and write the value into the shared user info. QQ and Alipay open
 * BindInfoActivity, and its result events update the text views when their code is 1. The layout
 * and the title colour follow ThemeHelper's colour reverse flag.
 */
package com.jalvanex.ithome.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.privelia.picker.DatePicker;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSettingsMoreActivity extends BaseActivity {

    /**
     * ButterKnife.bind in initialize fills these fields, so they are null before that call.
     */
    @BindView(R.id.card_setting_more)
    CardView card_setting_more;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;

    @BindView(R.id.rl_title)
    RelativeLayout rl_title;

    @BindView(R.id.sv)
    ScrollView sv;

    @BindView(R.id.tv_gender)
    TextView tv_gender;

    @BindView(R.id.tv_birthDate)
    TextView tv_birthDate;

    @BindView(R.id.tv_qq)
    TextView tv_qq;

    @BindView(R.id.tv_alipay)
    TextView tv_alipay;

    @BindView(R.id.view_user_mask)
    View view_user_mask;


    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Picks the night layout when ThemeHelper reports colour reverse. The layout must be set
        // before ButterKnife.bind, which looks up the @BindView ids in the activity's views.
        setContentViewInternal(ThemeHelper.getInstance().isColorReverse()
                ? R.layout.activity_user_settings_more_night
                : R.layout.activity_user_settings_more, false);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        // The title bar takes the primary colour in colour reverse mode and the accent colour
        // otherwise.
        rl_title.setBackgroundColor(ThemeHelper.getInstance().isColorReverse()
                ? ThemeHelper.getInstance().getColorPrimary()
                : ThemeHelper.getInstance().getColorAccent());
        // The blurred backdrop and the mask appear only when a non-null avatar bitmap comes back;
        // otherwise the layout's own background stays.
        Bitmap bitmap = UserInfoController.getInstance().loadAvatarInto(null);
        if (bitmap != null) {
            showBackground(bitmap);
        }

        fillUserInfo();
    }

    private void showBackground(Bitmap bitmap) {
        // blurBitmap receives a mutable ARGB_8888 copy rather than the bitmap returned by
        // UserInfoController, and the mask is then shown over the result.
        iv_bg.setImageBitmap(UserPageActivity.blurBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), UserSettingsMoreActivity.this));
        view_user_mask.setVisibility(View.VISIBLE);
    }

    private void fillUserInfo() {
        UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
        // Without user info, each text view keeps the text the layout gave it.
        if (userInfo == null) {
            return;
        }
        String temp = userInfo.getSex();
        // An empty or null gender shows the not-set label, while the other three fields show the
        // un_write label. modifyBirthDate compares against that same un_write label, so the two
        // must stay in step.
        tv_gender.setText(TextUtils.isEmpty(temp) ? getString(R.string.editProfile_not_set) : temp);
        temp = userInfo.getBirthday();
        tv_birthDate.setText(TextUtils.isEmpty(temp) ? getString(R.string.editProfile_un_write) : temp);
        temp = userInfo.getQQ();
        tv_qq.setText(TextUtils.isEmpty(temp) ? getString(R.string.editProfile_un_write) : temp);
        temp = userInfo.getAlipay();
        tv_alipay.setText(TextUtils.isEmpty(temp) ? getString(R.string.editProfile_un_write) : temp);
    }

    @OnClick(R.id.btv_back)
    public void back() {
        onBackPressedSupport();
    }

    @OnClick(R.id.rl_gender)
    public void modifyGender() {
        // index 0 is male, 1 is female in editProfile_gender_select
        int which = tv_gender.getText().toString().equals(getString(R.string.editProfile_male)) ? 0 : 1;
        // which preselects an item in the dialog. It is 0 only when the shown text equals the male
        // string; the not-set label or any other text gives 1, so a profile with no gender opens
        // with the second item checked.
        CommonUtils.createAlertDialogBuilder(UserSettingsMoreActivity.this)
                .setTitle(R.string.editProfile_gender)
                .setSingleChoiceItems(R.array.editProfile_gender_select, which, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Index 1 maps to the first literal and every other index to the second.
                        // Nothing is posted when the choice matches the text already shown, so
                        // reselecting the current gender only closes the dialog.
                        String text = i == 1 ? "女" : "男";
                        if (!text.equals(tv_gender.getText().toString())) {
                            tv_gender.setText(text);
                            // The text view changes before any result arrives;
                            // onModifyGenderFinish reports the outcome when a GenderResult is
                            // posted.
                            EventBus.getDefault().post(new UserInfoController.ModifyGenderEvent(getApplicationContext(), text));
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        // The tracking call runs as soon as the dialog is shown, whether or not the user changes
        // anything.
        EventTracker.onAccountBtnClick(this, "性别");
    }

    @OnClick(R.id.rl_birthDate)
    public void modifyBirthDate() {
        // Uses the same yyyy-MM-dd shape that the confirm handler writes, so a date set here can
        // be parsed again the next time the dialog opens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            // The un_write label means no birthday is set, so the picker starts at today. Any
            // other text is parsed, and a ParseException leaves date null, so the method returns
            // without showing a dialog.
            date = tv_birthDate.getText().toString().equals(getString(R.string.editProfile_un_write)) ? new Date() : sdf.parse(tv_birthDate.getText().toString());
        } catch (ParseException ignored) {
        }
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final int mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and the picker is given that value as is; only the text
        // written on confirm adds one.
        final int mMonth = calendar.get(Calendar.MONTH);
        final int mDay = calendar.get(Calendar.DATE);

        AlertDialog.Builder dialogBuilder = CommonUtils.createAlertDialogBuilder(UserSettingsMoreActivity.this);
        View dialogView = View.inflate(UserSettingsMoreActivity.this, R.layout.dialog_date_picker, null);
        final DatePicker picker = (DatePicker) dialogView.findViewById(R.id.picker);
        picker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        picker.updateDate(mYear, mMonth, mDay);
        // Caps the picker at the current moment, so a future birth date cannot be chosen.
        picker.setMaxDate(Calendar.getInstance().getTimeInMillis());
        picker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle("出生日期");
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = picker.getYear();
                int month = picker.getMonth();
                int day = picker.getDayOfMonth();

                // only submit when the date actually changed
                if ((year != mYear)
                        || (month != mMonth)
                        || (day != mDay)) {
                    // The picker's month is zero-based, so one is added and then each part is
                    // padded to two digits. For example, month 2 and day 5 become "03" and "05",
                    // which matches the yyyy-MM-dd pattern parsed above.
                    String monthStr = String.valueOf(month + 1);
                    if (monthStr.length() == 1) {
                        monthStr = "0" + monthStr;
                    }
                    String dayStr = String.valueOf(day);
                    if (dayStr.length() == 1) {
                        dayStr = "0" + dayStr;
                    }
                    String textNow = year + "-" + monthStr + "-" + dayStr;
                    tv_birthDate.setText(textNow);
                    // Posted only when the date changed; onModifyBirthDateFinish handles the
                    // matching BirthDateResult and stores result.birthday.
                    EventBus.getDefault().post(new UserInfoController.ModifyBirthDateEvent(getApplicationContext(), textNow));
                }
            }
        });
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.show();
        EventTracker.onAccountBtnClick(this, "出生日期");

    }

    @OnClick(R.id.rl_qq)
    public void modifyQQ() {
        // Passes the shown text, which is the un_write label when nothing is bound, together with
        // the constant 2; modifyAlipay follows the same path with 3.
        BindInfoActivity.start(UserSettingsMoreActivity.this, 2, tv_qq.getText().toString());
        EventTracker.onAccountBtnClick(this, "QQ号码");
    }

    @OnClick(R.id.rl_alipay)
    public void modifyAlipay() {
        BindInfoActivity.start(UserSettingsMoreActivity.this, 3, tv_alipay.getText().toString());
        EventTracker.onAccountBtnClick(this, "支付宝");
    }

    @OnClick(R.id.rl_address)
    public void address() {
        ManageAddressActivity.start(UserSettingsMoreActivity.this);
        EventTracker.onAccountBtnClick(this, "收货地址");
    }

    /**
     * Runs on the main thread, so the toast is shown from the UI thread. Status 1 gives the
     * success literal; otherwise the result's message is shown, or the fallback literal when that
     * message is null or empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyGenderFinish(GenderResult result) {
        String text = result.status == 1 ? "修改成功！" : !TextUtils.isEmpty(result.message) ? result.message : "网络繁忙,请稍后再试！";
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        // Stores result.sex into the shared user info whatever the status.
        UserInfoController.getInstance().getUserInfo().setSex(result.sex);
    }

    /**
     * Event payload for a gender change. status 1 selects the success toast, message is the text
     * shown for other statuses, and sex is the value written into the user info.
     */
    public static class GenderResult {
        public int status;
        public String message;
        public String sex;

        public GenderResult(int status, String message, String sex) {
            this.status = status;
            this.message = message;
            this.sex = sex;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyBirthDateFinish(BirthDateResult result) {
        // Builds the toast text the same way as the gender handler: success literal for status 1,
        // then the message, then the fallback literal.
        String text = result.status == 1 ? "修改成功！" : !TextUtils.isEmpty(result.message) ? result.message : "网络繁忙,请稍后再试！";
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        UserInfoController.getInstance().getUserInfo().setBirthday(result.birthday);
    }

    /**
     * Event payload for a birth date change, read by onModifyBirthDateFinish in the same way as
     * GenderResult; birthday is written into the user info.
     */
    public static class BirthDateResult {
        public int status;
        public String message;
        public String birthday;

        public BirthDateResult(int status, String message, String birthday) {
            this.status = status;
            this.message = message;
            this.birthday = birthday;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindQQFinished(BindInfoActivity.QqResult result) {
        // Only a code of 1 changes the shown QQ text, but the shared user info takes result.qq on
        // every result.
        if (result.code == 1) {
            tv_qq.setText(result.qq);

        }
        UserInfoController.getInstance().getUserInfo().setQQ(result.qq);
    }

    /**
     * Priority 10 makes EventBus deliver an AlipayResult here before any lower-priority
     * subscribers on the same thread mode.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onBindAlipayFinished(BindInfoActivity.AlipayResult result) {
        if (result.code == 1) {
            // As with QQ, only code 1 updates the view, while both user info setters below run for
            // every result.
            tv_alipay.setText(result.account);
        }
        UserInfoController.getInstance().getUserInfo().setAlipay(result.account);
        UserInfoController.getInstance().getUserInfo().setAlipayName(result.accountName);

    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // On each status bar refresh, the card takes the theme's window background and the views
        // under the scroll view are re-themed for the current colour reverse flag.
        CommonUtils.setStatusBarStyle(this, 2);
        card_setting_more.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        SettingsActivity.applyThemeToViews(Utils.getApp(), ThemeHelper.getInstance().isColorReverse(), sv);

    }
}
