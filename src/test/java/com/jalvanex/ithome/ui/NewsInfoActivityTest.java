/*
 * Drives the article screen and the comment list screen under Robolectric against a StubServer
 * that is started once for the class and stopped after all its tests. Each test builds its
 * activity from that screen's own intent factory. It then polls with waitFor until the
 * asynchronous load has reached the views, and only then asserts on the text. The article test
 * reads the private webView field by reflection, because the shadow WebView records the loaded
 * HTML instead of drawing it. The comment test reads the adapter's data through contents, so
 * floors and replies are checked whether or not they are laid out.
 */
package com.jalvanex.ithome.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.adapters.CommentListAdapter;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import static com.jalvanex.ithome.ui.SignOutAndSettle.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article page and the comment list, fed by the server stand-in (stubs/server/data.json). */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoActivityTest {
    /**
     * Article id whose article and comments the stub server's data supplies; both tests open this
     * same id.
     */
    private static final int NEWS_ID = 800100;
    /**
     * Compared whole with assertEquals against the title view, so any change to the served title
     * must be made here too.
     */
    private static final String TITLE = "某品牌发布新款折叠屏手机，铰链寿命提升至 50 万次";

    @BeforeClass
    public static void startServer() throws Exception {
        // Started per class rather than per test, so both tests talk to one running server.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void articlePageShowsArticleFromServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = NewsInfoActivity.createFlagsIntent(app, NEWS_ID, false, false);
        // setup() runs create, start, resume and visible, so the load has been requested but its
        // reply may not have arrived when get() returns.
        NewsInfoActivity activity = Robolectric.buildActivity(NewsInfoActivity.class, intent).setup().get();
        // the page's web view (a private field; Robolectric's WebView renders nothing)
        Field field = NewsInfoActivity.class.getDeclaredField("webView");
        // Needed because the field is private; renaming webView in NewsInfoActivity makes
        // getDeclaredField throw NoSuchFieldException and fails the test.
        field.setAccessible(true);
        final WebView webView = (WebView) field.get(activity);
        final ShadowWebView web = shadowOf(webView);
        // The shadow records each loadDataWithBaseURL call; until the activity makes one,
        // getLastLoadDataWithBaseURL is null, so this waits for the article to be turned into
        // HTML.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);

        assertNotNull("article html loaded", web.getLastLoadDataWithBaseURL());
        // data is the HTML string the activity built; only one sentence of the article body is
        // checked, not the whole page.
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("新机采用第二代水滴铰链，机身更轻。"));
        assertEquals(TITLE, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // as a browser does, report the page finished: the skeleton gives way to the body
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadDataWithBaseURL().baseUrl);
        // Drains the tasks queued on the main looper, including any that onPageFinished posted, so
        // the skeleton has been swapped out before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = activity.findViewById(R.id.fl_webView_container);
        // Once the page has finished, the web view must be the container's first child.
        assertEquals(webView, container.getChildAt(0));
        assertTrue("article body shown", webView.isShown());
    }

    @Test
    public void commentListShowsCommentsFromServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = CommentListActivity.createIntent(app, NEWS_ID, CommentListActivity.OPEN_TYPE_FROM_NEWS);
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_commentList);
        // Polls until the first floor's text reaches the list, which can only happen after the
        // server reply has been bound to the adapter.
        waitFor(() -> lines(list).contains("铰链终于靠谱了，等降价入手。"));

        // the first floor is on screen; every floor and reply of the article is in the list
        assertTrue(lines(list), lines(list).contains("铰链终于靠谱了，等降价入手。"));
        // Reads the adapter's data rather than the rows, so floors and replies count even when the
        // RecyclerView has not laid them out.
        String all = contents((CommentListAdapter) list.getAdapter());
        assertTrue(all, all.contains("重量还是偏重，希望下一代再轻一点。"));
        assertTrue(all, all.contains("同意，口袋里有点坠。"));
    }

    /** Contents of all comments and replies the list holds, one a line. */
    static String contents(CommentListAdapter adapter) {
        // Walks the floors in adapter order, appending each main comment and then its replies, and
        // skips a null main or a null reply list; an empty adapter gives "". Example: a floor with
        // main "A" and replies "B" and "C" gives "A\nB\nC\n".
        StringBuilder sb = new StringBuilder();
        for (CommentFloorAllEntity floor : adapter.getData()) {
            if (floor.getM() != null) sb.append(floor.getM().getC()).append('\n');
            if (floor.getR() != null) {
                for (CommentFloorEntity reply : floor.getR()) sb.append(reply.getC()).append('\n');
            }
        }
        return sb.toString();
    }
}
