/*
 * Hosts a NewsFragment for one list whose data map arrives in the "data" intent extra, titles the
 * header bar with the map's "n" entry, and themes the bars from the nightMode preference. The
 * activity is its own gesture listener: dispatchTouchEvent passes each event to the detector, and
 * onFling closes the page on a long rightward swipe after marking closedBySwipe. showHeaderBar and
 * hideHeaderBar are paired through the static headerBarShown flag, so each does its work once per
 * change.
 */
package com.jalvanex.ithome;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvanex.common.AppUtils;
import com.jalvanex.common.DensityUtils;

import java.util.Map;

@SuppressLint({"SetJavaScriptEnabled","NewApi"})
public class QuanListActivity extends RMActivity implements GestureDetector.OnGestureListener{

    // Read from the "data" extra with an unchecked cast; onCreate takes its "n" entry for the
    // header title.
    Map<String, String> extras;

    Handler handler;

    NewsFragment newsFragment;

    private GestureDetector gestureDetector;
    RelativeLayout headerBar;
    // Static, so it is shared by every instance of this activity; showHeaderBar clears it and
    // hideHeaderBar sets it.
    public static boolean headerBarShown;

    // Set just before a swipe closes the page; onCreate resets it to false.
    public boolean closedBySwipe=false;

    public static boolean stateFlag,modeFlag;

    boolean localFlag;


    private boolean nightMode;


    private static final int UNUSED_CODE = 51; //Unused field;

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray(); //Digits char;
    public static String appId = "YOUR_APP_ID";
    public static String zeroValue = "0";


    public static String phoneText = "电话";
    public static String phoneTextEncoded = "%E7%94%B5%E8%AF%9D";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.content);

        headerBar = (RelativeLayout) findViewById(R.id.header_bar);

        Bundle bundle = new Bundle();

        closedBySwipe=false;


        gestureDetector=new GestureDetector(this,this);

        extras=(Map<String, String>) getIntent().getSerializableExtra("data");

        // The fragment receives the original serializable from the intent under the same "data"
        // key, not the cast map.
        bundle.putSerializable("data", getIntent().getSerializableExtra("data"));
        newsFragment = new NewsFragment();
        newsFragment.setArguments(bundle);//往Fragment中传值

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();//开启一个transaction的实例
        // replace removes any fragment already in R.id.content and registers this one under the
        // tag "news".
        transaction.replace(R.id.content, newsFragment, "news");
        transaction.commit();

        handler = new Handler();


        Button topBarButton2 = (Button) findViewById(R.id.top_bar_button_return);
        topBarButton2.setOnClickListener(new HeaderReturnClickListener(this));

        findViewById(R.id.main).setOnClickListener(new MainClickListener(QuanListActivity.this));
        findViewById(R.id.b_new_post).setOnClickListener(new NewPostClickListener(QuanListActivity.this));

        ((TextView)findViewById(R.id.header_tv)).setText((String) extras.get("n"));

        findViewById(R.id.header_bar).setOnClickListener(new HeaderBarClickListener(QuanListActivity.this));

        // Read before applyTheme, which depends on it; the theme stays fixed for the life of this
        // instance.
        nightMode= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("nightMode", false);

        applyTheme();

    }



    // Acts only when headerBarShown is true and clears it at once, so repeated calls do nothing
    // until hideHeaderBar runs. The value pair starts at minus 44 dp in pixels and ends at 0, and
    // hideHeaderBar uses the reverse pair.
    public void showHeaderBar()
    {
        if(headerBarShown)
        {
            headerBarShown=false;
            com.c.a.af animator = com.c.a.af.b(new float[]{-DensityUtils.dip2px(QuanListActivity.this, 44.0F), 0});
            animator.d(200);
            animator.a(new ShowHeaderBarListener(QuanListActivity.this));
            animator.a();
        }
    }

    public void hideHeaderBar()
    {
        if(!headerBarShown)
        {
            headerBarShown=true;
            com.c.a.af animator = com.c.a.af.b(new float[] { 0, -DensityUtils.dip2px(QuanListActivity.this, 44.0F) });
            animator.d(200);
            animator.a(new HideHeaderBarListener(QuanListActivity.this));
            animator.a();
        }
    }




    // Night mode sets the night status bar, header image and title colour, with a ripple return
    // background from API 21 and a plain image before it. Day mode only sets the ripple from API
    // 21 and the day status bar colour.
    private void applyTheme()
    {
        View top_bar_return = findViewById(R.id.top_bar_button_return);

        if(nightMode)
        {
            AppUtils.setStatusBarColor(QuanListActivity.this, true, R.color.t_title_bg);
            findViewById(R.id.header_bar).setBackgroundResource(R.drawable.navigationbar_bkimage_nologo_night);
            ((TextView)findViewById(R.id.header_tv)).setTextColor(Color.parseColor("#8a8a8a"));


            if (Build.VERSION.SDK_INT >= 21) {
                top_bar_return.setBackgroundResource(R.drawable.sh_return_background_night);
            } else {
                top_bar_return.setBackgroundResource(R.drawable.back_button_night);
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= 21) {
                top_bar_return.setBackgroundResource(R.drawable.sh_return_background);
            }
            AppUtils.setStatusBarColor(QuanListActivity.this, true, R.color.main_theme_statusbar);
        }
    }




    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {

    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Events reach the detector only when it exists and the event is non-null; its result is
        // ignored, so normal dispatch is unchanged.
        if (gestureDetector != null && event!=null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Same test as on the gold task page, but it needs more than 160 px of rightward travel. A
        // swipe from x 100 to x 300 with 30 px of vertical movement gives distanceX -200 and a
        // ratio of about 6.7 in size, so the page closes.
        float distanceX = e1.getX() - e2.getX();
        float ratio = distanceX / (e1.getY() - e2.getY());
        // A mostly horizontal swipe to the right closes the page
        if ((ratio > 3f || ratio < -3f) && distanceX < -160f) {
            closedBySwipe = true;
            onBackPressed();

            overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
        }
        // Returning false has no effect because dispatchTouchEvent ignores the detector's result.
        return false;
    }






}
