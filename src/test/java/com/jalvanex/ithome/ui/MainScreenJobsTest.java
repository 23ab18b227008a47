package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the main screen, news columns and search, each run from the launcher or a link with the
 * server stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void launchTakesSettingsFromRemoteConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        waitFor(() -> !"".equals(SettingsStore.getValue("loginSmsCodeKey", "")));
        assertEquals("smsKey08", SettingsStore.getValue("loginSmsCodeKey", ""));
        assertEquals("https://my.appmaker.example/shop/shopindex.aspx",
                PreferenceManager.getDefaultSharedPreferences(app).getString("goldMallUrl", ""));
        assertEquals("http://union.appmaker.example/receive/appup.aspx", SharePrefUtils.getPreference(app, "downloadFailedSendUrl", ""));
    }

    @Test
    public void newsTabsAreTitledAndColumnEditorListsEveryColumn() throws Exception {
        MainActivity activity = launcher();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            assertTrue("tab " + i + " has a title", pager.getAdapter().getPageTitle(i).length() > 0);
        }
        com.flyco.tablayout.SlidingTabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("the open page's tab is marked", tabs.getTextSelectColor(), tabs.getTitleView(pager.getCurrentItem()).getCurrentTextColor());
        activity.findViewById(R.id.ib_custom).performClick();
        idle();
        List<String> shown = texts(activity.findViewById(R.id.sv_filter_pannel));
        assertTrue("editor shows " + shown, shown.containsAll(Arrays.asList("最新", "排行榜", "苹果")));
    }

    @Test
    public void offlineDownloadDialogNamesEveryNewsTab() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_settings_offline).performClick();
        idle();
        android.widget.GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_dialog_offline);
        assertTrue(grid.getAdapter().getCount() > 2);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_item_offline);
            assertTrue("column " + i + " has a name", name.getText().length() > 0);
        }
    }

    @Test
    public void rankingColumnListsTheMostReadNews() throws Exception {
        MainActivity activity = launcher();
        showTab(activity, "排行榜");
        // 800111 has the most hits of the stand-in's news.
        waitFor(() -> texts(currentPage(activity)).stream().anyMatch(t -> t.startsWith("轻薄本新品")));
        assertTrue(texts(currentPage(activity)).stream().anyMatch(t -> t.startsWith("轻薄本新品")));
    }

    @Test
    public void keywordColumnSignedOutListsNewsOfHotKeywords() throws Exception {
        MainActivity activity = launcher();
        showTab(activity, "关注");
        // "键盘" is a subscribed keyword; 800108's title holds it, 800101's holds none.
        waitFor(() -> texts(currentPage(activity)).stream().anyMatch(t -> t.startsWith("机械键盘新品")));
        List<String> shown = texts(currentPage(activity));
        assertTrue("关注 shows " + shown, shown.stream().anyMatch(t -> t.startsWith("机械键盘新品")));
        assertTrue(shown.stream().noneMatch(t -> t.startsWith("桌面操作系统")));
    }

    @Test
    public void keywordColumnSignedInListsNewsOfTheUsersKeywords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().post(new UserInfoController.LoginEvent(app, "13800000002", "techfan-pass-2", false));
        waitFor(() -> UserInfoController.getInstance().isLoggedIn());
        try {
            MainActivity activity = launcher();
            showTab(activity, "关注");
            // techfan follows "折叠屏" and "显卡", not "键盘"
            waitFor(() -> texts(currentPage(activity)).stream().anyMatch(t -> t.startsWith("某品牌发布新款折叠屏手机")));
            List<String> shown = texts(currentPage(activity));
            assertTrue("关注 shows " + shown, shown.stream().anyMatch(t -> t.startsWith("某品牌发布新款折叠屏手机")));
            assertTrue(shown.stream().noneMatch(t -> t.startsWith("机械键盘新品")));
        } finally {
            EventBus.getDefault().post(new UserInfoController.LogoutEvent(app));
        }
    }

    @Test
    public void itAccountPageEndsWithTheEndFooter() throws Exception {
        Activity activity = open("ithome://wmpage?id=61");
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("数码观察"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 60 && !texts(activity.getWindow().getDecorView()).contains("没有更多数据"); i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
        }
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue("page shows " + shown, shown.contains("没有更多数据"));
        assertTrue(!shown.contains("加载失败，点击重试"));
    }

    @Test
    public void searchBoxShowsHotWords() throws Exception {
        Activity panel = open("ithome://search");
        panel.findViewById(R.id.edit_text_search).clearFocus();
        panel.findViewById(R.id.edit_text_search).requestFocus();
        waitFor(() -> texts(panel.getWindow().getDecorView()).contains("折叠屏"));
        assertTrue(texts(panel.getWindow().getDecorView()).containsAll(Arrays.asList("折叠屏", "显卡")));

    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchLinkListsMatchingNews() throws Exception {
        Activity search = open("ithome://search?key=" + Uri.encode("键盘"));
        waitFor(() -> texts(search.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("机械键盘新品")));
        assertTrue(texts(search.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("机械键盘新品")));
    }

    private static MainActivity launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    private static void showTab(MainActivity activity, String title) throws Exception {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
                idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The news tab's page in view. */
    private static View currentPage(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return pager;
    }

    @Test
    public void secondLaunchShowsThePosterTheFirstDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launcher();
        waitFor(() -> new File(app.getCacheDir(), "1080.jpg").exists() || new File(app.getCacheDir(), "1440.jpg").exists()
                || new File(app.getCacheDir(), "2400.jpg").exists());
        MainActivity second = launcher();
        idle();
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_main_splash).getVisibility());
        assertTrue(((TextView) second.findViewById(R.id.tv_skip)).getText().toString().startsWith("跳过"));
    }

    @Test
    public void splashReviewShowsThePosters() throws Exception {
        Activity activity = open("ithome://welcome");
        waitFor(() -> activity.findViewById(R.id.iv_main_splash) != null && ((ImageView) activity.findViewById(R.id.iv_main_splash)).getDrawable() != null);
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_main_splash)).getDrawable());
    }

    @Test
    public void homePopupShowsAfterTheSplash() throws Exception {
        launcher();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        ImageView picture = popup.findViewById(R.id.iv_picture);
        waitFor(() -> picture.getDrawable() != null);
        assertNotNull("the stand-in's popup picture", picture.getDrawable());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
        }
    }

    static void idle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static Activity open(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
        // The link's router activity starts the screen the link names.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? activity
                : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
