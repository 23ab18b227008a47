/*
 * Shows a full-screen, swipeable preview of the splash items listed by the server. loadSplashData
 * fetches and parses the list on a pool thread into entities, one SplashDisplayEntity per item. It
 * then posts showSplashPages to the main thread, which attaches a pager adapter that builds one
 * SplashItemFragment per entity. Gestures are allowed only on the first page, and the immersive
 * flags are set again on every resume.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.SplashDataEntity;
import com.jalvanex.ithome.entities.SplashDisplayEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.ui.fragments.SplashItemFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SplashReviewActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashReviewActivity.class);
    }

    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.pb)
    ProgressViewMe pb;

    private List<SplashDisplayEntity> entities;
    private ReviewPagerAdapter pagerAdapter;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Set before super.initialize so the base class sees it during its own setup.
        setKeepRegistered(true);
        super.initialize(savedInstanceState);
        setContentViewInternal(R.layout.activity_splash_review, false);
        ButterKnife.bind(this);
        if (CommonUtils.isLollipopOrLater()) {
            // Hides the status and navigation bars and keeps them hidden until the user swipes
            // from an edge.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtils.isLollipopOrLater()) {
            // Applied again on each resume so full-screen mode comes back after the activity
            // returns.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void init() {

        initViewPager();
        loadSplashData();
    }

    private void initViewPager() {

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Gestures stay on only while page 0 is shown and are turned off for every later
                // page.
                setGestureEnabled(i == 0);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void loadSplashData() {
        pb.start();
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset before fetching. An exception leaves a partial or empty list, which
                    // showSplashPages reports.
                    entities = new ArrayList<>();

                    // The call waits up to 10000 ms. A failure or a null body throws inside this
                    // try, so the loop is skipped or cut short.
                    String splash = HttpUtils.fetchWithTimeout(ServerInterfaceHelper.getInstance().get("splashReviewData"), 10000);

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SplashDataEntity.DataBean>>(){}.getType();
                    List<SplashDataEntity.DataBean> dataEntities = gson.fromJson(splash, type);
                    for (SplashDataEntity.DataBean dataEntity : dataEntities) {
                        SplashDisplayEntity entity = new SplashDisplayEntity();

                        try {
                            // A bad start or end date is only logged, and the entity is still kept
                            // without those dates.
                            entity.setStartDate(CommonUtils.toMillis(dataEntity.getS()));
                            entity.setEndDate(CommonUtils.toMillis(dataEntity.getE()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String cate = dataEntity.getTp();
                        if (cate == null) {
                            cate = "";
                        }
                        // Only jpg, gif and mp4 set a resource type. Any other value leaves it
                        // unset, so that entity gets no filename below.
                        switch (cate) {
                            case "jpg":
                                entity.setResourceType("jpg");
                                break;
                            case "gif":
                                entity.setResourceType("gif");
                                break;
                            case "mp4":
                                entity.setResourceType("mp4");
                                break;
                        }

                        String url = "";
                        String size = "";
                        // Each screen-height category has its own URL and size fields. An unknown
                        // category leaves both empty, and the entity is still added.
                        switch (CommonUtils.getScreenHeightCategory(getApplicationContext())) {
                            case 169:
                                url = dataEntity.getU();
                                size = String.valueOf(dataEntity.getSi());
                                break;
                            case 189:
                                url = dataEntity.getUx();
                                size = String.valueOf(dataEntity.getSxi());
                                break;
                            case 199:
                                url = dataEntity.getUxx();
                                size = String.valueOf(dataEntity.getSxxi());
                                break;
                        }
                        entity.setUrl(url);
                        entity.setSizeVerify(size);
                        entity.setClickBehavior(dataEntity.getCu());
                        entity.setDuration(dataEntity.getLen());
                        if (dataEntity.isIcon()) {
                            entity.setSplashType(0);
                        } else {
                            entity.setSplashType(1);
                        }
                        if (!TextUtils.isEmpty(entity.getUrl()) && !TextUtils.isEmpty(entity.getResourceType())) {

                            // Uses the last eight characters of the URL as the filename. For a URL
                            // ending in "abcd1234.jpg" of type jpg that gives "1234.jpg", left
                            // unchanged. For a URL ending in "abcdefgh" of type gif it gives
                            // "abcdefgh.gif". A URL shorter than eight characters throws, which
                            // ends the loop and keeps the entities added before it.
                            entity.setFilename(ensureExtension(entity.getUrl().substring(entity.getUrl().length() - 8, entity.getUrl().length()), entity.getResourceType()));
                        }

                        entities.add(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted even after a failure, so the progress view always stops and an empty
                // result is reported on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSplashPages();
                    }
                });
            }
        });
    }

    /**
     * Appends the dot-extension for the three known types only when it is missing. Any other type
     * returns the name unchanged.
     */
    private String ensureExtension(String filename, String type) {
        switch (type) {
            case "jpg":
                if (!filename.endsWith(".jpg")) {
                    filename += ".jpg";
                }
                break;
            case "gif":
                if (!filename.endsWith(".gif")) {
                    filename += ".gif";
                }
                break;
            case "mp4":
                if (!filename.endsWith(".mp4")) {
                    filename += ".mp4";
                }
                break;
        }
        return filename;
    }

    private void showSplashPages() {
        pb.stop();
        // When nothing loaded, the user gets a toast and the pager is left without an adapter.
        if (entities == null || entities.isEmpty()) {
            Toast.makeText(this, "暂无封面数据", Toast.LENGTH_SHORT).show();
            return;
        }
        pagerAdapter = new ReviewPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(pagerAdapter);
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        pb.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        RecyclerViewUtils.setEdgeEffectColor(vp, ThemeHelper.getInstance().getColorAccent());
    }

    /**
     * The state adapter keeps only nearby pages' fragments alive, creating each one from the
     * entity at its position. It reads entities directly, so the list must not be replaced once
     * the adapter is set.
     */
    private class ReviewPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        ReviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SplashItemFragment.newInstance(position, entities.get(position));
        }

        @Override
        public int getCount() {
            return entities.size();
        }
    }
}
