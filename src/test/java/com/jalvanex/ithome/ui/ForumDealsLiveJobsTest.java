/*
 * Robolectric tests drive the forum, deals, live, calendar, discover, QR-scan and mini-program
 * screens against the StubServer, which starts once for the whole class, so its data is shared by
 * all tests. Most tests open a screen from an app link, an intent or the launcher, act on it
 * through Finger.touch, menu clicks or reflective calls into web-page bridges, then check shown
 * text, view positions, started intents or the server's records. A test that writes to the
 * server's data keeps its prior size or a copy and puts it back in a finally block, so later tests
 * see the data as it was. MISSES is emptied before every test and SignOutAndSettle.run follows
 * every test.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.QuanDetailRenderer;
import com.jalvanex.ithome.entities.CustomFontsEntity;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.viewpager.widget.ViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.jalvanex.ithome.ui.Finger.touch;
import static com.jalvanex.ithome.ui.SignOutAndSettle.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum, deals, live and calendar jobs, each opened from the link or screen that starts it,
 * showing what it loads from the server stand-in (stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ForumDealsLiveJobsTest {

    /**
     * Runs once before any test of the class; every test then talks to this one server and its one
     * data set.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Runs after all tests, whether they passed or failed.
     */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Emptying MISSES before each test means assertNoMisses sees only the calls of the test in
     * progress.
     */
    @Before
    public void clearMisses() {
        StubServer.MISSES.clear();
    }

    /**
     * JUnit runs this after every test, failing ones included, so a test that signed in does not
     * leave the next one signed in.
     */
    @After
    public void signOut() throws InterruptedException {
        SignOutAndSettle.run();
    }

    /** No call of the job went unanswered, its pictures included (the stand-in draws placeholders). */
    private static void assertNoMisses() {
        // The message carries the list of unanswered calls, so a failure shows which requests had
        // no answer.
        assertTrue("stand-in answered every call: " + StubServer.MISSES, StubServer.MISSES.isEmpty());
    }

    @Test
    public void composeForumPostFromLink() throws Exception {
        // The compose link is opened only after signing in.
        signIn();
        Activity a = openLink("ithome://newpost?id=21");
        assertTrue(a instanceof QuanNewPostActivity);
        // Looking the editor up inside the main area rather than the whole window fails if the
        // editor ends up anywhere outside that area.
        assertNotNull("editor inside the main area", a.findViewById(R.id.rl_newPost_main).findViewById(R.id.editor));
    }

    @Test
    public void commentScreenKeepsItsHintAfterForumPostForm() throws Exception {
        signIn();
        // the post form and the comment screen read the same hint setting, each with a default of its own
        openLink("ithome://newpost?id=21");
        // The comment screen is opened by an explicit intent with the news type and a news id,
        // after the post form has already read the shared hint setting.
        CommentActivity comment = open(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("openType", CommentActivity.TYPE_NEWS).putExtra("newsId", 800101));
        // getHint can return a CharSequence or null, so String.valueOf turns it into a string for
        // an exact match.
        assertEquals("说说你的看法……", String.valueOf(((TextView) comment.findViewById(R.id.et_postComment_content)).getHint()));
    }

    @Test
    public void postDraftsFromComposeMenu() throws Exception {
        signIn();
        Activity compose = openLink("ithome://newpost?id=21");
        // typing saves a draft by itself
        ((TextView) compose.findViewById(R.id.et_newPost_title)).setText("换机前要备份哪些数据");
        // The draft is saved without any explicit save step, so the test polls the app's draft
        // table until a row with the typed title shows up.
        waitFor(() -> ((com.jalvanex.ithome.base.MyApplication) compose.getApplication()).getDaoSession().getNewPostDraftEntityDao()
                .loadAll().stream().anyMatch(d -> "换机前要备份哪些数据".equals(d.getTitle())));
        // The drafts menu item starts the drafts screen; Robolectric records the intent and open()
        // brings the activity up from it.
        shadowOf(compose).clickMenuItem(R.id.action_drafts);
        Activity a = open(shadowOf(compose).getNextStartedActivity());
        assertTrue(a instanceof DraftsPostActivity);
        assertShows(a, "换机前要备份哪些数据");
        // edit mode: a tap on the row checks it, the bottom bar's button asks to delete it
        shadowOf(a).clickMenuItem(R.id.edit_postDrafts);
        // The first child of the drafts list is the draft just saved.
        touch(((RecyclerView) a.findViewById(R.id.rv_drafts)).getChildAt(0));
        touch(withText(a.getWindow().getDecorView(), "删除草稿"));
        // After the delete button, a dialog asking to confirm must be on screen; the draft is not
        // deleted here.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareWebPageIntoForum() throws Exception {
        signIn();
        // The shared text is a title, a space and then a page address.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "好文分享 https://www.example.com/article/1.html")
                .setClass(RuntimeEnvironment.getApplication(), SystemShareToQuanActivity.class);
        Activity share = open(send);
        // The forum target on the share screen starts the composer.
        touch(share.findViewById(R.id.ll_quanzi));
        Activity a = open(shadowOf(share).getNextStartedActivity());
        assertTrue(a instanceof QuanNewPostActivity);
        // The composer's title holds only the words before the space and the address, e.g. the
        // shared text yields just its leading words.
        assertEquals("好文分享", ((TextView) a.findViewById(R.id.et_newPost_title)).getText().toString());
    }

    @Test
    public void leaveShareScreenBeforeThePageAnswers() throws Exception {
        // No sign-in here; the share screen is only opened and closed.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "好文分享 https://www.example.com/article/1.html")
                .setClass(RuntimeEnvironment.getApplication(), SystemShareToQuanActivity.class);
        // backed out while the shared page, with its icon, is still on its way
        Robolectric.buildActivity(SystemShareToQuanActivity.class, send).create().start().resume().pause().stop().destroy();
        // settle(10) gives the pending request time to end after the screen is gone, before the
        // unanswered-call check.
        settle(10);
        assertNoMisses();
    }

    @Test
    public void discussDefaultTabLoads() throws Exception {
        // setup() takes the activity through create, start and resume, so the default tab loads
        // its list at once.
        Activity a = Robolectric.buildActivity(QuanActivity.class).setup().get();
        // the newest reply first, under the sections with their posts of today
        assertShows(a, "预算 6000 组一台剪辑主机，求推荐");
        // The reply count text must appear as well as the post title.
        assertShows(a, "+0");
    }

    @Test
    public void dealTopicListsSubTopicProducts() throws Exception {
        // The deal topic id selects a topic whose sub-topic names and products are both checked.
        Activity a = openLink("ithome://lapintopic?id=71");
        assertShows(a, "显示器");
        assertShows(a, "机械键盘 87 键磁轴版");
        assertNoMisses();
    }

    @Test
    public void dealsHotListTab() throws Exception {
        Activity a = Robolectric.buildActivity(LapinActivity.class).setup().get();
        // The pager is found by type anywhere under the window's root view.
        ViewPager pager = find(a.getWindow().getDecorView(), ViewPager.class);
        assertNotNull(pager);
        // Page 1 of the pager, the second tab, is the hot list; its title is checked before
        // switching.
        assertEquals("辣榜", pager.getAdapter().getPageTitle(1));
        // Switching the pager by code loads that tab's list without a touch.
        pager.setCurrentItem(1);
        assertShows(a, "65W 氮化镓充电器");
        assertNoMisses();
    }

    @Test
    public void collectOnDealPageIsKept() throws Exception {
        signIn();
        Activity a = openLink("ithome://product?id=9002");
        // tv_collect shows the collect count; it reads "0" once the bottom bar has loaded for the
        // signed-in reader.
        TextView count = a.findViewById(R.id.tv_collect);
        assertTrue("bottom bar loaded", waitFor(() -> "0".equals(count.getText().toString())));
        // the page's web view finishes loading the deal, as a device's does
        WebView web = find(a.getWindow().getDecorView(), WebView.class);
        // The deal is loaded with loadDataWithBaseURL; the test waits until the shadow WebView has
        // recorded that call.
        assertTrue("deal page loaded", waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        // Robolectric's WebView does not run page callbacks itself, so onPageFinished is called by
        // hand with the base URL of the loaded data.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        // The size of the favourites list before the tap lets the finally block drop exactly the
        // entries this test added.
        int had = standInData("dealFavorites").size();
        try {
            touch(a.findViewById(R.id.fl_collect));
            // The latest toast goes into the message, so a failed collect shows what the app
            // reported.
            assertEquals("collected (" + ShadowToast.getTextOfLatestToast() + ")", "1", count.getText().toString());
            // the next read of the page has it
            Activity again = openLink("ithome://product?id=9002");
            TextView againCount = again.findViewById(R.id.tv_collect);
            assertTrue("collect kept: " + againCount.getText(), waitFor(() -> "1".equals(againCount.getText().toString())));
        } finally {
            // Runs even when an assertion fails, so the shared favourites list is back to its
            // earlier size for later tests.
            dropAdded("dealFavorites", had);
        }
    }

    @Test
    public void eventDetailFromLink() throws Exception {
        Activity a = openLink("ithome://event?id=1");
        WebView web = find(a.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        // The wait's result is not asserted here; the next line reads the loaded data directly.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The event's memo text must be in the HTML handed to the WebView.
        assertTrue("the memo in the page", shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新品发布会，线上直播。"));
        assertNoMisses();
    }

    @Test
    public void calendarEventsOfTheLinkedDay() throws Exception {
        // The link carries both the day to show and the events tab.
        Activity a = openLink("ithome://calendar?date=2026-12-18&tab=events");
        assertShows(a, "2026年12月18日");
        assertShows(a, "新款折叠屏手机发布会");
        // The empty-month text must be absent while events are listed, so the two cannot show
        // together.
        assertTrue("no empty-month tip beside the events", !screenText(a.getWindow().getDecorView()).contains("本月暂无事件"));
        assertNoMisses();
    }

    @Test
    public void calendarEventsLoadAgainOnRetryAfterAFailedLoad() throws Exception {
        // the month's events are asked for while the server can't be reached
        Activity a = openLinkOffline("ithome://calendar?date=2026-12-18&tab=events", "网络不给力，点击屏幕重试");
        View retry = null;
        // Only touchable views are scanned; the last shown view with the reload id is kept as the
        // retry target.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.view_reload && v.isShown()) retry = v;
        }
        assertNotNull("retry shown", retry);
        touch(retry);
        // After the retry touch the same activity must show the event, so the reload runs without
        // reopening the page.
        assertShows(a, "新款折叠屏手机发布会");
    }

    /** 开发者大会, moved a week ahead, added to the system calendar runs to its end the next evening. */
    @Test
    public void calendarEventAddedToTheSystemKeepsItsEnd() throws Exception {
        // Entry 1 of the server's events list is changed in place, so its start and end values are
        // kept first for the finally block.
        com.google.gson.JsonObject event = standInData("events").get(1).getAsJsonObject();
        com.google.gson.JsonElement at = event.get("RealTime");
        com.google.gson.JsonElement end = event.get("EndTime");
        // The day is taken at UTC+8 and seven days ahead, so the event lies in the future whatever
        // the test machine's own zone is.
        java.time.LocalDate day = java.time.LocalDate.now(java.time.ZoneOffset.ofHours(8)).plusDays(7);
        try {
            // A start at 09:30 on that day and an end at 18:00 the next day make the event span
            // two days.
            event.addProperty("RealTime", day + "T09:30:00");
            event.addProperty("EndTime", day.plusDays(1) + "T18:00:00");
            Activity a = openLink("ithome://calendar?date=" + day + "&tab=events");
            assertShows(a, "开发者大会");
            ArrayList<View> rows = new ArrayList<>();
            a.getWindow().getDecorView().findViewsWithText(rows, "开发者大会", View.FIND_VIEWS_WITH_TEXT);
            // The add button is looked up two parents above the matched title text, so it comes
            // from the same row as the event.
            touch(((View) rows.get(0).getParent().getParent()).findViewById(R.id.btv_addToSystem));
            assertTrue("remind picker", waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null));
            // Calendar permissions are granted only after the remind picker is up, just before its
            // add button is touched.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
            touch(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加"));
            // here calendar access reads as refused or finds no calendar, so the app opens the calendar's own
            // insert screen, after offering 手动添加 where access is refused for good
            assertTrue("insert screen or 手动添加", waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                    || withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手动添加") != null));
            // When no activity has started yet, the dialog offering 手动添加 is showing instead, and
            // touching it leads to the insert screen.
            if (shadowOf(a).peekNextStartedActivity() == null) {
                touch(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手动添加"));
            }
            Intent insert = shadowOf(a).getNextStartedActivity();
            assertNotNull("calendar insert", insert);
            // A missing begin extra reads as 0, which would make the difference below far off.
            long begin = insert.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
            // From 09:30 one day to 18:00 the next is 24 h + 8.5 h = 32.5 h, i.e. 32 × 3,600,000 +
            // 1,800,000 = 117,000,000 ms.
            assertEquals("09:30 to 18:00 the next day", 32L * 3600_000 + 1800_000, insert.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin);
        } finally {
            // Both original values go back onto the shared event object, whether or not the test
            // passed.
            event.add("RealTime", at);
            event.add("EndTime", end);
        }
    }

    /** An editor's 删除 on 新年游戏特卖开始 withdraws it from the calendar. */
    @Test
    public void editorDeletesAnEvent() throws Exception {
        // The editor account is the one whose delete menu item is used here.
        signIn("13800000004", "editor-pass-4");
        // Deleting changes the shared entry, so a deep copy of entry 2 is kept and set back in the
        // finally block.
        com.google.gson.JsonObject had = standInData("events").get(2).getAsJsonObject().deepCopy();
        try {
            Activity a = openLink("ithome://event?id=3");
            // The activity's eventEntity field is read by reflection; the delete menu item is used
            // only once it is set.
            assertTrue("event loaded", waitFor(() -> ReflectionHelpers.getField(a, "eventEntity") != null));
            shadowOf(a).clickMenuItem(R.id.action_delete);
            touch(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
            // Confirming the delete closes the event page.
            assertTrue("page closed", waitFor(a::isFinishing));
            // A fresh calendar for the event's month must show the empty-month text, so the
            // deleted event was its only one.
            assertShows(openLink("ithome://calendar?date=2027-01-02&tab=events"), "本月暂无事件");
        } finally {
            standInData("events").set(2, had);
        }
    }

    @Test
    public void eventStartPickedAtFiveMinutesPastReadsHourColonZeroFive() throws Exception {
        // A new, empty EventEntity is passed as the "entity" extra, so the start date has no
        // earlier value.
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), EventOptionActivity.class).putExtra("entity", new com.jalvanex.ithome.entities.EventEntity()));
        touch(a.findViewById(R.id.rl_startDate));
        // The picker is the latest dialog, cast to AlertDialog so its positive button can be
        // reached.
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.privelia.picker.HourMinutePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(14);
        ((com.privelia.picker.HourMinutePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(5);
        // The positive button is clicked directly instead of touched, which does not go through
        // Finger's click-guard reset.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String start = ((TextView) a.findViewById(R.id.tv_startDateSelected)).getText().toString();
        // Minute 5 has to show as "05", e.g. hour 14 and minute 5 give a string ending in "
        // 14:05".
        assertTrue(start, start.endsWith(" 14:05"));
    }

    @Test
    public void calendarNewsOfTheLinkedDay() throws Exception {
        Activity a = openLink("ithome://calendar?date=2026-12-14&tab=news");
        assertShows(a, "国产 4K 显示器新品上市");
        assertNoMisses();
    }

    @Test
    public void livePageFeedAndStartTime() throws Exception {
        // The type parameter makes this news id open the live page rather than an article.
        Activity a = openLink("ithome://news?id=800103&type=live");
        assertTrue(a instanceof LiveActivity);
        // newest post first, each post one row
        assertShows(a, "近三年发布的机型均在名单内，分批推送。");
        assertShows(a, "直播开始，首批升级机型名单公布。");
        assertShows(a, "开始时间：2026-12-14");
        // a signed-out reader gets no 更多 (the editors' tools)
        assertEquals(View.GONE, a.findViewById(R.id.ib_live_more).getVisibility());
        // the event's title reads below the toolbar, not over its buttons, and inside the header
        View title = a.findViewById(R.id.tv_lived_title), bar = a.findViewById(R.id.toolbar_live);
        View header = a.findViewById(R.id.appbar_live);
        int[] t = new int[2], b = new int[2], h = new int[2];
        // Positions are polled because the collapsing header may still be laying out; the title's
        // top must be at or below the toolbar's bottom, and its bottom at or above the header's
        // bottom.
        assertTrue("title below the toolbar", waitFor(() -> {
            title.getLocationInWindow(t);
            bar.getLocationInWindow(b);
            header.getLocationInWindow(h);
            return t[1] >= b[1] + bar.getHeight() && t[1] + title.getHeight() <= h[1] + header.getHeight();
        }));
        // an editor with the m flag (1004) gets it
        signIn("13800000004", "editor-pass-4");
        Activity live = openLink("ithome://news?id=800103&type=live");
        assertEquals(View.VISIBLE, live.findViewById(R.id.ib_live_more).getVisibility());
        // its 录入地址 opens the stream-address field across the dialog
        assertShows(live, "开始时间：2026-12-14");
        touch(live.findViewById(R.id.ib_live_more));
        // The menu opens as a popup window, so its content view is looked up through the
        // application's latest popup.
        touch(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "录入地址"));
        android.app.Dialog typeIn = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The input field must be wider than two thirds of the dialog, e.g. a 1080-pixel dialog
        // needs a field over 720 pixels.
        assertTrue("field across the dialog", typeIn.findViewById(R.id.et).getWidth() > typeIn.getWindow().getDecorView().getWidth() * 2 / 3);
    }

    @Test
    public void liveIntroduceOpensAppLinksOnTheSchemeList() throws Exception {
        androidx.fragment.app.FragmentActivity a = openLink("ithome://news?id=800103&type=live");
        assertShows(a, "开始时间：2026-12-14");
        View intro = null;
        // The intro fragment is picked out of the activity's fragments by type; its root view
        // holds the WebView.
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jalvanex.ithome.ui.fragments.LiveIntroduceFragment) intro = f.getView();
        }
        // The object the page's script reaches as ProxyClickPicture is fetched from the shadow
        // WebView, and navigateTo is called on it by reflection.
        Object bridge = shadowOf(find(intro, WebView.class)).getJavascriptInterface("ProxyClickPicture");
        java.lang.reflect.Method navigateTo = bridge.getClass().getMethod("navigateTo", String.class, String.class);
        navigateTo.setAccessible(true);
        // another app, installed, whose scheme is not on the list
        android.content.pm.ResolveInfo otherApp = new android.content.pm.ResolveInfo();
        otherApp.activityInfo = new android.content.pm.ActivityInfo();
        otherApp.activityInfo.packageName = "com.other.app";
        otherApp.activityInfo.name = "com.other.app.Main";
        // Registering a resolver entry makes the other scheme resolve to an installed app, so a
        // missing app cannot be why nothing starts.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("otherapp://open")), otherApp);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        navigateTo.invoke(bridge, "otherapp://open", "");
        // The unlisted scheme must start nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        navigateTo.invoke(bridge, "ithome://news?id=800100", "");
        // An app link for a news id must start the news page.
        assertEquals(NewsInfoActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void livePageTitleUsesTheChosenSystemFont() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.io.File font = new java.io.File(app.getFilesDir(), "Theme Hei.ttf");
        // createNewFile returns false if the file already exists, so the assertion needs a fresh
        // files directory; the file is left empty.
        assertTrue(font.createNewFile());
        CustomFontsEntity.FontInfo info = new CustomFontsEntity.FontInfo();
        // The folder path ends with a separator, so folder plus file name gives the font file's
        // full path.
        info.setFolderPath(app.getFilesDir().getPath() + java.io.File.separator);
        info.setFileName(font.getName());
        info.setFontName("Theme Hei");
        info.setSystem(true);
        // The font is stored as the chosen system font before the live page opens, so the page
        // reads it at start.
        CustomFontManager.setSystemFont(app, info);
        Activity a = openLink("ithome://news?id=800103&type=live");
        // The expected typeface is loaded from the same file path the font entry points to.
        assertEquals(TypefaceUtils.load(app.getAssets(), font.getPath()),
                ((CollapsingToolbarLayout) a.findViewById(R.id.collapsing_toolbar_live)).getCollapsedTitleTypeface());
    }

    @Test
    @Config(shadows = SecondaryScreensTest.ShadowLiveSurfaceView.class)
    public void liveEditFromLivePageForEditors() throws Exception {
        signIn("13800000002", "techfan-pass-2");
        Activity live = openLink("ithome://news?id=800103&type=live");
        View edit = live.findViewById(R.id.ib_live_edit);
        // The posting button is polled because it becomes visible only after the account's rights
        // are known.
        assertTrue("editors get the posting button", waitFor(() -> edit.getVisibility() == View.VISIBLE));
        // the button acts once the live page's data is in
        assertShows(live, "开始时间：2026-12-14");
        Finger.touch(edit);
        // The started intent is the live edit page, opened by open() so its contents can be
        // checked.
        Activity a = open(shadowOf(live).getNextStartedActivity());
        assertTrue(a instanceof LiveEditActivity);
        assertShows(a, "直播人：小林");
    }

    @Test
    public void forumListRowsShowTheirTitles() throws Exception {
        signIn("13800000004", "editor-pass-4");
        // The forum list link opens the list of section 21.
        Activity a = openLink("ithome://quanlist?id=21");
        assertShows(a, "折叠屏用了半年，说说真实感受");
        View title = a.findViewById(R.id.tv_title);
        Rect onScreen = new Rect();
        // getGlobalVisibleRect is true only when part of the view is visible; a zero height would
        // still fail.
        assertTrue("the row's title is on screen", title.getGlobalVisibleRect(onScreen) && onScreen.height() > 0);
        // Post date, city and device tail must run left to right without overlap, each starting
        // past the previous one's right edge.
        assertTrue("date, city and device apart", a.findViewById(R.id.tv_city).getLeft() > a.findViewById(R.id.tv_post_date).getRight()
                && a.findViewById(R.id.tv_tail).getLeft() > a.findViewById(R.id.tv_city).getRight());
        // the author's name sits beside the avatar, not below it
        int[] avatar = new int[2];
        int[] nick = new int[2];
        View avatarView = a.findViewById(R.id.civ_avatar);
        avatarView.getLocationInWindow(avatar);
        a.findViewById(R.id.tv_user_nick).getLocationInWindow(nick);
        // The nick must start at or past the avatar's right edge and begin above the avatar's
        // bottom, so it sits beside the avatar, not under it.
        assertTrue("nick beside avatar", nick[0] >= avatar[0] + avatarView.getWidth() && nick[1] < avatar[1] + avatarView.getHeight());
        // 关注 on 科技迷's post puts 科技迷 (1002) among the editor's (1004) follows at the stand-in
        TextView follow = a.findViewById(R.id.tv_follow);
        // The follows list size is kept so the finally block drops only the follow this test adds.
        int had = standInData("userFollows").size();
        try {
            touch(follow);
            assertTrue(waitFor(() -> "已关注".contentEquals(follow.getText())));
            String follows = standInData("userFollows").toString();
            // The JSON text must hold a follow entry with user 1004 and follow 1002; the trailing
            // comma means more fields follow in that entry.
            assertTrue(follows, follows.contains("{\"userid\":1004,\"followid\":1002,"));
            // the tab strip sits below the toolbar, and a touch on a tab switches the list
            int[] bar = new int[2];
            int[] tabs = new int[2];
            a.findViewById(R.id.toolbar).getLocationInWindow(bar);
            SlidingTabLayout tabLayout = a.findViewById(R.id.tabLayout);
            tabLayout.getLocationInWindow(tabs);
            assertTrue("tabs below the toolbar", tabs[1] >= bar[1] + a.findViewById(R.id.toolbar).getHeight());
            // Tab index 2 is the third tab; touching its title view must move the pager to page 2.
            touch(tabLayout.getTitleView(2));
            assertEquals(2, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        } finally {
            dropAdded("userFollows", had);
        }
    }

    /** A first launch takes the server's remote config, which turns the forum on. */
    private static void forumSwitchedOn() throws InterruptedException {
        // utilcode's Utils keeps the first application it saw; a phone's process has only this test's
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // The first launch's activity is not used; it only lets the app fetch the remote config.
        launcher();
        BooleanSupplier on = () -> com.jalvanex.ithome.helpers.BottomNavBarHelper.getInstance().showNavDiscuss();
        // If the first wait ends without the forum turned on, the second gives it another full
        // wait; short-circuit or skips the second when the first succeeds.
        assertTrue("forum switched on", waitFor(on) || waitFor(on));
    }

    @Test
    public void forumFromTheNewsMoreMenu() throws Exception {
        forumSwitchedOn();
        // A second launch, after the config has arrived, gives a main screen with the forum in its
        // menu.
        MainActivity main = launcher().get();
        View more = main.findViewById(R.id.iv_search_more);
        // The more button is polled until shown, since the main screen's header may not be laid
        // out yet.
        assertTrue(waitFor(more::isShown));
        touch(more);
        View forum = main.findViewById(R.id.ll_addPage_forum);
        assertTrue("圈子 in the menu", waitFor(forum::isShown));
        touch(forum);
        // The forum entry must start the forum activity.
        assertEquals(QuanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackComposerTakesTheFeedbackSection() throws Exception {
        signIn();
        // A bare Activity serves as the starting point, so the feedback composer is reached only
        // through startFeedback.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuanNewPostActivity.startFeedback(host);
        Activity a = open(shadowOf(host).getNextStartedActivity());
        assertShows(a, "产品反馈");
        assertShows(a, "建议");
        View row = a.findViewById(R.id.rl_newPost_type), first = a.findViewById(R.id.tv_newPost_firstType);
        assertTrue("section row: labels apart, icons drawn", a.findViewById(R.id.tv_newPost_secondType).getLeft() > first.getRight()
                && a.findViewById(R.id.iv_newPost_type).getWidth() > 0 && a.findViewById(R.id.iv_newPost_type_arrow).getWidth() > 0);
        // The row's parent must have a plain colour background equal to the theme's window colour;
        // any other drawable type fails the cast.
        assertEquals("section row on the body's colour", com.jalvanex.ithome.helpers.ThemeHelper.getInstance().getWindowBackgroundColor(), ((android.graphics.drawable.ColorDrawable) ((View) row.getParent()).getBackground()).getColor());
        // The check runs after the composer has loaded its section data.
        assertNoMisses();
    }

    @Test
    public void forumSearchListsMatchingPosts() throws Exception {
        forumSwitchedOn();
        // The search key is encoded before it goes into the link, since it is not ASCII.
        Activity a = openLink("ithome://search?type=quan&key=" + Uri.encode("折叠屏"));
        assertShows(a, "折叠屏用了半年，说说真实感受");
        assertNoMisses();
    }

    @Test
    public void calendarHistoryListsTheDaysReads() throws Exception {
        signIn();
        Activity a = openLink("ithome://calendar?date=2026-12-14&tab=history");
        assertShows(a, "2026年12月14日");
        // the read-history header: one segment each for news and deals
        assertShows(a, "新闻");
        assertShows(a, "辣品");
        assertShows(a, "国产 4K 显示器新品上市");
        assertNoMisses();
    }

    @Test
    public void discoverShowsRecentlyUsedTools() throws Exception {
        Activity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        assertShows(find, "网络诊断");
        // Touching a tool records it as recently used, which a second discover page must then
        // show.
        touch(withText(find.getWindow().getDecorView(), "网络诊断"));
        Activity again = Robolectric.buildActivity(FindActivity.class).setup().get();
        assertShows(again, "最近使用");
    }

    @Test
    public void discoverSkipsACategoryWithoutTools() throws Exception {
        // a category the server sends with no tool list yet
        com.google.gson.JsonArray categories = standIn().getAsJsonObject("tools").getAsJsonArray("list");
        com.google.gson.JsonObject empty = new com.google.gson.JsonObject();
        empty.addProperty("catname", "即将上线");
        empty.add("tools", com.google.gson.JsonNull.INSTANCE);
        categories.add(empty);
        try {
            Activity find = Robolectric.buildActivity(FindActivity.class).setup().get();
            assertShows(find, "网络诊断");
            // Both tools must still show, so the null category is skipped rather than stopping the
            // page.
            assertShows(find, "我的帖子");
        } finally {
            // The appended category is the last entry, so removing the last index undoes the
            // change.
            categories.remove(categories.size() - 1);
            // the list the page keeps for its next start
            new java.io.File(com.jalvanex.ithome.utils.CachePaths.getAllAppToolsPath(com.blankj.utilcode.util.Utils.getApp())).delete();
        }
    }

    @Test
    public void jdSearchLinkOpensTheSearchPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // handleJump runs on the host activity, and the main looper is then idled so any posted
        // start takes place.
        com.jalvanex.ithome.helpers.UriJumpHelper.handleJump(host, Uri.parse("ithome://jdsearch?key=" + Uri.encode("键盘")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertNotNull("a page opened", web);
        // The opened page's url extra must carry the encoded keyword, and the message prints the
        // url on failure.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("keyword=" + Uri.encode("键盘")));
    }

    @Test
    public void calendarEventOpensItsPage() throws Exception {
        Activity a = openLink("ithome://calendar?date=2026-12-18&tab=events");
        assertShows(a, "新款折叠屏手机发布会");
        touch(withText(a.getWindow().getDecorView(), "新款折叠屏手机发布会"));
        // The event row opens a web page, so the intent's url names the detail page.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertTrue(web.getStringExtra("url").contains("event_detail.html"));
        assertNoMisses();
    }

    /** ExifInterface reads a picture's descriptor as on a device (Robolectric's Os.dup, which it calls first, gives null). */
    @org.robolectric.annotation.Implements(android.media.ExifInterface.class)
    public static class ShadowExifFromDescriptor {
        /**
         * Robolectric sets this field to the ExifInterface being built, so the constructor below
         * can run the real code on it.
         */
        @org.robolectric.annotation.RealObject
        private android.media.ExifInterface real;

        @org.robolectric.annotation.Implementation
        protected void __constructor__(java.io.FileDescriptor fd) {
            // The FileDescriptor constructor is replaced by a call to the two-argument constructor
            // that takes an InputStream and a boolean, with a stream opened over the same
            // descriptor and false.
            org.robolectric.shadow.api.Shadow.invokeConstructor(android.media.ExifInterface.class, real,
                    ReflectionHelpers.ClassParameter.from(java.io.InputStream.class, new java.io.FileInputStream(fd)),
                    ReflectionHelpers.ClassParameter.from(boolean.class, false));
        }
    }

    /** The composer's album button, the album, the grid's first cell tapped and 完成: the src the app inserts. */
    private static String pickFirstPicture(Activity compose, WebView editor) throws Exception {
        // Utils is set to this test's application before the album screens use it.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication()); // a phone's process has only this test's
        // The picture is written to the app's external files folder, where the fake media store
        // below points.
        java.io.File file = new java.io.File(compose.getExternalFilesDir(null), "camera.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // A 60 × 40 bitmap is saved as PNG at quality 100, so the file is a real, readable
            // image.
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // the device's media store: one camera picture
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                // Only the bucket name and the file path are returned.
                android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"bucket_display_name", "_data"});
                rows.addRow(new Object[]{"Camera", file.getPath()});
                return rows;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
        // Storage read access is granted before the album opens, so the album can list the
        // picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        touch(compose.findViewById(R.id.ib_newPost_photo));
        Intent albumIntent = shadowOf(compose).getNextStartedActivity();
        Activity album = open(albumIntent);
        android.widget.GridView albums = album.findViewById(R.id.grid_view_album_select);
        // One album and later one picture are expected, since the fake provider returns a single
        // row.
        assertTrue("album listed", waitFor(() -> albums.getChildCount() == 1));
        assertTrue("album cell in the window, so its cover and name draw", albums.getChildAt(0).isAttachedToWindow());
        touch(albums.getChildAt(0));
        Intent gridIntent = shadowOf(album).getNextStartedActivity();
        Activity grid = open(gridIntent);
        android.widget.GridView cells = find(grid.getWindow().getDecorView(), android.widget.GridView.class);
        assertTrue("picture listed", waitFor(() -> cells.getChildCount() == 1));
        touch(cells.getChildAt(0));
        // The done button is found by its whole label, which includes the picked count.
        touch(withText(grid.getWindow().getDecorView(), "完成(1/9)"));
        // Robolectric does not carry a result back to the activity that started another, so each
        // result is handed back by hand, the picture grid to the album first and the album to the
        // composer next.
        shadowOf(album).receiveResult(gridIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(compose).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // the editor page is asked to insert the picture (the app's compressed copy)
        java.util.regex.Pattern insert = java.util.regex.Pattern.compile("insertImage.*?\"src\":\"file://([^\"]+)\"");
        java.util.regex.Matcher src = insert.matcher("");
        // Main-looper tasks run one at a time until the insert call appears or nothing is left to
        // run; backslashes are removed so escaped quotes in the JavaScript match the pattern.
        while (!src.find() && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            src = insert.matcher(String.valueOf(shadowOf(editor).getLastEvaluatedJavascript()).replace("\\", ""));
        }
        // reset() and find() match again from the start, so group(1) is valid even when the loop
        // did not run; the inserted file must be non-empty.
        assertTrue("picture in the editor", src.reset().find() && new java.io.File(src.group(1)).length() > 0);
        return "file://" + src.group(1);
    }

    @Test
    @Config(shadows = ShadowExifFromDescriptor.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void newPostIsSentWithTheEditorPage() throws Exception {
        signIn();
        // Location permission is granted before the composer opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity a = openLink("ithome://newpost?id=22");
        assertShows(a, "讨论");
        WebView editor = a.findViewById(R.id.editor);
        // The editor loads its page from the app's assets.
        assertTrue(shadowOf(editor).getLastLoadedUrl().startsWith("file:///android_asset/IthomeEditorPro/index.html"));
        // These calls play the page's side: the bridge set-up first, then a ready message, before
        // any content is sent.
        jsCall(editor, "_dsb.dsinit", "null", null);
        jsCall(editor, "sendMessage", "{\"name\":\"_editor_ready\",\"data\":{\"height\":100,\"hideButton\":[],\"colorsPreset\":[]}}", null);
        // The img src quotes are written as backslash-quote, so they stay escaped inside the JSON
        // string of the content message.
        String html = "<p>续航很稳。</p><p><img src=\\\"" + pickFirstPicture(a, editor) + "\\\"></p>";
        ((TextView) a.findViewById(R.id.et_newPost_title)).setText("新机到手一周的体验");
        jsCall(editor, "sendMessage", "{\"name\":\"_editor_content_changed\",\"data\":{\"html\":\"" + html + "\"}}", null);
        touch(a.findViewById(R.id.action_send));
        // the app asks the page to presubmit; the page answers with its html
        String js = shadowOf(editor).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("presubmit"));
        // Posts and post pictures are counted before the page answers, since answering the
        // presubmit is what makes the app upload and post.
        int had = standInData("posts").size(), pictures = standInData("postImages").size();
        try {
            answerPresubmit(editor, html);
            assertTrue("sent (" + ShadowToast.getTextOfLatestToast() + ")", waitFor(a::isFinishing));
            // The new post must be listed in section 22, where the composer was opened.
            assertShows(openLink("ithome://quanlist?id=22"), "新机到手一周的体验");
            // the post the app opens shows the uploaded picture
            View post = open(shadowOf(a).getNextStartedActivity()).getWindow().getDecorView();
            // The opened post's HTML must point at the server's upload path, so the picture was
            // uploaded and not left as a local file.
            assertTrue("picture in the post", waitFor(() -> find(post, WebView.class) != null && shadowOf(find(post, WebView.class)).getLastLoadDataWithBaseURL() != null
                    && shadowOf(find(post, WebView.class)).getLastLoadDataWithBaseURL().data.contains("http://qimg.newsapp.example/quanupload/")));
        } finally {
            // Both the post and its picture records are dropped, leaving the shared data as it
            // was.
            dropAdded("posts", had);
            dropAdded("postImages", pictures);
        }
    }

    @Test
    public void dealCommentFloorListsItsReplies() throws Exception {
        Activity a = openLink("ithome://lpcommentfloor?id=5005&productid=9001");
        assertShows(a, "请问是自营发货吗？");
        assertNoMisses();
    }

    @Test
    public void likeOnPostPage() throws Exception {
        signIn();
        Activity a = openLink("ithome://quan?id=3001");
        // The like button is used only once the reply adapter exists and its likeInfoLoaded flag
        // is true, both read by reflection.
        assertTrue("like state loaded", waitFor(() -> ReflectionHelpers.getField(a, "replyAdapter") != null
                && ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(a, "replyAdapter"), "likeInfoLoaded")));
        // Finger.touch zeroes the click guard's last time, but this bridge call does not go
        // through Finger, so real time must pass instead.
        Thread.sleep(500); // not a double tap
        // the post page's like button calls the page bridge
        Object page = shadowOf(find(a.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("pe");
        try {
            // like is called on the object the page's script reaches as "pe".
            page.getClass().getMethod("like").invoke(page);
            toast("点赞成功");
        } finally {
            // The like is undone by removing likedBy from the first post, so later tests start
            // with it unliked.
            standInData("posts").get(0).getAsJsonObject().remove("likedBy");
        }
    }

    @Test
    public void repliesToMeTabClearsTheReplyNotices() throws Exception {
        signIn();
        // The test needs at least one unread reply before the tab opens, or the clearing would
        // prove nothing.
        assertTrue("a reply to the reader's post unread", replyNotices() > 0);
        try {
            Activity a = openLink("ithome://mypost?tab=replyme");
            assertShows(a, "显卡优先");
            // The count is polled since clearing happens after the tab loads.
            assertTrue("reply notices cleared", waitFor(() -> replyNotices() == 0));
            assertNoMisses();
        } finally {
            // Removing replynotifyclear from user 1001 makes the reply unread again for later
            // tests.
            user(1001).remove("replynotifyclear");
        }
    }

    /** The unread replies to the reader's posts, as the app asks for them at sign-in. */
    private static int replyNotices() {
        // Index 1 of the returned counts is the one these tests read as the reply notices.
        return com.jalvanex.ithome.cloud.LoginRunnable.fetchCommentNotifyCounts(RuntimeEnvironment.getApplication(), 1001)[1];
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void qrCodePickedInTheAppsAlbumGridIsRead() throws Exception {
        // Camera permission is granted before the scan page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity qr = openLink("ithome://qrscan");
        touch(qr.findViewById(R.id.rl_open_album));
        Intent album = shadowOf(qr).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        // a picture of a code, picked in the album grid (ImageSelectActivity's result)
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("ithome://news?id=800100", com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            // Set bits become opaque black pixels and clear bits opaque white, so the scanner sees
            // a plain black-on-white code.
            for (int y = 0; y < 200; y++) picture.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        java.io.File file = new java.io.File(qr.getCacheDir(), "code.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            // The album result is faked with both a single path and a one-item images list.
            shadowOf(qr).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", file.getPath())
                    .putStringArrayListExtra("images", new ArrayList<>(List.of(file.getPath()))));
            assertTrue("the code's link opened", waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null));
            // The news id extra must hold the id from the encoded link.
            assertEquals("800100", String.valueOf(shadowOf(qr).getNextStartedActivity().getExtras().get("newsId")));
            assertNoMisses();
        } finally {
            // Waiting for the scan record first makes sure it exists before the list is trimmed; 0
            // is the size kept.
            waitFor(() -> standInData("scans").size() > 0);
            dropAdded("scans", 0);
        }
    }

    @Test
    public void miniProgramMenuAddsToTheDesktopAfterItsTip() throws Exception {
        signIn("13800000004", "editor-pass-4");
        MainActivity main = launcher().get();
        // The bottom navigation's 我 tab is touched by its label.
        touch(withText(main.findViewById(R.id.bottom_navigation), "我"));
        View it = main.findViewById(R.id.ll_me_itAccount);
        assertTrue("IT号 shown", waitFor(it::isShown));
        touch(it);
        // The mini program page is started from the application context, so the intent is read
        // from the application's shadow.
        Activity mp = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the page's script asks for 添加至桌面 and names its touch icon
        WebView web = find(mp.getWindow().getDecorView(), WebView.class);
        // The page's side is played: its script asks for the add-to-desktop menu, then its touch
        // icon URL is reported to the chrome client.
        jsCall(web, "showMenus", "[\"addHomeIcon\"]", null);
        shadowOf(web).getWebChromeClient().onReceivedTouchIconUrl(web, "https://img.newsapp.example/app/tools/scan.png", false);
        touch(mp.findViewById(R.id.fl_applet_menu));
        View sheet = mp.getWindow().getDecorView();
        // The sheet's 取消 must be at least partly visible on screen.
        assertTrue("sheet's 取消 on screen", withText(sheet, "取消").getGlobalVisibleRect(new Rect()));
        touch(withText(sheet, "添加至桌面"));
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View panel = tip.findViewById(R.id.rl_content);
        assertTrue("message shown", showsText(panel, "创建桌面快捷方式"));
        // Every label on the tip must exist and be laid out with a non-zero size.
        for (String words : new String[]{"添加桌面快捷方式", "不再提醒", "如何开启权限？", "去设置", "取消"}) {
            View v = withText(panel, words);
            assertTrue(words + " on the tip", v != null && v.getWidth() > 0 && v.getHeight() > 0);
        }
        touch(withText(panel, "取消"));
        assertTrue("tip closed", !tip.isShowing());
        // with the page's icon fetched, the launcher is asked to pin the shortcut
        android.content.pm.ShortcutManager shortcuts = mp.getSystemService(android.content.pm.ShortcutManager.class);
        // The pin request is polled since the icon is fetched first.
        assertTrue("pin asked", waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty()));
    }

    /** The forum post of ithome://quan?id=3001, once its content has loaded. */
    private static Activity openPost() throws Exception {
        Activity a = openLink("ithome://quan?id=3001");
        // The activity's contentLoaded flag, read by reflection, is polled until true.
        assertTrue("post loaded", waitFor(() -> ReflectionHelpers.<Boolean>getField(a, "contentLoaded")));
        return a;
    }

    @Test
    public void postWriteBarOpensTheReplyComposer() throws Exception {
        Activity a = openPost();
        // the pencil and the prompt of the write bar
        ViewGroup bar = a.findViewById(R.id.ll_newsInfo_writeComment);
        // Each child of the write bar is touched in turn, and each must start the composer; a null
        // intent compares as null so the assertion fails with a message rather than an exception.
        for (int i = 0; i < bar.getChildCount(); i++) {
            touch(bar.getChildAt(i));
            Intent reply = shadowOf(a).getNextStartedActivity();
            assertEquals(QuanNewPostActivity.class.getName(), reply == null ? null : reply.getComponent().getClassName());
        }
    }

    @Test
    public void replySentFromThePostShowsAsItsNewFloor() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity a = openPost();
        QuanDetailRenderer page = ReflectionHelpers.getField(a, "replyAdapter");
        // The reply count before sending; the new reply is expected at that index.
        int floors = page.getComments().size();
        touch(((ViewGroup) a.findViewById(R.id.ll_newsInfo_writeComment)).getChildAt(0));
        Intent write = shadowOf(a).getNextStartedActivity();
        Activity compose = open(write);
        WebView editor = compose.findViewById(R.id.editor);
        // The editor page's side is played: bridge set-up, ready message, then the reply text as
        // content.
        jsCall(editor, "_dsb.dsinit", "null", null);
        jsCall(editor, "sendMessage", "{\"name\":\"_editor_ready\",\"data\":{\"height\":100,\"hideButton\":[],\"colorsPreset\":[]}}", null);
        jsCall(editor, "sendMessage", "{\"name\":\"_editor_content_changed\",\"data\":{\"html\":\"<p>换了钢化膜，手感不错。</p>\"}}", null);
        // The count is taken before the send touch, so the reply added by this test is the one
        // dropped.
        int had = standInData("replies").size();
        touch(compose.findViewById(R.id.action_send));
        try {
            // the app asks the editor page to presubmit; the page answers with its html
            answerPresubmit(editor, "<p>换了钢化膜，手感不错。</p>");
            assertTrue("sent (" + ShadowToast.getTextOfLatestToast() + ")", waitFor(compose::isFinishing));
            // The composer's result is handed to the post page by hand, which makes the page fetch
            // the new reply.
            shadowOf(a).receiveResult(write, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
            // the post page fetches the reply it just got and adds it as the next floor
            assertTrue("new floor added", waitFor(() -> page.getComments().size() == floors + 1));
            // get(floors) is the appended entry, since floors was the size before the reply.
            assertTrue(page.getComments().get(floors).getM().getC().contains("换了钢化膜，手感不错。"));
            // The new reply must read back with an F value of 2.
            assertEquals(2, page.getComments().get(floors).getF());
            // The page's replyHtml field, read by reflection, must include the reply text.
            assertTrue("floor on the page", waitFor(() -> ReflectionHelpers.<String>getField(page, "replyHtml").contains("换了钢化膜，手感不错。")));
            assertNoMisses();
        } finally {
            dropAdded("replies", had);
        }
    }

    @Test
    public void replyPinnedNewestFirstLeavesTheFloorsTheirOwnTaps() throws Exception {
        signIn("13800000002", "techfan-pass-2"); // moderator of the post's section
        Activity a = openPost();
        QuanDetailRenderer page = ReflectionHelpers.getField(a, "replyAdapter");
        // Both reverse and action are called by reflection on the bridge object "pe".
        Object pe = shadowOf(page.getWebView()).getJavascriptInterface("pe");
        java.lang.reflect.Method action = pe.getClass().getMethod("action", String.class);
        pe.getClass().getMethod("reverse").invoke(pe);
        // The renderer's reverseOrder flag and the activity's loading flag must show the reversed
        // list has finished loading.
        assertTrue("newest first", waitFor(() -> page.reverseOrder && !ReflectionHelpers.<Boolean>getField(a, "loading")));
        // The author id of the first entry is kept before pinning, to check the avatar tap
        // afterwards.
        int floors = page.getComments().size(), author = page.getComments().get(0).getM().getUi();
        // the first floor's reply: more → 置顶
        Thread.sleep(500); // not a double tap
        action.invoke(pe, "{\"action\":\"16\",\"index\":\"0-0\"}");
        Thread.sleep(500);
        touch(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "置顶"));
        // Pinning adds an entry on top rather than moving one, so the count grows by one.
        assertTrue("pinned on top", waitFor(() -> page.getComments().size() == floors + 1));
        // the first floor's avatar still opens its own author
        Thread.sleep(500);
        action.invoke(pe, "{\"action\":\"9\",\"index\":\"0\"}");
        // The first floor's avatar must still open that same author, so the pinned entry did not
        // shift what index 0 points to.
        assertEquals(author, shadowOf(a).getNextStartedActivity().getIntExtra("userId", 0));
    }

    @Test
    public void postMoreSheetShowsEveryButton() throws Exception {
        Activity a = openPost();
        Thread.sleep(500); // not a double tap
        touch(a.findViewById(R.id.ib_more));
        View sheet = a.getWindow().getDecorView();
        // Every listed button must be present and visible with a non-zero width.
        for (String button : new String[]{"深色模式", "刷新", "显示设置"}) {
            View v = withText(sheet, button);
            Rect onScreen = new Rect();
            assertTrue(button + " on screen", v != null && v.getGlobalVisibleRect(onScreen) && onScreen.width() > 0);
        }
        // The sheet is closed with its 取消 button.
        touch(withText(sheet, "取消"));
    }

    @Test
    public void editorOpensTheEventAddPage() throws Exception {
        signIn("13800000004", "editor-pass-4");
        Activity a = openLink("ithome://calendar?date=2026-12-18&tab=events");
        View add = a.findViewById(R.id.tv_addEvent);
        // The add button is polled until shown, as it appears only for editors.
        assertTrue("添加事件 for editors", waitFor(add::isShown));
        touch(add);
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("url");
        // The add button opens a web page whose url names the event add page.
        assertTrue(url, url.contains("event_add.html"));
    }
}
