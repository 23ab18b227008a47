/*
 * Screen for choosing a date range and a withdrawal type to filter records. Both date labels start
 * as today's date in dateFormat's pattern. Tapping either label opens a DatePickerDialog seeded by
 * parsing that label, and the chosen date is written back in the same pattern. query parses both
 * labels again and rejects a start later than the end with a toast. The type label switches
 * between two strings through a single-choice dialog.
 */
package com.jalvanex.ithome.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.DialogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawFilterActivity extends BaseToolBarActivity {

    @BindView(R.id.tv_withdrawFilter_start) TextView tv_withdrawFilter_start;
    @BindView(R.id.tv_withdrawFilter_end) TextView tv_withdrawFilter_end;
    @BindView(R.id.tv_withdrawFilter_type) TextView tv_withdrawFilter_type;
    @BindView(R.id.btn_withdrawFilter) Button btn_withdrawFilter;

    /**
     * One pattern serves both display and parsing, so label text must match it exactly for query
     * to parse it; the formatter uses the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(!ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_withdraw_filter : R.layout.activity_withdraw_filter_night);
        ButterKnife.bind(this);
        initViews();

    }

    private void initViews() {
        initDates();
    }

    private void initDates() {
        inflateContent(R.string.toolbar_menu_withdrawRecord_filter);
        // Start and end both default to today, so an untouched range passes the order check in
        // query.
        String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
        tv_withdrawFilter_start.setText(currentDate);
        tv_withdrawFilter_end.setText(currentDate);
    }

    @OnClick(R.id.btn_withdrawFilter)
    public void query(){
        try {
            // Both labels hold text written by initDates or the picker in the same pattern, so
            // parsing them back yields the dates that were shown.
            Date startDate = dateFormat.parse(tv_withdrawFilter_start.getText().toString());
            Date endDate = dateFormat.parse(tv_withdrawFilter_end.getText().toString());
            // Compares millisecond times, so equal dates pass. Example: a start on the 5th and an
            // end on the 3rd of the same month gives start > end, which shows the toast.
            if (startDate.getTime()>endDate.getTime()){
                Toast.makeText(this, R.string.withdrawFilter_start_cannot_bigger_than_end, Toast.LENGTH_SHORT).show();
                return;
            }
        }catch (Exception e){
            //do nothing
        }
    }

    @OnClick(R.id.ll_withdrawFilter_type)
    public void withdrawType(){
        // Index 0 is the first array entry; the label maps to index 1 only when it equals the
        // alipay string, so any other text preselects 0.
        int checkedItem = 0;
        if (tv_withdrawFilter_type.getText().toString().equals(getString(R.string.alipay))) {
            checkedItem = 1;
        }
        DialogHelper.createBuilder(this).setTitle(R.string.withdrawFilter_withdraw_type)
                .setSingleChoiceItems(R.array.withdrawFilter_types, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String typeText = getString(R.string.all);
                        // Only index 1 maps to the alipay string; every other index writes the all
                        // string.
                        if (which == 1) {
                            typeText = getString(R.string.alipay);
                        }
                        tv_withdrawFilter_type.setText(typeText);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.ll_withdrawFilter_start)
    public void startDate(){
        showDatePicker(tv_withdrawFilter_start);
    }

    @OnClick(R.id.ll_withdrawFilter_end)
    public void endDate(){
        showDatePicker(tv_withdrawFilter_end);
    }

    private void showDatePicker(final TextView textView) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            date = format.parse(textView.getText().toString());
        } catch (ParseException ignored) {}
        // A label that cannot be parsed leaves the picker closed.
        if(date == null){
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month arrives zero-based, so 1 is added, and single digits are zero-padded:
                // month 2 and day 5 become 03 and 05, matching the MM and dd fields that
                // dateFormat parses.
                String monthStr = String.valueOf(month + 1);
                monthStr = monthStr.length() == 1 ? "0" + monthStr : monthStr;
                String dayStr = String.valueOf(dayOfMonth);
                dayStr = dayStr.length() == 1 ? "0" + dayStr : dayStr;
                String dateTime = year + "年" + monthStr + "月" + dayStr + "日";
                textView.setText(dateTime);
            }
        };

        // The dialog theme follows the same day/night flag as the layout.
        int idDatePickerTheme = !ThemeHelper.getInstance().isColorReverse() ? R.style.date_picker_dialog : R.style.date_picker_dialog_night;
        DatePickerDialog dpd = new DatePickerDialog(this, idDatePickerTheme, onDateSetListener, year, month, day);
        dpd.show();

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ThemeChangeEvent event) {
        // Tinting needs API 21; only the query button is recolored here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList tintList = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor("#6492e3")});
            btn_withdrawFilter.setBackgroundTintList(tintList);
        }
    }
}
