/*
 * Checks the app's launcher entry and the main shell it opens, with the stub server answering;
 * freshProcess from SignOutAndSettle runs before each test. The first test reads the news titles
 * from the server's data file, polls until at least two of them show in a list of the visible tab,
 * and then clicks through the bottom bar, checking which fragment class each tab shows. The second
 * test saves a bottom-nav file with every item visible and the forum preference on, then checks
 * that the shell builds a five-item bar whose middle item opens the forum page.
 */
package com.jalvanex.ithome.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.BottomNavEntity;
import com.jalvanex.ithome.helpers.BottomNavBarHelper;
import com.jalvanex.ithome.ui.fragments.FindFragment;
import com.jalvanex.ithome.ui.fragments.LapinFragment;
import com.jalvanex.ithome.ui.fragments.MeFragment;
import com.jalvanex.ithome.ui.fragments.NewsFragment;
import com.jalvanex.ithome.ui.fragments.QuanFragment;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.stubserver.StubServer;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalvanex.ithome.ui.SignOutAndSettle.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The launcher opens the main shell: the splash goes away, the news tab lists the stand-in's news
 * and the bottom bar switches between the tab pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void freshProcess() {
        SignOutAndSettle.freshProcess();
    }

    @Test
    public void launcherShowsNewsListAndSwitchesTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // ActivityInfo.targetActivity is set only for an activity alias, so this shows that the
        // launcher entry is an alias pointing at MainActivity.
        assertEquals(MainActivity.class.getName(), info.activityInfo.targetActivity);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View splash = activity.findViewById(R.id.rl_splash);

        List<String> shown = new ArrayList<>();
        // Up to 100 idle rounds, stopping once two known titles show. titlesShown counts only
        // title views inside a RecyclerView of the visible tab, so text elsewhere on screen cannot
        // end the wait early.
        for (int i = 0; i < 100 && shown.size() < 2; i++) {
            idle();
            shown = titlesShown(activity, newsTitles());
        }
        // By the time news rows show, the splash must be gone, not merely covered.
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue("news rows show " + shown, shown.size() >= 2);
        assertTrue(shownTab(activity) instanceof NewsFragment);

        BottomNavigation nav = activity.findViewById(R.id.bottom_navigation);
        // The default bar: 资讯, 辣品, 发现, 我 (the forum tab is off by default), the titles of the code and json/bottom_nav_items.json.
        assertEquals(Arrays.asList("资讯", "辣品", "发现", "我"), texts(nav));
        // Indexed like the bar: pages[i] is the fragment class expected after clicking bar child
        // i.
        Class<?>[] pages = {NewsFragment.class, LapinFragment.class, FindFragment.class, MeFragment.class};
        // The order 1, 2, 3, 0 starts away from the news tab that is already showing, so every
        // click is a real switch, and it ends back on news.
        for (int i : new int[]{1, 2, 3, 0}) {
            nav.getChildAt(i).performClick();
            idle();
            assertTrue("tab " + i + " selected", nav.getChildAt(i).isSelected());
            assertTrue("tab " + i + " shows " + shownTab(activity), pages[i].isInstance(shownTab(activity)));
        }
    }

    @Test
    public void forumTabShowsWhenSwitchedOnInNavigationSettings() throws Exception {
        // What the navigation settings store when the forum tab is switched on.
        SharePrefUtils.putPreference(SharePrefUtils.SHOW_NAV_DISCUSS, true);
        // Every item the helper returns is marked visible and written as JSON to the bottom-nav
        // cache path before the launcher is built.
        List<BottomNavEntity> items = BottomNavBarHelper.getInstance().getAllNavItems(true);
        for (BottomNavEntity item : items) {
            item.setVisible(true);
        }
        HttpUtils.saveStringToFile(new Gson().toJson(items), CachePaths.getBottomNavPath());

        MainActivity activity = launcher().get();
        idle();
        BottomNavigation nav = activity.findViewById(R.id.bottom_navigation);
        // Five children are the four default tabs plus the forum, which sits at index 2, where the
        // click below lands.
        assertEquals(5, nav.getChildCount());
        nav.getChildAt(2).performClick();
        idle();
        assertTrue("forum tab shows " + shownTab(activity), shownTab(activity) instanceof QuanFragment);
    }

    private static List<String> newsTitles() throws Exception {
        // Read relative to the working directory; a missing file makes the test throw instead of
        // comparing against an empty list.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        List<String> titles = new ArrayList<>();
        for (JsonElement news : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("news")) {
            titles.add(news.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    /** The visible tab page in the shell's content frame. */
    private static Fragment shownTab(MainActivity activity) {
        // Matching on the content frame's id skips fragments hosted elsewhere. Returns null while
        // no tab page is visible, which titlesShown treats as nothing shown yet.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_main_content && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** Titles of the given list that news rows in a RecyclerView of the shown tab display. */
    private static List<String> titlesShown(MainActivity activity, List<String> titles) {
        List<String> shown = new ArrayList<>();
        Fragment tab = shownTab(activity);
        if (tab != null && tab.getView() != null) {
            collect(tab.getView(), false, titles, shown);
        }
        return shown;
    }

    /**
     * Walks the view tree and collects title views inside a RecyclerView whose text is one of the
     * given titles. A title that shows twice is added twice.
     */
    private static void collect(View view, boolean inList, List<String> titles, List<String> shown) {
        // isShown is false for any view with a hidden ancestor, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Once true at the first RecyclerView on the path, inList stays true for every view below
        // it.
        inList |= view instanceof RecyclerView;
        if (inList && view.getId() == R.id.lisItem_textView_title
                && titles.contains(((TextView) view).getText().toString())) {
            shown.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), inList, titles, shown);
            }
        }
    }
}
