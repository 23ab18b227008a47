/*
 * Fills the about screen: shows the version name from AppUtil, attaches listeners to the law text,
 * return button and share button, and reports the page as "关于" to PageStatistics while it is in
 * front.
 */
package com.jalvanex.ithome;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvanex.ithome.util.AppUtil;
import com.jalvanex.ithome.util.PageStatistics;

public class AboutActivity extends RMActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run first, because every findViewById below returns null until the
		// layout is inflated.
		setContentView(R.layout.activity_about);

		TextView versionTV = (TextView) findViewById(R.id.txtVersion);
		String versionStr = "当前版本：" + AppUtil.getVersionName(this);
		versionTV.setText(versionStr);

        TextView lawTV = (TextView) findViewById(R.id.tv_law);
        lawTV.setOnClickListener(new LawClickListener(this));


		View mReturnButton = findViewById(R.id.top_bar_button_return);
		mReturnButton.setOnClickListener(new BackClickListener2(this));

        // Lollipop and newer get the sh_return_background drawable; older releases fall back to
        // back_button.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mReturnButton.setBackgroundResource(R.drawable.sh_return_background);
        } else {
            mReturnButton.setBackgroundResource(R.drawable.back_button);
        }

		Button shareButton = (Button) findViewById(R.id.b_share);
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	public void onBackPressed() {
		finish();
		// Exits with zoom-out and push-right animations in place of the default transition.
		overridePendingTransition(R.anim.zoom_out,
				R.anim.push_right_out);
	}

    @Override
    protected void onResume(){
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible stretch of
        // the page is reported once.
        PageStatistics.onPageStart(getApplicationContext(), this,"关于");
    }

    @Override
    protected void onPause(){
        super.onPause();
        PageStatistics.onPageEnd(getApplicationContext(),this,"关于");
    }

    public static String APP_ID = "YOUR_APP_ID";


    public static String DEFAULT_ZERO = "0";
    // Hex digits
    private final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    public static String KEY_TITLE = "电话";
    public static String KEY_TITLE_ENCODED = "%E7%94%B5%E8%AF%9D";

}
