/*
 * Lists the entries of the static ads list, where each entry is a map. Its "i1" value goes with
 * the row's ImageView and displayOptions to d_2.a().a, and its "i3" and "i5" values fill the two
 * title lines. The adapter reads ads directly, so whatever fills that list before the screen opens
 * decides what is shown. applyTheme reads the "nightMode" preference and caches it in nightMode,
 * and getView uses that field to tint thumbnails and titles. Every touch also passes through a
 * GestureDetector driven by SwipeBackListener.
 */
package com.jalvanex.ithome;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.jalvanex.common.AppUtils;
import com.jalvanex.ithome.util.SwipeBackListener;

import java.util.ArrayList;
import java.util.Map;

public class AppADActivity extends RMActivity{

	/**
	 * Built once in onCreate and passed to every image request made in getView.
	 */
	private com.c.a.b.c_2 displayOptions;
	private ListView listView;
	private GestureDetector gestureDetector;
	/**
	 * Static and public, so it outlives this activity and is shared by every instance; the adapter
	 * reads it live and holds no copy.
	 */
	public static ArrayList <Map<String, String>> ads = new ArrayList<Map<String, String>>();
	/**
	 * Last night-mode value applied; applyTheme compares the preference against it to skip
	 * restyling when nothing changed.
	 */
	private boolean nightMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamead);

		this.gestureDetector = new GestureDetector(this, new SwipeBackListener(this));

		displayOptions = new com.c.a.b.c_2.a_2()
				.b(R.drawable.thumbnail)
				.c(R.drawable.thumbnail)
				.d(R.drawable.thumbnail)
				.b(true)
				.d(true)
				.e(true)
                .a(new com.c.a.b.c.b_2(500, true,true,false))
				.d();

		Button mReturnButton = (Button) findViewById(R.id.top_bar_button_return);
		mReturnButton.setOnClickListener(new AppAdBackListener(this));
		listView = (ListView) findViewById(R.id.list);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			listView.setSelector(R.drawable.sh_newslistview_background);
		}


		AdAdapter adAdapter = new AdAdapter();
		listView.setAdapter(adAdapter);
		listView.setOnItemClickListener(new AdItemClickListener(this));
		listView.setOnScrollListener(new com.c.a.b.f.c_2(d_2.a(), true, true));

		// Passing true makes applyTheme restyle even when the preference is false and so equals
		// the field's initial value.
		applyTheme(true);
	}

	@SuppressLint("NewApi")
	public void applyTheme(boolean forceApply) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		View mReturnButton = findViewById(R.id.top_bar_button_return);
		// Restyles only when the preference differs from the last applied value or forceApply is
		// set; e.g. with the field false and the preference false, a call with false changes
		// nothing.
		if (settings.getBoolean("nightMode", false) != nightMode || forceApply) {   //夜间模式发生改变
			nightMode = settings.getBoolean("nightMode", false);
			if (nightMode) {
				AppUtils.setStatusBarColor(this, true,R.color.t_title_bg);
				findViewById(R.id.main).setBackgroundResource(R.color.t_background_2b);
				findViewById(R.id.header_bar).setBackgroundResource(R.drawable.navigationbar_bkimage_nologo_night);
				TextView headerText = (TextView) findViewById(R.id.header_tv);
				headerText.setTextColor(Color.parseColor("#8a8a8a"));

				listView.setDivider(getResources().getDrawable(R.drawable.sh_t_divider_night));

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					mReturnButton.setBackgroundResource(R.drawable.sh_return_background_night);
				} else {
					mReturnButton.setBackgroundResource(R.drawable.back_button_night);
				}
			} else {
				findViewById(R.id.main).setBackgroundResource(R.color.t_white);
				findViewById(R.id.header_bar).setBackgroundResource(R.drawable.navigationbar_bkimage_nologo);
				TextView headerText = (TextView) findViewById(R.id.header_tv);
				headerText.setTextColor(this.getResources().getColor(R.color.t_white));
			}
		}
	}


	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.zoom_out,
				R.anim.push_right_out);
	}

	@Override
	public boolean dispatchTouchEvent(
			MotionEvent ev) {
		// The detector sees every touch first; its result is ignored and the event is still
		// dispatched normally, so child views keep receiving it.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private class AdAdapter extends BaseAdapter {
		protected void refresh() {
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public Object getItem(int position) {
			return ads.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled row is given; a recycled row keeps any colour filter
			// and text colour set on it earlier.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.activity_gamead_item, parent, false);

			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			if (nightMode) {
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					// ImageView.getColorFilter exists from API 16, so an already tinted recycled
					// image is not filtered again there; older releases always set the filter.
					if (imageView.getColorFilter() == null) {
						imageView.setColorFilter(Color.parseColor("#7d7d7d"), PorterDuff.Mode.MULTIPLY);
					}
				} else  {
					imageView.setColorFilter(Color.parseColor("#7d7d7d"), PorterDuff.Mode.MULTIPLY);
				}
				TextView adTitle = (TextView)convertView.findViewById(R.id.tv_title);
				adTitle.setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
			}


			d_2.a().a(ads.get(position).get("i1"), imageView, displayOptions);


			TextView tv_t = (TextView)convertView.findViewById(R.id.tv_title);
			tv_t.setText(ads.get(position).get("i3"));

			TextView tv_t2 = (TextView)convertView.findViewById(R.id.tv_title_sec);
			tv_t2.setText(ads.get(position).get("i5"));
			return convertView;
		}
	}
}
