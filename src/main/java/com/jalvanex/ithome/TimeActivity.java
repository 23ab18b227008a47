/*
 * Edits the automatic night-mode schedule, shown as a toggle stored under "auto_night" and a start
 * and an end time stored as hour and minute preferences. The two times are displayed through
 * formatTime, and the toggle and the time rows receive the shared preferences in their listeners.
 * On back, the page checks whether the current time in GMT+08:00 falls inside the stored span. It
 * returns RESULT_OK when that outcome disagrees with the stored nightMode flag and RESULT_CANCELED
 * otherwise.
 */
package com.jalvanex.ithome;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvanex.common.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeActivity extends RMActivity {
	
	private View startView, endView;
    TextView startTimeText, endTimeText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_time);

        Button topBarButton1 = (Button) findViewById(R.id.top_bar_button_return);
        topBarButton1.setOnClickListener(new TimeReturnClickListener(TimeActivity.this));

        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        ToggleButton tbNightMode = (ToggleButton) findViewById(R.id.tbNightMode1);
        tbNightMode.setChecked(sp.getBoolean("auto_night", false));

        tbNightMode.setOnCheckedChangeListener(new AutoNightCheckedListener(TimeActivity.this, sp));

        startView = findViewById(R.id.start);
        endView = findViewById(R.id.end);

        startTimeText = (TextView)findViewById(R.id.fs);
        endTimeText = (TextView)findViewById(R.id.fe);


        startView.setOnClickListener(new StartTimeClickListener(TimeActivity.this,sp));

        endView.setOnClickListener(new EndTimeClickListener(TimeActivity.this,sp));


        // The defaults here, 20 and 0 for the start and 7 and 0 for the end, match those in
        // onBackPressed, so an unset schedule both shows and behaves as 20:00 to 07:00.
        startTimeText.setText(formatTime(sp.getInt("auto_night_sh", 20), sp.getInt("auto_night_sm", 0)));
        endTimeText.setText(formatTime(sp.getInt("auto_night_eh", 7), sp.getInt("auto_night_em", 0)));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topBarButton1.setBackgroundResource(R.drawable.sh_return_background);
        }

        AppUtils.setStatusBarColor(TimeActivity.this, true, R.color.main_theme_statusbar);
	}
	
	
	/**
	 * Pads each part below 10 with a leading zero: (7, 5) gives "07:05" and (20, 0) gives "20:00",
	 * while values of 10 and up are printed as they are.
	 */
	public static String formatTime(int hourOfDay,int minute) {
		String hourStr;
		String minuteStr;
		if(hourOfDay<10){hourStr="0"+hourOfDay;}else {hourStr=""+hourOfDay;}
		if(minute<10){minuteStr="0"+minute;}else {minuteStr=""+minute;}
		return hourStr+":"+minuteStr;
	}
	
	private void applyTheme() {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        View top_bar_return = findViewById(R.id.top_bar_button_return);
		if(sp.getBoolean("nightMode", false))
		{
            AppUtils.setStatusBarColor(TimeActivity.this, true, R.color.t_title_bg);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                top_bar_return.setBackgroundResource(R.drawable.sh_return_background_night);
            } else {
                top_bar_return.setBackgroundResource(R.drawable.back_button_night);
            }
			findViewById(R.id.header_bar).setBackgroundResource(R.drawable.navigationbar_bkimage_nologo_night);
		}
		else
		{

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                top_bar_return.setBackgroundResource(R.drawable.sh_return_background);
            }

            AppUtils.setStatusBarColor(TimeActivity.this, true, R.color.main_theme_statusbar);
		}
	}
	
	@Override  
    public void onBackPressed() 
    {  
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Hour and minute are taken in the fixed GMT+08:00 zone rather than the device zone.
        SimpleDateFormat format1 = new SimpleDateFormat("HH", Locale.CHINA);
		format1.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		SimpleDateFormat format2 = new SimpleDateFormat("mm", Locale.CHINA);
		format2.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));


        Date date = new Date();

        float currentTime;
        float st, et;
        int hour = -1;
        try {
            hour = Integer.valueOf(format1.format(date));
            int minute = Integer.valueOf(format2.format(date));

            int sh=sharedPreferences.getInt("auto_night_sh", 20);
            int sm=sharedPreferences.getInt("auto_night_sm", 0);
            int eh=sharedPreferences.getInt("auto_night_eh", 7);
            int em=sharedPreferences.getInt("auto_night_em", 0);

            // Times become the hour plus the minutes as hundredths, which keeps clock order
            // because minutes stay below 100: 21:30 becomes 21.30 and 07:00 becomes 7.0.
            currentTime = (float) (hour + 0.01 * minute);

            st = (float) (sh + 0.01 * sm);
            et = (float) (eh + 0.01 * em);

        }catch(Exception e)
        {
            // A parse failure leaves hour at -1, which forces nightShouldBe to false below.
            hour = -1;
            currentTime = 0;
            st = 0;
            et = 0;
        }

        // Night mode is due when the current time lies inside the night span from start to end,
        // which wraps past midnight unless start is earlier than end
        boolean nightShouldBe = hour != -1
                && (st < et ? (currentTime > st && currentTime < et)
                        : (!(currentTime >= et) || !(currentTime <= st)));


		// With the default span from 20.00 to 7.00, 21.30 counts as night and 12.00 does not.
		// Exactly 20.00 or 7.00 fails both strict comparisons and counts as day.
		if(nightShouldBe != PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("nightMode",false))
		{
			setResult(RESULT_OK);
		}
		else
		{
			setResult(RESULT_CANCELED);
		}

		// setResult is called before finish so that the chosen result is the one delivered.
		this.finish();
		overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }  


}
