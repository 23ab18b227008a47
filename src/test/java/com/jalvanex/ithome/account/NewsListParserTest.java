/*
 * Feeds NewsListParser a fixed home-list JSON and checks the items it returns: their order, which
 * pinned items survive the filters, and how the fields are converted. It also checks the result
 * for a list without a toplist and for input that is not JSON.
 */
package com.jalvanex.ithome.account;

import android.app.Application;

import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.utils.SharePrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home list as the server sends it: pinned items first and filtered for this client, then the news.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListParserTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The toplist entries cover the client cases: "1,5" and no client field are kept, while "1,2"
     * and "15" are expected to be dropped, the latter because matching goes by whole entry and not
     * by substring. Entry 4 is dismissed through a preference, and the newslist entry whose id is
     * not a number is left out.
     */
    private static final String JSON = "{"
            + "\"newslist\":["
            + "{\"newsid\":10,\"title\":\"News\",\"client\":\"1,2\",\"commentcount\":\"3\"},"
            + "{\"newsid\":\"bad\",\"title\":\"Broken\"}],"
            + "\"toplist\":["
            + "{\"newsid\":1,\"title\":\" Pinned \",\"client\":\"1,5\"},"
            + "{\"newsid\":2,\"title\":\"Other client\",\"client\":\"1,2\"},"
            + "{\"newsid\":3,\"title\":\"Near match\",\"client\":\"15\"},"
            + "{\"newsid\":4,\"title\":\"Dismissed\"},"
            + "{\"newsid\":5,\"title\":\"Any client\"}]}";

    @Test
    public void pinnedItemsComeFirstAndOnlyThoseForThisClientAndNotDismissed() {
        // A true boolean preference keyed by the news id as a string marks pinned item 4 as
        // dismissed.
        SharePrefUtils.putPreference(app, "4", true);

        List<IthomeRssItem> list = NewsListParser.getInstance().parseNewsListJson(app, JSON, false);

        List<Integer> ids = new ArrayList<>();
        for (IthomeRssItem item : list) ids.add(item.getNewsid());
        // The expected order puts the pinned items 1 and 5, in toplist order, ahead of news item
        // 10.
        assertEquals(java.util.Arrays.asList(1, 5, 10), ids);
        assertTrue(list.get(0).isZhiding());
        // The pinned title arrives padded with spaces and is expected trimmed, with item type 1
        // for a pinned row.
        assertEquals("Pinned", list.get(0).getTitle());
        assertEquals(1, list.get(0).getItemType());
        assertFalse("news items are not pinned", list.get(2).isZhiding());
        // commentcount arrives as the string "3" and must be read as the number 3.
        assertEquals(3, list.get(2).getCommentcount());

        assertEquals("no toplist: the news alone", 1,
                NewsListParser.getInstance().parseNewsList(app, "{\"newslist\":[{\"newsid\":7}]}").size());
        // Input that is not JSON yields null rather than an empty list.
        assertNull("not JSON", NewsListParser.getInstance().parseNewsList(app, "<html>"));
    }
}
