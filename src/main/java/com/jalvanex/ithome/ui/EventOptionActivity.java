/*
 * Lets a user fill in or edit an event's date, time, place, tags and start time, then save it
 * through CalendarDataLoader. The entity arrives as a serializable intent extra, and initViews
 * copies its existing values into the form. startDate fills the start-time label through a date
 * and time picker dialog, while post validates the form, writes it back into the same entity, asks
 * for confirmation and saves it. After a successful save it posts refresh events on EventBus for
 * the event detail and calendar screens and closes with RESULT_OK, and onStatusBarRefresh
 * re-applies theme colors to the form.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.privelia.picker.DatePicker;
import com.privelia.picker.HourMinutePicker;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CalendarDataLoader;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.EventEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.fragments.CalendarFragment;
import com.jalvanex.ithome.utils.CommonUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class EventOptionActivity extends BaseToolBarActivity {

    /**
     * The entity being edited: initParams reads it from the intent, and post mutates it in place
     * before saving.
     */
    private EventEntity event;
    @BindView(R.id.sv) ScrollView sv;
    @BindView(R.id.tv_startDate) TextView tv_startDate;
    @BindView(R.id.tv_startDateSelected) TextView tv_startDateSelected;
    @BindView(R.id.tv_post) TextView tv_post;
    @BindView(R.id.et_date) EditText et_date;
    @BindView(R.id.til_date) TextInputLayout til_date;
    @BindView(R.id.et_time) EditText et_time;
    @BindView(R.id.til_time) TextInputLayout til_time;
    @BindView(R.id.et_place) EditText et_place;
    @BindView(R.id.til_place) TextInputLayout til_place;
    @BindView(R.id.et_tags) EditText et_tags;
    @BindView(R.id.til_tags) TextInputLayout til_tags;

    public static void start(Activity activity, EventEntity event) {
        activity.startActivity(createIntent(activity, event));
    }

    /**
     * Stores the event under the key that initParams reads, so launching through this method is
     * what supplies the entity.
     */
    public static Intent createIntent(Activity activity, EventEntity event) {
        return new Intent(activity, EventOptionActivity.class)
                .putExtra("entity", event);
    }

    @Override
    protected void initialize(Bundle bundle) {
        super.initialize(bundle);
        inflateContentLayout(R.layout.activity_event_option);

        // Binding must follow inflateContentLayout, because the view lookups need the content
        // layout to be in place already.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initParams();
        initViews();
    }

    private void initParams() {
        // initViews dereferences event without a null check, so the activity expects to be started
        // with this extra present.
        event = (EventEntity) getIntent().getSerializableExtra("entity");
    }

    private void initViews() {
        setToolbarTitle("");
        // Only non-empty values overwrite the fields, so empty entries leave the layout's default
        // text showing.
        if (!TextUtils.isEmpty(event.getEventDate())) {
            et_date.setText(event.getEventDate());
        }
        if (!TextUtils.isEmpty(event.getEventTime())) {
            et_time.setText(event.getEventTime());
        }
        if (!TextUtils.isEmpty(event.getEventPlace())) {
            et_place.setText(event.getEventPlace());
        }
        if (!TextUtils.isEmpty(event.getTags())) {
            et_tags.setText(event.getTags());
        }
        if (!TextUtils.isEmpty(event.getRealTime())) {
            // The stored real time is reformatted for display with the yyyy-MM-dd HH:mm pattern,
            // which is the same pattern that startDate and post parse back.
            tv_startDateSelected.setText(CommonUtils.formatDate(event.getRealTime(), "yyyy-MM-dd HH:mm"));
        }
    }

    @OnClick(R.id.rl_startDate)
    public void startDate() {
        // Each opening builds a fresh dialog and picker layout, so picker state is never kept
        // between openings and only the label text carries over.
        final AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(this);

        final View v = View.inflate(this, R.layout.dialog_date_time_picker, null);
        final DatePicker datePicker = v.findViewById(R.id.date_picker);
        datePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        final HourMinutePicker timePicker = v.findViewById(R.id.time_picker);
        timePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        datePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        datePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
        timePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));

        // The label is parsed back to seed the pickers. If it holds text that does not match the
        // pattern, parse throws, calendar stays null, and the pickers open at their default date
        // with the time set to 00:00.
        String dateStr = tv_startDateSelected.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Calendar calendar = null;
        try {
            Date date = sdf.parse(dateStr);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (Exception ignored) {
        }
        if (calendar != null) {
            datePicker.updateDate(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        } else {
            timePicker.setCurrentHour(0);
            timePicker.setCurrentMinute(0);
        }

        builder.setView(v);
        builder.setTitle("");
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String year = String.valueOf(datePicker.getYear());
                        // The picker's month is zero-based, so one is added: a first-month pick
                        // returns 0, becomes 1, and is then padded to 01.
                        String month = String.valueOf(datePicker.getMonth() + 1);
                        String dayOfMonth = String.valueOf(datePicker.getDayOfMonth());
                        String hour = String.valueOf(timePicker.getCurrentHour());
                        String minute = String.valueOf(timePicker.getCurrentMinute());

                        // Padding each part to two digits keeps the text in the yyyy-MM-dd HH:mm
                        // form that the next dialog opening and post parse; for example, hour 9
                        // becomes 09.
                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        if (dayOfMonth.length() == 1) {
                            dayOfMonth = "0" + dayOfMonth;
                        }
                        if (hour.length() == 1) {
                            hour = "0" + hour;
                        }
                        // A lone 0 becomes 00 and any other single digit is left-padded, so minute
                        // 7 becomes 07; both paths yield two digits.
                        if (minute.length() == 1) {
                            if (TextUtils.equals(minute, "0")) {
                                minute = minute + "0";
                            } else {
                                minute = "0" + minute;
                            }
                        }

                        String outPut = year + "-" + month + "-" + dayOfMonth + " " + hour + ":" + minute;
                        tv_startDateSelected.setText(outPut);
                    }
                })
                .setNegativeButton("", null)
                .show();
    }

    @OnClick(R.id.fl_post)
    public void post() {
        // Date and place are required and stop submission with a toast when empty, while time and
        // tags may be left blank.
        String date = et_date.getText().toString();
        if (TextUtils.isEmpty(date)) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        String place = et_place.getText().toString();
        if (TextUtils.isEmpty(place)) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        String startDate = tv_startDateSelected.getText().toString();
        if (startDate.startsWith("")) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        }

        String time = et_time.getText().toString();
        String tags = et_tags.getText().toString();

        // The entity is changed before the confirmation dialog appears, so cancelling that dialog
        // still leaves these edits on the in-memory object.
        event.setEventDate(date);
        event.setEventTime(time);
        event.setEventPlace(place);
        event.setTags(tags);
        event.setIsApproved(true);
        // getUserInfo is dereferenced directly, so a logged-in user is expected here.
        event.setEditor(UserInfoController.getInstance().getUserInfo().getNickName());
        // The displayed start time is converted into the entity's storage format before saving.
        event.setRealTime(CommonUtils.convertDateFormat(startDate, "yyyy-MM-dd HH:mm", ""));

        CommonUtils.createAlertDialogBuilder(this)
                .setTitle("")
                .setMessage("请再次确认事件开始时间：\n" + tv_startDateSelected.getText())
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog cannot be cancelled by touch or back, so the screen
                        // stays blocked until a save callback dismisses it.
                        final ProgressDialog progressDialog = CommonUtils.createProgressDialog(EventOptionActivity.this);
                        progressDialog.setMessage("提交中，请稍后...");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        CalendarDataLoader.saveEvent(getApplicationContext(), event, new ResultCallback() {
                            @Override
                            public void onError(Object o) {
                                // Both callbacks cast the payload to String, so saveEvent is
                                // expected to report a message on success and on failure.
                                handleError((String) o);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                handleSuccess((String) o);
                            }

                            public void handleSuccess(String s) {
                                // The isFinishing check keeps the dialog dismissal and toast from
                                // touching an activity that is already closing.
                                if (!isFinishing()) {
                                    progressDialog.dismiss();

                                    Toast.makeText(EventOptionActivity.this, s, Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);

                                    // Year and month stay 0 if the real time cannot be reformatted
                                    // or parsed, and the calendar refresh event then carries those
                                    // zeros.
                                    int year = 0;
                                    int month = 0;
                                    try {
                                        String dateStr = CommonUtils.convertDateFormat(event.getRealTime(), "", "yyyy-MM-dd HH:mm");
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(sdf.parse(dateStr));
                                        year = calendar.get(Calendar.YEAR);
                                        // Calendar months are zero-based, so one is added to get 1
                                        // to 12.
                                        month = calendar.get(Calendar.MONTH) + 1;
                                    } catch (Exception ignored) {
                                    }

                                    // Both listeners on EventBus reload: the event detail page,
                                    // and the calendar for the event's year and month.
                                    EventBus.getDefault().post(new EventDetailWebActivity.RefreshEvent());
                                    EventBus.getDefault().post(new CalendarFragment.RefreshEventsEvent(year, month));

                                    // setResult runs before finish, so the caller receives
                                    // RESULT_OK when this activity closes.
                                    finish();
                                }
                            }

                            // On failure the form stays open with the user's edits, so post can be
                            // tried again.
                            public void handleError(String s) {
                                if (!isFinishing()) {
                                    progressDialog.dismiss();

                                    Toast.makeText(EventOptionActivity.this, s, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("", null)
                .show();
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // The scroll view takes the grey window color while its first child takes the plain window
        // color, so the form shows as a panel on a grey page.
        sv.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        sv.getChildAt(0).setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        int inputTextColor = Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "" : "");
        ThemeHelper.setInputTextLayoutColor(inputTextColor, ThemeHelper.getInstance().getColorAccent(), til_date, et_date);
        ThemeHelper.setInputTextLayoutColor(inputTextColor, ThemeHelper.getInstance().getColorAccent(), til_time, et_time);
        ThemeHelper.setInputTextLayoutColor(inputTextColor, ThemeHelper.getInstance().getColorAccent(), til_place, et_place);
        ThemeHelper.setInputTextLayoutColor(inputTextColor, ThemeHelper.getInstance().getColorAccent(), til_tags, et_tags);

        // EditText 修改光标颜色
        ThemeHelper.setCursorColor(et_date, Color.parseColor(""));
        ThemeHelper.setCursorColor(et_time, Color.parseColor(""));
        ThemeHelper.setCursorColor(et_place, Color.parseColor(""));
        ThemeHelper.setCursorColor(et_tags, Color.parseColor(""));

        // 开始日期文字颜色
        tv_startDate.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
        tv_startDateSelected.setTextColor(ThemeHelper.getInstance().getDescTextColor(this));

        // 提交按钮颜色
        tv_post.setBackgroundColor(ThemeHelper.getInstance().getColorAccent());
        // The button text uses the light or night color depending on isColorReverse, to match the
        // accent background set just above.
        tv_post.setTextColor(ContextCompat.getColor(this, !ThemeHelper.getInstance().isColorReverse() ? R.color.btn_text_light : R.color.btn_text_light_night));
    }

}
