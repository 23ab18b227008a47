/*
 * Runs main-screen, news-column, IT-account, topic, search and splash scenarios against the stub
 * server, which is started once for the class; each test signs out afterwards. Tests that change
 * the server's data, such as adding an ad id to one news item or blocked words to appSettings,
 * undo the change in a finally block so later tests see the original data. Most column tests go
 * through showTab and currentPage. showTab waits until the news pager has more than two pages and
 * jumps to the page with a given title; currentPage picks the pager child at the current scroll
 * offset, so text checks see only that page.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.helpers.NewsColumnHelper;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.jalvanex.ithome.ui.Finger.touch;
import static com.jalvanex.ithome.ui.SignOutAndSettle.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

    @After
    public void signOut() throws InterruptedException {
        SignOutAndSettle.run();
    }

    @Test
    public void launchTakesSettingsFromRemoteConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launcher();
        // The key reads empty until the launch has stored the remote settings, so the wait ends as
        // soon as any value arrives and the exact value is checked next.
        waitFor(() -> !"".equals(SettingsStore.getValue("loginSmsCodeKey", "")));
        assertEquals("smsKey08", SettingsStore.getValue("loginSmsCodeKey", ""));
        // The three settings land in three different places (SettingsStore, the default
        // SharedPreferences and SharePrefUtils), so each is read from its own store.
        assertEquals("https://my.appmaker.example/shop/shopindex.aspx",
                PreferenceManager.getDefaultSharedPreferences(app).getString("goldMallUrl", ""));
        assertEquals("http://union.appmaker.example/receive/appup.aspx", SharePrefUtils.getPreference(app, "downloadFailedSendUrl", ""));
    }

    @Test
    public void newsTabsAreTitledAndColumnEditorListsEveryColumn() throws Exception {
        MainActivity activity = launcher().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Page titles are read only once the adapter holds more than two pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            assertTrue("tab " + i + " has a title", pager.getAdapter().getPageTitle(i).length() > 0);
        }
        com.flyco.tablayout.SlidingTabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The tab of the page in view must be drawn in the layout's selected text color.
        assertEquals("the open page's tab is marked", tabs.getTextSelectColor(), tabs.getTitleView(pager.getCurrentItem()).getCurrentTextColor());
        activity.findViewById(R.id.ib_custom).performClick();
        idle();
        List<String> shown = texts(activity.findViewById(R.id.sv_filter_pannel));
        // containsAll passes even if the editor shows more columns; the listed ones must all be
        // among its texts.
        assertTrue("editor shows " + shown, shown.containsAll(Arrays.asList("最新", "排行榜", "苹果")));
    }

    @Test
    public void firstLaunchWithHotCommentAndFollowColumnsOffShowsTheNewsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharePrefUtils.putPreference(app, "srp_show", false);
        SharePrefUtils.putPreference(app, "subs_show", false);
        // NewsColumnHelper.onDestroy runs before the launch and again in finally, so the columns
        // are built with both preferences off and later tests do not keep this reduced set.
        NewsColumnHelper.getInstance().onDestroy();
        try {
            MainActivity activity = launcher().get();
            ViewPager pager = activity.findViewById(R.id.viewPager);
            waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
            assertTrue("news tabs shown", pager.getAdapter().getCount() > 2);
        } finally {
            NewsColumnHelper.getInstance().onDestroy();
        }
    }

    @Test
    public void rankingColumnListsTheMostReadNews() throws Exception {
        MainActivity activity = launcher().get();
        showTab(activity, "排行榜");
        // 800111 has the most hits of the stand-in's news.
        waitFor(() -> texts(currentPage(activity)).stream().anyMatch(t -> t.startsWith("轻薄本新品")));
        // Titles are matched by how they start, so a longer displayed title still matches.
        assertTrue(texts(currentPage(activity)).stream().anyMatch(t -> t.startsWith("轻薄本新品")));
    }

    @Test
    public void rankingRowOfAnAdShowsTheAdLabel() throws Exception {
        com.google.gson.JsonObject news = null;
        // Finds news 800111 in the server's data. If no entry has that id, news stays null and the
        // next line throws.
        for (com.google.gson.JsonElement e : standInData("news")) {
            if (e.getAsJsonObject().get("newsid").getAsLong() == 800111) news = e.getAsJsonObject();
        }
        // Adds the ad id in place on the server's data, so the ranking request below returns it;
        // the finally block removes the property again.
        news.addProperty("aid", 501);
        try {
            MainActivity activity = launcher().get();
            showTab(activity, "排行榜");
            waitFor(() -> texts(currentPage(activity)).stream().anyMatch(t -> t.startsWith("轻薄本新品")));
            // The loop after this climbs from the title to the view whose parent is the
            // RecyclerView, which is the whole row, so the ad label is found anywhere inside it.
            View row = textView(currentPage(activity), "轻薄本新品");
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            assertTrue("row shows " + texts(row), texts(row).contains("广告"));
        } finally {
            news.remove("aid");
        }
    }

    @Test
    public void keywordColumnSignedOutListsNewsOfHotKeywords() throws Exception {
        MainActivity activity = launcher().get();
        showTab(activity, "关注");
        // "键盘" is a subscribed keyword; 800108's title holds it, 800101's holds none.
        waitFor(() -> texts(currentPage(activity)).stream().anyMatch(t -> t.startsWith("机械键盘新品")));
        List<String> shown = texts(currentPage(activity));
        assertTrue("关注 shows " + shown, shown.stream().anyMatch(t -> t.startsWith("机械键盘新品")));
        // The missing 桌面操作系统 title shows that news without a subscribed keyword is left out, not
        // just listed after the matching news.
        assertTrue(shown.stream().noneMatch(t -> t.startsWith("桌面操作系统")));
    }

    @Test
    public void keywordColumnSignedInListsNewsOfTheUsersKeywords() throws Exception {
        signIn("13800000002", "techfan-pass-2");
        MainActivity activity = launcher().get();
        showTab(activity, "关注");
        // techfan follows "折叠屏" and "显卡", not "键盘"
        waitFor(() -> texts(currentPage(activity)).stream().anyMatch(t -> t.startsWith("某品牌发布新款折叠屏手机")));
        List<String> shown = texts(currentPage(activity));
        assertTrue("关注 shows " + shown, shown.stream().anyMatch(t -> t.startsWith("某品牌发布新款折叠屏手机")));
        // The signed-out column showed 机械键盘新品, so its absence here shows the column now follows
        // the signed-in reader's own keywords.
        assertTrue(shown.stream().noneMatch(t -> t.startsWith("机械键盘新品")));
    }

    @Test
    public void itAccountPageEndsWithTheEndFooter() throws Exception {
        Activity activity = open("ithome://wmpage?id=61");
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("数码观察"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Each pass scrolls to the last adapter item, which can make the list fetch its next page.
        // Up to 60 passes, stopping once the end footer text 没有更多数据 ("no more data") shows.
        for (int i = 0; i < 60 && !texts(activity.getWindow().getDecorView()).contains("没有更多数据"); i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
        }
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue("page shows " + shown, shown.contains("没有更多数据"));
        // The failure footer must not show, so the end is reached by loading every page and not by
        // a failed request.
        assertTrue(!shown.contains("加载失败，点击重试"));
    }

    @Test
    public void searchBoxShowsHotWords() throws Exception {
        Activity panel = open("ithome://search");
        panel.findViewById(R.id.edit_text_search).clearFocus();
        // Clearing and then requesting focus gives the search box a fresh gain of focus before the
        // hot words are waited for.
        panel.findViewById(R.id.edit_text_search).requestFocus();
        waitFor(() -> texts(panel.getWindow().getDecorView()).contains("折叠屏"));
        assertTrue(texts(panel.getWindow().getDecorView()).containsAll(Arrays.asList("折叠屏", "显卡")));
        View first = textView(panel.getWindow().getDecorView(), "折叠屏"), second = textView(panel.getWindow().getDecorView(), "显卡");
        int[] a = new int[2], b = new int[2];
        first.getLocationOnScreen(a);
        second.getLocationOnScreen(b);
        // Same row means the same top y, with the second word starting at or after the first
        // word's right edge; for example, a first word at x 40 that is 120 wide puts the second at
        // x 160 or beyond.
        assertTrue("hot words share a row", a[1] == b[1] && b[0] >= a[0] + first.getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchLinkListsMatchingNews() throws Exception {
        Activity search = open("ithome://search?key=" + Uri.encode("键盘"));
        waitFor(() -> texts(search.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("机械键盘新品")));
        assertTrue(texts(search.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("机械键盘新品")));
    }

    @Test
    public void columnEditorOpensAddsAndRemovesColumnsByTouch() throws Exception {
        MainActivity activity = launcher().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
        // A touch with 0 is a plain tap; it opens the column editor.
        touch(activity.findViewById(R.id.ib_custom), 0);
        RecyclerView mine = activity.findViewById(R.id.rv_custom_user);
        touch(column(mine, "数码"), 0);
        // Tapping a column in the reader's own list closes the editor and moves the pager to that
        // column's page.
        assertEquals("数码", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        touch(activity.findViewById(R.id.ib_custom), 0);
        // The other columns are below the reader's own: a swipe brings them up.
        activity.findViewById(R.id.sv_filter_pannel).scrollTo(0, activity.findViewById(R.id.rv_custom_all).getBottom());
        // Tapping 苹果 in the list of other columns moves it into the reader's list, which the wait
        // below checks.
        touch(column(activity.findViewById(R.id.rv_custom_all), "苹果"), 0);
        waitFor(() -> texts(mine).contains("苹果"));
        assertTrue(texts(mine).contains("苹果"));
        activity.findViewById(R.id.sv_filter_pannel).scrollTo(0, 0);
        // A 700 press on a column in the reader's list must switch the editor into edit mode,
        // where each card shows its delete icon.
        touch(column(mine, "苹果"), 700);
        assertEquals("long press edits", View.VISIBLE, ((View) column(mine, "苹果").getParent()).findViewById(R.id.iv_custom_delete).getVisibility());
        touch(column(mine, "苹果"), 0);
        // The column has to leave the reader's list and come back to the list of other columns.
        waitFor(() -> !texts(mine).contains("苹果") && texts(activity.findViewById(R.id.rv_custom_all)).contains("苹果"));
        assertTrue("a tap in edit mode removes", texts(activity.findViewById(R.id.rv_custom_all)).contains("苹果") && !texts(mine).contains("苹果"));
    }

    @Test
    public void longPressedNewsRowIsHiddenForASignedInReader() throws Exception {
        // Signs in first, since the hide and dislike steps are tested for a signed-in reader.
        signIn();
        MainActivity activity = launcher().get();
        showTab(activity, "电脑");
        waitFor(() -> texts(currentPage(activity)).stream().anyMatch(t -> t.startsWith("迷你主机新品发布")));
        touch(textView(currentPage(activity), "迷你主机新品发布"), 700);
        // The long press opens a dialog; this taps its hide item, which opens a second dialog
        // whose dislike row is tapped next.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_longclick_zhiding_hide), 0);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dislike), 0);
        // Read straight after the taps with no wait, so the row must already be gone and its
        // neighbour 国产一体机上市 still listed.
        List<String> shown = texts(currentPage(activity));
        assertTrue("电脑 shows " + shown, shown.stream().noneMatch(t -> t.startsWith("迷你主机新品发布")) && shown.stream().anyMatch(t -> t.startsWith("国产一体机上市")));
        // A request with /null in its path, listed in StubServer.MISSES, fails the test even
        // though the row was hidden.
        assertTrue("slide calls " + StubServer.MISSES, StubServer.MISSES.stream().noneMatch(m -> m.contains("/null")));
    }

    @Test
    public void keywordBlockedFromANewsRowHidesTheRowsThatCarryIt() throws Exception {
        // the signed-in reader's blocked words are saved to the stand-in's appSettings
        int had = standInData("appSettings").size();
        // had is the size of appSettings before the test, so dropAdded in finally removes only the
        // entries that blocking added.
        try {
            signIn("13800000002", "techfan-pass-2");
            MainActivity activity = launcher().get();
            showTab(activity, "电脑");
            waitFor(() -> texts(currentPage(activity)).stream().anyMatch(t -> t.startsWith("迷你主机新品发布")));
            touch(textView(currentPage(activity), "迷你主机新品发布"), 700);
            touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_longclick_zhiding_hide), 0);
            // 800112 and 800113 carry "台式机" in their keywords, not in their titles
            touch(textView(ShadowDialog.getLatestDialog().findViewById(R.id.rcv_kwd), "台式机"), 0);
            // A second launch fetches the 电脑 column again, so the list reflects the blocked word
            // instead of the rows that were on screen before.
            MainActivity again = launcher().get();
            showTab(again, "电脑");
            // 笔记本散热新方案 lacks the blocked word and must stay, while 国产一体机上市 must be gone.
            waitFor(() -> texts(currentPage(again)).stream().anyMatch(t -> t.startsWith("笔记本散热新方案")));
            List<String> shown = texts(currentPage(again));
            assertTrue("电脑 shows " + shown, shown.stream().anyMatch(t -> t.startsWith("笔记本散热新方案")) && shown.stream().noneMatch(t -> t.startsWith("国产一体机上市")));
        } finally {
            dropAdded("appSettings", had);
        }
    }

    @Test
    public void topicTabTakesTheListToItsSection() throws Exception {
        Activity topic = open("ithome://newstopic?id=51");
        com.google.android.material.tabs.TabLayout tabs = topic.findViewById(R.id.tabLayout_newsTopic);
        // Waits for both tabs and the topic title before the header is collapsed.
        waitFor(() -> tabs.getTabCount() == 2 && texts(topic.getWindow().getDecorView()).contains("折叠屏手机专题"));
        // the tab row and the bar's title show once the header is pushed fully up
        ((com.google.android.material.appbar.AppBarLayout) topic.findViewById(R.id.appBar_newsTopic)).setExpanded(false, false);
        // Lets the collapse apply before the opacities are read.
        idle();
        // Each alpha is at most 1, so their product is 1 only when both are 1; for example, 0.5
        // times 1 gives 0.5 and fails.
        assertEquals(1f, tabs.getAlpha() * topic.findViewById(R.id.tv_title_toolbar).getAlpha(), 0f);
        // Tapping the second tab must scroll the list so that its first visible item is past
        // position 0.
        touch(tabs.getTabAt(1).view, 0);
        RecyclerView list = topic.findViewById(R.id.rv_newsTopic);
        assertTrue(((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        assertTrue(texts(list).contains("评测"));
        // the group label is a header lined up with the rows' titles, not flush against the edge
        int[] label = new int[2], row = new int[2];
        // The 评测 label and a row's title must start at the same x, and that x must be greater than
        // 0.
        textView(list, "评测").getLocationInWindow(label);
        list.findViewById(R.id.lisItem_textView_title).getLocationInWindow(row);
        assertTrue("评测 at " + label[0], label[0] > 0 && label[0] == row[0]);
    }

    @Test
    public void unknownTopicShowsTheNetworkErrorAndRetries() throws Exception {
        Activity topic = open("ithome://newstopic?id=59");
        // Topic 59 gets no data, so the page shows its reload view.
        waitFor(() -> topic.findViewById(R.id.view_reload).getVisibility() == View.VISIBLE);
        ViewGroup fail = topic.findViewById(R.id.rl_failContainer);
        View first = fail.getChildAt(0);
        assertTrue(texts(first).contains("网络不给力，点击屏幕重试"));
        touch(topic.findViewById(R.id.view_reload), 0);
        // After the retry the fail container holds exactly one child, and it is a different view
        // from the first one, which shows the error view was built again by a new load.
        waitFor(() -> fail.getChildCount() == 1 && fail.getChildAt(0) != first);
        assertTrue("the retry loads again", fail.getChildCount() == 1 && fail.getChildAt(0) != first);
    }

    @Test
    public void searchWithNoMatchSaysNothingWasFound() throws Exception {
        Activity search = open("ithome://search");
        TextView box = search.findViewById(R.id.edit_text_search);
        touch(box, 0);
        box.setText("量子计算机");
        // Sends the keyboard's search action straight to the box, as pressing search on the
        // keyboard would.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View empty = search.findViewById(R.id.ll_search_empty);
        waitFor(() -> empty.isShown());
        assertTrue(empty.isShown() && empty.getHeight() > 0 && texts(empty).contains("没有找到相关内容"));
        // The search container must be gone, so nothing covers the empty notice.
        assertEquals("no panel over it", View.GONE, search.findViewById(R.id.sv_search_container).getVisibility());
    }

    @Test
    public void searchAfterTurningThePhoneListsTheNews() throws Exception {
        org.robolectric.android.controller.ActivityController<SearchActivity> turned =
                org.robolectric.Robolectric.buildActivity(SearchActivity.class, linkIntent("ithome://search")).setup();
        // turning the phone builds the screen again over its restored pages
        turned.recreate();
        // The activity after recreate is a new instance, so the box is looked up on it and not on
        // the one built first.
        Activity search = turned.get();
        TextView box = search.findViewById(R.id.edit_text_search);
        touch(box, 0);
        box.setText("折叠屏");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertShows(search, "某品牌发布新款折叠屏手机，铰链寿命提升至 50 万次");
    }

    /**
     * Waits for more than two pages, jumps to the page whose title matches exactly through
     * contentEquals with no animation, and idles. Throws an AssertionError naming the title when
     * no page has it.
     */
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
        // The page whose left edge equals the pager's scroll offset is the one in view: with pages
        // 1080 wide and scrollX at 2160, that is the child whose left is 2160. If no child
        // matches, the pager itself is returned, and text checks then see every page.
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
        // The first launch writes the poster to the cache directory. Only after the file exists
        // does the second launch show the splash image and a skip button whose text starts 跳过
        // ("skip").
        waitFor(() -> new File(app.getCacheDir(), "nter.jpg").exists());
        MainActivity second = launcher().get();
        idle();
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_main_splash).getVisibility());
        assertTrue(((TextView) second.findViewById(R.id.tv_skip)).getText().toString().startsWith("跳过"));
    }

    @Test
    public void splashReviewShowsThePosters() throws Exception {
        // Starts from a fresh process state before opening the splash review link.
        freshProcess();
        Activity activity = open("ithome://welcome");
        waitFor(() -> activity.findViewById(R.id.iv_main_splash) != null && ((ImageView) activity.findViewById(R.id.iv_main_splash)).getDrawable() != null);
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_main_splash)).getDrawable());
        // Tapping 保存 ("save") must end in the 保存成功 ("saved") toast.
        touch(withText(activity.getWindow().getDecorView(), "保存"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Each poster is kept under its own cache name, so the second page shows the second poster.
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(1);
        // After moving to the second page, both poster files must be in the cache directory, not
        // just the second one.
        waitFor(() -> new File(activity.getCacheDir(), "nter.jpg").exists() && new File(activity.getCacheDir(), "tumn.jpg").exists());
        assertTrue(new File(activity.getCacheDir(), "tumn.jpg").exists());
    }

    @Test
    public void homePopupShowsAfterTheSplash() throws Exception {
        launcher();
        // The popup is a dialog that shows after launch; the wait then lasts until its picture has
        // loaded.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        ImageView picture = popup.findViewById(R.id.iv_picture);
        waitFor(() -> picture.getDrawable() != null);
        assertNotNull("the stand-in's popup picture", picture.getDrawable());
    }

    /** The tap target of a column card in the column editor. */
    private static View column(RecyclerView list, String name) {
        // The card is two parents above the name's text view. Its own parent holds the delete icon
        // that the edit-mode check in the column editor test looks for.
        return (View) textView(list, name).getParent().getParent();
    }
}
