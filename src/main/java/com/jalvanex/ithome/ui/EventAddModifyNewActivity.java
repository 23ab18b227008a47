/*
 * Shows a form for creating or editing a calendar event, checks the entered fields, asks the user
 * to confirm the start time, then saves the event through CalendarDataLoader. startAdd and
 * startModify set the intent extras that initParams reads. initViews then either prefills the form
 * from the passed EventEntity or creates an empty one, and that single entity is what post() fills
 * and sends. Start and end times live as yyyy-MM-dd HH:mm text in two TextViews, written by the
 * picker dialogs and read back by post(). A successful save posts refresh events on the default
 * EventBus and closes the screen.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privelia.picker.DatePicker;
import com.privelia.picker.HourMinutePicker;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CalendarDataLoader;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.EventEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.ui.fragments.CalendarFragment;
import com.jalvanex.ithome.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class EventAddModifyNewActivity extends BaseToolBarActivity {

    /**
     * No entity extra is passed, so initViews builds a fresh EventEntity.
     */
    public static void startAdd(Activity activity) {
        activity.startActivity(new Intent(activity, EventAddModifyNewActivity.class).putExtra("type", TYPE_ADD));
    }

    /**
     * The entity is passed as an extra and read back in initParams; its presence, not the type
     * value, is what makes initViews prefill the form.
     */
    public static void startModify(Activity activity, EventEntity entity) {
        activity.startActivity(new Intent(activity, EventAddModifyNewActivity.class).putExtra("type", TYPE_MODIFY).putExtra("entity", entity));
    }

    /**
     * Only the toolbar title depends on these values.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_MODIFY = 2;

    @BindView(R.id.rl_root)
    RelativeLayout rl_root;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_startTime)
    TextView tv_startTime;
    @BindView(R.id.tv_endTime)
    TextView tv_endTime;
    @BindView(R.id.et_place)
    EditText et_place;
    @BindView(R.id.et_keywords)
    EditText et_keywords;
    @BindView(R.id.tv_post)
    TextView tv_post;

    private int type;
    /**
     * The event being edited; after initViews it is never null, and post() writes the form values
     * into it before saving.
     */
    private EventEntity entity;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The layout must be inflated and bound before init(), because initViews writes to the
        // bound fields.
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_event_add_modify_new);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initParams();
        initViews();
    }

    private void initParams() {
        // A missing type extra falls back to TYPE_ADD; entity stays null when no entity extra was
        // given.
        type = getIntent().getIntExtra("type", TYPE_ADD);
        entity = (EventEntity) getIntent().getSerializableExtra("entity");
    }

    private void initViews() {
        setToolbarTitle(type == TYPE_MODIFY ? "修改事件" : "添加事件");
        if (entity != null) {
            et_title.setText(entity.getTitle());
            et_content.setText(entity.getMemo());
            et_place.setText(entity.getEventPlace());
            et_keywords.setText(entity.getTags());
            // Stored times are turned into the same yyyy-MM-dd HH:mm text the pickers write, so
            // startDate and endTime can parse them back. An empty value leaves the field blank so
            // its hint shows.
            if (!TextUtils.isEmpty(entity.getRealTime()))
                tv_startTime.setText(CommonUtils.formatDate(entity.getRealTime(), "yyyy-MM-dd HH:mm"));
            if (!TextUtils.isEmpty(entity.getEndTime()))
                tv_endTime.setText(CommonUtils.formatDate(entity.getEndTime(), "yyyy-MM-dd HH:mm"));
        } else {
            entity = new EventEntity();
        }
        // Focus starts on the title, the first field post() checks.
        et_title.requestFocus();
        CommonUtils.showSoftInput(et_title, this);
    }

    /**
     * Opens a date and time picker seeded from tv_startTime and, on confirm, writes the chosen
     * moment back as yyyy-MM-dd HH:mm text. The dialog view is inflated fresh on every call, so
     * picker state never carries over between openings.
     */
    @OnClick(R.id.ll_startTime)
    public void startDate() {
        AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(EventAddModifyNewActivity.this);
        View v = View.inflate(EventAddModifyNewActivity.this, R.layout.dialog_date_time_picker, null);
        final DatePicker datePicker = (DatePicker) v.findViewById(R.id.date_picker);
        datePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        final HourMinutePicker timePicker = (HourMinutePicker) v.findViewById(R.id.time_picker);
        timePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        datePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
        timePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
        // Text that does not parse, including the empty field before any choice, leaves calendar
        // null; the exception is swallowed and the pickers fall back below.
        String startTime = tv_startTime.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Calendar calendar = null;
        try {
            Date date = sdf.parse(startTime);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (Exception ignored) {
        }
        if (calendar != null) {
            // Calendar.MONTH is zero-based, and the confirm handler adds 1 to the picker month, so
            // the picker is fed and read in that zero-based form.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        } else {
            // Without a parseable time only the clock is reset to 00:00; the date picker keeps
            // whatever date it starts with.
            timePicker.setCurrentHour(0);
            timePicker.setCurrentMinute(0);
        }
        builder.setView(v);
        builder.setTitle("开始时间");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String year = String.valueOf(datePicker.getYear());
                String month = String.valueOf(datePicker.getMonth() + 1);
                String day = String.valueOf(datePicker.getDayOfMonth());
                String hour = String.valueOf(timePicker.getCurrentHour());
                String minute = String.valueOf(timePicker.getCurrentMinute());
                // Each part is padded to two digits to match the parse pattern above. For example,
                // month index 2, day 5, hour 9 and minute 0 become 03, 05, 09 and 00, giving
                // year-03-05 09:00.
                if (month.length() == 1)
                    month = "0" + month;
                if (day.length() == 1)
                    day = "0" + day;
                if (hour.length() == 1)
                    hour = "0" + hour;
                // For minutes both branches give two digits: 0 becomes 00 and 7 becomes 07.
                if (minute.length() == 1) {
                    if (TextUtils.equals(minute, "0")) {
                        minute += "0";
                    } else {
                        minute = "0" + minute;
                    }
                }
                String time = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                tv_startTime.setText(time);
            }
        });
        // Cancel closes the dialog without touching tv_startTime.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Runs the same picker flow as startDate but for tv_endTime, with one difference: the negative
     * button stores the 待定 marker instead of cancelling, so the end time can be left open.
     */
    @OnClick(R.id.ll_endTime)
    public void endTime() {
        AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(EventAddModifyNewActivity.this);
        View v = View.inflate(EventAddModifyNewActivity.this, R.layout.dialog_date_time_picker, null);
        final DatePicker datePicker = (DatePicker) v.findViewById(R.id.date_picker);
        datePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        final HourMinutePicker timePicker = (HourMinutePicker) v.findViewById(R.id.time_picker);
        timePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        datePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
        timePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
        // A field holding the 待定 marker does not parse, so reopening the picker after choosing it
        // starts at 00:00.
        String startTime = tv_endTime.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Calendar calendar = null;
        try {
            Date date = sdf.parse(startTime);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (Exception ignored) {
        }
        if (calendar != null) {
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        } else {
            timePicker.setCurrentHour(0);
            timePicker.setCurrentMinute(0);
        }
        builder.setView(v);
        builder.setTitle("结束时间");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String year = String.valueOf(datePicker.getYear());
                String month = String.valueOf(datePicker.getMonth() + 1);
                String day = String.valueOf(datePicker.getDayOfMonth());
                String hour = String.valueOf(timePicker.getCurrentHour());
                String minute = String.valueOf(timePicker.getCurrentMinute());
                if (month.length() == 1)
                    month = "0" + month;
                if (day.length() == 1)
                    day = "0" + day;
                if (hour.length() == 1)
                    hour = "0" + hour;
                if (minute.length() == 1) {
                    if (TextUtils.equals(minute, "0")) {
                        minute += "0";
                    } else {
                        minute = "0" + minute;
                    }
                }
                String time = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                tv_endTime.setText(time);
            }
        });
        // Choosing this writes the marker that post() later turns into a null end time.
        builder.setNegativeButton("待定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_endTime.setText("待定");
            }
        });
        builder.show();
    }

    /**
     * Validates the form, copies it into entity, and asks the user to confirm the start time
     * before saving. The checks run in a fixed order and stop at the first empty required field
     * with a toast. Keywords are the only optional input.
     */
    @OnClick(R.id.fl_post)
    public void post() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        String startTime = tv_startTime.getText().toString();
        String endTime = tv_endTime.getText().toString();
        String place = et_place.getText().toString();
        String keywords = et_keywords.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastHelper.show(EventAddModifyNewActivity.this, "请输入事件标题", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastHelper.show(EventAddModifyNewActivity.this, "请输入事件详情", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            ToastHelper.show(EventAddModifyNewActivity.this, "请选择开始时间", Toast.LENGTH_SHORT);
            return;
        }
        // An end time set to the 待定 marker counts as filled, so an open-ended event passes this
        // check.
        if (TextUtils.isEmpty(endTime)) {
            ToastHelper.show(EventAddModifyNewActivity.this, "请选择结束时间", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(place)) {
            ToastHelper.show(EventAddModifyNewActivity.this, "请输入事件地点", Toast.LENGTH_SHORT);
            return;
        }
        // The entity is updated before the confirmation dialog, so cancelling there leaves these
        // values on entity; the next post() overwrites them.
        entity.setTitle(title);
        entity.setMemo(content);
        entity.setEventPlace(place);
        entity.setTags(keywords);
        // Every save through this form marks the event approved and records the current user's
        // nickname as editor.
        entity.setIsApproved(true);
        entity.setEditor(UserInfoController.getInstance().getUserInfo().getNickName());
        // The display text is converted to the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' before saving;
        // handleSuccess reverses this conversion to find the month to refresh.
        entity.setRealTime(CommonUtils.convertDateFormat(startTime, "yyyy-MM-dd HH:mm",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        // "待定" marks an undetermined end time, which is then cleared
        if (!TextUtils.equals(endTime, "待定")) {
            entity.setEndTime(CommonUtils.convertDateFormat(endTime, "yyyy-MM-dd HH:mm",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        } else {
            entity.setEndTime(null);
        }
        CommonUtils.createAlertDialogBuilder(this).setTitle("提示")
                .setMessage("请再次确认事件开始时间：\n" + startTime)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog cannot be cancelled by touch or back, so the form
                        // stays blocked until a save callback dismisses it.
                        final ProgressDialog progressDialog = CommonUtils.createProgressDialog(EventAddModifyNewActivity.this);
                        progressDialog.setMessage("提交中，请稍后...");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        CalendarDataLoader.saveEvent(getApplicationContext(), entity, new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                // Both callbacks cast their payload to String; a payload of any
                                // other type would throw ClassCastException here.
                                handleSuccess((String) result);
                            }

                            @Override
                            public void onError(Object errorMessage) {
                                handleError((String) errorMessage);
                            }

                            public void handleSuccess(String message) {
                                // The isFinishing check skips dismissing, toasting and finishing
                                // if the activity is already closing when the save returns.
                                if (!isFinishing()) {
                                    progressDialog.dismiss();
                                    ToastHelper.show(EventAddModifyNewActivity.this, message, Toast.LENGTH_SHORT);
                                    setResult(RESULT_OK);
                                    // year and month stay 0 when the stored time cannot be
                                    // converted or parsed, and that pair is still sent in the
                                    // refresh event.
                                    int year = 0, month = 0;
                                    try {
                                        String time = CommonUtils.convertDateFormat(
                                                entity.getRealTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm");
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(sdf.parse(time));
                                        year = calendar.get(Calendar.YEAR);
                                        // Adding 1 turns the zero-based Calendar.MONTH into 1 to
                                        // 12, so a start time in March gives month 3.
                                        month = calendar.get(Calendar.MONTH) + 1;
                                    } catch (Exception ignored) {
                                    }
                                    // Both refresh events go out before finish(), so subscribers
                                    // are notified even though this screen closes right after.
                                    EventBus.getDefault().post(new EventDetailWebActivity.RefreshEvent());
                                    EventBus.getDefault().post(new CalendarFragment.RefreshEventsEvent(year, month));
                                    finish();
                                }
                            }

                            public void handleError(String message) {
                                // On failure the form stays open with its values intact, so the
                                // user can correct them and post again.
                                if (!isFinishing()) {
                                    progressDialog.dismiss();
                                    ToastHelper.show(EventAddModifyNewActivity.this, message, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Reapplies theme colours to the form when the status bar is refreshed. Backgrounds, hint
     * colours and the post button follow ThemeHelper, and the button text uses the light or night
     * colour chosen by isColorReverse.
     */
    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        SettingsActivity.applyThemeToViews(getApplicationContext(), ThemeHelper.getInstance().isColorReverse(), ll_content);
        rl_root.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        et_title.setHintTextColor(ThemeHelper.getInstance().getAdditionalTextColor(this));
        et_content.setHintTextColor(ThemeHelper.getInstance().getAdditionalTextColor(this));
        tv_startTime.setHintTextColor(ThemeHelper.getInstance().getAdditionalTextColor(this));
        tv_endTime.setHintTextColor(ThemeHelper.getInstance().getAdditionalTextColor(this));
        et_place.setHintTextColor(ThemeHelper.getInstance().getAdditionalTextColor(this));
        et_keywords.setHintTextColor(ThemeHelper.getInstance().getAdditionalTextColor(this));
        tv_post.setBackgroundColor(ThemeHelper.getInstance().getColorAccent());
        tv_post.setTextColor(ContextCompat.getColor(this, !ThemeHelper.getInstance().isColorReverse() ?
                R.color.btn_text_light : R.color.btn_text_light_night));
        // The cursor colour is a fixed grey rather than a theme colour, so it stays the same in
        // both colour modes.
        ThemeHelper.setCursorColor(et_title, Color.parseColor("#666666"));
        ThemeHelper.setCursorColor(et_content, Color.parseColor("#666666"));
        ThemeHelper.setCursorColor(et_place, Color.parseColor("#666666"));
        ThemeHelper.setCursorColor(et_keywords, Color.parseColor("#666666"));
    }

    /**
     * Hides the keyboard opened in initViews() before the exit animation runs.
     */
    @Override
    protected void finishWithAnimation(float velocity) {
        CommonUtils.hideSoftInput(this);
        super.finishWithAnimation(velocity);
    }

}
