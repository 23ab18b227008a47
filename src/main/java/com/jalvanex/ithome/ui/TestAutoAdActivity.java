/*
 * Builds a scrollable, selectable text view as the screen's content, asks NewsBottomAdHelper for
 * the bottom-ad list, and prints what comes back: a count, then each ad's URL, image mode and
 * image URLs. The load callback moves to the UI thread before touching the view. showAds returns
 * early if the activity is already finishing, so a result that arrives after the user leaves
 * writes nothing.
 */
package com.jalvanex.ithome.ui;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.listad.AdCustomEntity;
import com.jalvanex.ithome.helpers.NewsBottomAdHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;

import java.util.List;

/**
 * Developer tool: loads the custom ads the article page would show at its bottom and lists them
 * (link, image mode, images), so the ad configuration can be checked without opening articles.
 * Read-only; nothing is opened or clicked.
 */
public class TestAutoAdActivity extends BaseToolBarActivity {

    /**
     * Created in initialize before the ad request starts, so it is already set when showAds runs.
     */
    private TextView tv_result;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setToolbarTitle("广告配置测试");
        ScrollView scrollView = new ScrollView(this);
        tv_result = new TextView(this);
        // Converts 16dp to pixels. At density 2.0 this gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tv_result.setPadding(padding, padding, padding, padding);
        tv_result.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
        tv_result.setTextIsSelectable(true);
        tv_result.setText("加载中…");
        scrollView.addView(tv_result);
        addContentView(scrollView);
        // The callback only posts showAds through runOnUiThread, because view updates must run on
        // the main thread and nothing here fixes which thread the helper calls back on.
        NewsBottomAdHelper.getBottomAdList(new NewsInfoActivity.AdLoadCallback() {
            @Override
            public void onAdsLoaded(final boolean success, final List<AdCustomEntity.ListBean> ads) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAds(success, ads);
                    }
                });
            }
        });
    }

    private void showAds(boolean success, List<AdCustomEntity.ListBean> ads) {
        // Drops a result that lands while the screen is closing.
        if (isFinishing()) return;
        // A failed load and a null list both show the failure text. A successful but empty list
        // prints a count of 0 instead.
        if (!success || ads == null) {
            tv_result.setText("加载失败");
            return;
        }
        StringBuilder sb = new StringBuilder("有效广告：").append(ads.size()).append("\n\n");
        // Numbering starts at 1, so three ads print as 1., 2. and 3. An ad whose image list is
        // null prints only its URL and image mode.
        for (int i = 0; i < ads.size(); i++) {
            AdCustomEntity.ListBean ad = ads.get(i);
            sb.append(i + 1).append(". ").append(ad.getUrl()).append("\n")
                    .append("imageMode: ").append(ad.getImageMode()).append("\n");
            if (ad.getImageList() != null) {
                for (String image : ad.getImageList()) {
                    sb.append("  ").append(image).append("\n");
                }
            }
            sb.append("\n");
        }
        tv_result.setText(sb.toString());
    }
}
