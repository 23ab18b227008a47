/*
 * Checks how JalvanexUriHelper maps links to intents and how UriJumpHelper starts them. route
 * wraps the helper with the application context and the new-task argument false, and assertScreen
 * compares only the target class name. The tests cover app-scheme links carrying an id, links that
 * need an activity as context, site links whose ids are spread over path segments, and the
 * share-link builders that produce such paths.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.jalvanex.ithome.ui.HotCommentViewActivity;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.QuanUnfoldActivity;
import com.jalvanex.ithome.ui.SearchActivity;
import com.jalvanex.ithome.ui.WebActivity;
import com.jalvanex.ithome.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The link router: which screen, with which extras, each kind of link opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent route(String link) {
        // The third argument is the new-task flag, and the quan case below passes true and finds
        // FLAG_ACTIVITY_NEW_TASK set.
        return JalvanexUriHelper.getJalvanexUriIntent(app, Uri.parse(link), false);
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertNotNull("no screen for the link", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void appSchemeLinksOpenTheirScreenOnlyForAPositiveId() {
        Intent news = route("ithome://news?id=123");
        assertScreen(NewsInfoActivity.class, news);
        assertEquals(123, news.getIntExtra("newsId", 0));
        assertTrue("a scheme link leaves the article to the main screen", news.getBooleanExtra("launchMain", false));
        // A scheme link also carries a description naming the id, and launchMain true has the
        // article return to the main screen.
        assertEquals("新闻链接(ID:123)", news.getStringExtra("schemeDescContent"));

        // type=live on the same news id switches the target to LiveActivity.
        Intent live = route("ithome://news?id=123&type=live");
        assertScreen(LiveActivity.class, live);
        assertEquals(123, live.getIntExtra("newsId", 0));

        Intent post = JalvanexUriHelper.getJalvanexUriIntent(app, Uri.parse("ithome://quan?id=77"), true);
        assertScreen(QuanPostActivity.class, post);
        assertEquals(77, post.getIntExtra("id", 0));
        assertTrue((post.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Any of a non-numeric id, a zero id or an unknown host makes the helper return null
        // rather than a fallback screen.
        assertNull("non-numeric id", route("ithome://quan?id=abc"));
        assertNull("zero id", route("ithome://news?id=0"));
        assertNull("unknown host", route("ithome://nosuchpage?id=5"));

        assertTrue(UriJumpHelper.handleJump(app, "ithome://quan?id=77"));
        assertScreen(QuanPostActivity.class, shadowOf(app).getNextStartedActivity());
        // A scheme outside the whitelist makes handleJump return false, and no activity is
        // started, which the null check that follows confirms.
        assertFalse("a scheme outside the whitelist is refused", UriJumpHelper.handleJump(app, "someapp://open"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void floorLinksOpenFromAScreenAndSearchFromAnyContext() {
        // a new-task jump hands the app's context, not a screen
        assertNull(JalvanexUriHelper.getJalvanexUriIntent(app, Uri.parse("ithome://commentfloor?id=5&newsid=123"), true));
        assertNull(route("ithome://lpcommentfloor?id=5&productid=9002"));
        assertNull(route("ithome://postfloor?id=5&postid=77"));
        assertNull(route("ithome://accountsetting?option=alipay"));
        Intent search = JalvanexUriHelper.getJalvanexUriIntent(app, Uri.parse("ithome://search?key=手机"), true);
        assertScreen(SearchActivity.class, search);
        assertEquals("手机", search.getStringExtra("keyword"));

        // A bare Activity built by Robolectric serves as the screen context that the floor links
        // need.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent floor = JalvanexUriHelper.getJalvanexUriIntent(screen, Uri.parse("ithome://commentfloor?id=5&newsid=123"), false);
        assertScreen(HotCommentViewActivity.class, floor);
        assertEquals(123, floor.getIntExtra("newsId", 0));
        assertScreen(QuanUnfoldActivity.class, JalvanexUriHelper.getJalvanexUriIntent(screen, Uri.parse("ithome://postfloor?id=5&postid=77"), false));
    }

    @Test
    public void siteLinksOpenNativeScreensAndOtherPagesTheInAppBrowser() {
        Intent html = route("https://www.newsportal.example/html/it/456789.htm");
        assertScreen(NewsInfoActivity.class, html);
        assertEquals(456789, html.getIntExtra("newsId", 0));
        // A site article link leaves launchMain false, unlike a scheme link.
        assertFalse(html.getBooleanExtra("launchMain", true));

        Intent article = route("https://www.newsportal.example/0/654/321.htm");
        assertScreen(NewsInfoActivity.class, article);
        // The id is the path digits joined across segments, so /0/654/321.htm gives 654321 and the
        // forum path /0/001/234.htm gives 1234.
        assertEquals(654321, article.getIntExtra("newsId", 0));

        Intent post = route("https://quan.newsportal.example/0/001/234.htm");
        assertScreen(QuanPostActivity.class, post);
        assertEquals(1234, post.getIntExtra("id", 0));

        Intent sitePage = route("https://www.newsportal.example/about/");
        // A page on the site that is not an article opens in WebActivity with its full link as
        // "url".
        assertScreen(WebActivity.class, sitePage);
        assertEquals("https://www.newsportal.example/about/", sitePage.getStringExtra("url"));

        assertNull("a foreign link is not the app's", route("https://example.org/page.htm"));
        // The surrounding spaces are trimmed, and a foreign link that route rejects is still
        // opened by handleJump in the in-app browser.
        assertTrue(UriJumpHelper.handleJump(app, "  https://example.org/page?a=1 "));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertScreen(WebActivity.class, started);
        assertEquals("https://example.org/page?a=1", started.getStringExtra("url"));
    }

    @Test
    public void postPageLinkKeepsEveryDigitOfThePostId() {
        // The expected links are built from the table's own prefix, so the test does not depend on
        // that value.
        String prefix = ServerInterfaceHelper.getInstance().get("quanSharePrefix");
        // The id is split into three-digit groups from the right and the first group is padded to
        // at least one digit, so 12345 gives 0/012/345, 1234567 gives 1/234/567, and 12345678
        // gives 12/345/678, whose leading group keeps every remaining digit.
        assertEquals(prefix + "0/012/345.htm", CommonUtils.buildQuanShareUrl(12345));
        assertEquals(prefix + "1/234/567.htm", CommonUtils.buildQuanShareUrl(1234567));
        assertEquals(prefix + "12/345/678.htm", QuanPostActivity.inflateContent(12345678));
    }
}
