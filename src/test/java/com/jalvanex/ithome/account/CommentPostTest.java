/*
 * Drives the comment screen against the stub server in three tests. In the first, a comment is
 * written from an article's bar and then found in the comment list with its author's id. The
 * second checks that a refused deal comment leaves the screen open with its toast. The third
 * checks that a forum reply sent with the server stopped shows a failure toast and keeps the
 * draft. The server runs for the whole class, each test signs in through the SignOutAndSettle
 * helpers, and the After method signs out.
 */
package com.jalvanex.ithome.account;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.adapters.CommentListAdapter;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.ui.CommentActivity;
import com.jalvanex.ithome.ui.CommentListActivity;
import com.jalvanex.ithome.ui.Finger;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.SignOutAndSettle;
import com.jalvanex.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.jalvanex.ithome.ui.SignOutAndSettle.dropAdded;
import static com.jalvanex.ithome.ui.SignOutAndSettle.signIn;
import static com.jalvanex.ithome.ui.SignOutAndSettle.standInData;
import static com.jalvanex.ithome.ui.SignOutAndSettle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A comment written in the app, signed in as a data.json user, shows in the next comment list read. */
@RunWith(RobolectricTestRunner.class)
public class CommentPostTest {
    /**
     * The same article id opens the article screen and the comment list, so the posted comment is
     * searched for under the article it was written on.
     */
    private static final int NEWS_ID = 800101;

    @BeforeClass
    public static void startServer() throws Exception {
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
    public void postedCommentShowsInNextListRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        signIn("13800000001", "reader-pass-1");

        // The row count before posting is kept, and dropAdded in finally removes the rows above
        // it, so a failed assertion still leaves the server's comments as they were.
        int had = standInData("comments").size();
        try {
            // the article's "write a comment" bar opens the comment screen
            NewsInfoActivity article = Robolectric.buildActivity(NewsInfoActivity.class,
                    NewsInfoActivity.createFlagsIntent(app, NEWS_ID, false, false)).setup().get();
            // Finger.touch is used on the bar rather than a click, and the started intent is
            // checked before a second activity is built from it by hand.
            Finger.touch(article.findViewById(R.id.ll_newsInfo_writeComment));
            Intent write = shadowOf(article).getNextStartedActivity();
            assertNotNull("comment screen started", write);
            assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());

            // write and send
            String text = "更新后开始菜单确实不卡了 " + System.currentTimeMillis();
            // The comment screen is built from the very intent the article started, so it receives
            // the article's extras.
            CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
            ((EditText) comment.findViewById(R.id.et_postComment_content)).setText(text);
            Finger.touch(comment.findViewById(R.id.btn_postComment_send));
            // The screen finishing is the sign that the send succeeded, and the assertion that
            // follows is what fails if it never closes.
            waitFor(comment::isFinishing);
            assertTrue("comment sent, screen closed", comment.isFinishing());

            // the next list read holds it, by the signed-in user
            CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                    CommentListActivity.createIntent(app, NEWS_ID, CommentListActivity.OPEN_TYPE_FROM_NEWS)).setup().get();
            final RecyclerView rv = list.findViewById(R.id.rv_commentList);
            // The list loads asynchronously, so the adapter is searched until the comment appears
            // and once more to keep the row.
            waitFor(() -> find((CommentListAdapter) rv.getAdapter(), text) != null);
            CommentFloorAllEntity posted = find((CommentListAdapter) rv.getAdapter(), text);
            assertNotNull("posted comment listed", posted);
            // The author id on the row must be the signed-in account's user id, the same 1001 that
            // LoginTest expects for this account.
            assertEquals(1001, posted.getM().getUi());
        } finally {
            dropAdded("comments", had);
        }
    }

    @Test
    public void refusedDealCommentKeepsScreenOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // data.json's user 1003 may not comment: the deal comment API answers success false
        signIn("13800000003", "quiet-pass-3");

        int had = standInData("comments").size();
        try {
            // The comment screen is opened directly from extras for a news-type comment on id 9001
            // with isLapin set, without going through an article.
            Intent write = new Intent(app, CommentActivity.class).putExtra("openType", CommentActivity.TYPE_NEWS)
                    .putExtra("newsId", 9001).putExtra("isLapin", true);
            CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
            ((EditText) comment.findViewById(R.id.et_postComment_content)).setText("这个价格可以入手");
            Finger.touch(comment.findViewById(R.id.btn_postComment_send));
            // The wait ends on either outcome, the refusal toast or the screen closing, so a
            // comment that is wrongly accepted stops the wait early and fails the assertions
            // below.
            waitFor(() -> "您已被禁止评论".equals(ShadowToast.getTextOfLatestToast()) || comment.isFinishing());
            assertEquals("您已被禁止评论", ShadowToast.getTextOfLatestToast());
            assertFalse("refused comment, screen stays with the draft", comment.isFinishing());
        } finally {
            dropAdded("comments", had);
        }
    }

    @Test
    public void forumReplyThatCannotReachTheServerKeepsScreenOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn("13800000001", "reader-pass-1");

        // The extras give the reply its post, both parent ids and the user it answers.
        Intent write = new Intent(app, CommentActivity.class).putExtra("openType", CommentActivity.TYPE_POST_REPLY)
                .putExtra("postId", 3001).putExtra("pParentId", 7002).putExtra("parentId", 7001).putExtra("targetUserId", 1002);
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.et_postComment_content)).setText("多谢，周末去换");
        // sent while the server can't be reached
        StubServer.stop();
        try {
            Finger.touch(comment.findViewById(R.id.btn_postComment_send));
            // Only the start of the failure toast is matched, and String.valueOf turns a missing
            // toast into "null" so that no exception is thrown while polling.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发表失败"));
        } finally {
            StubServer.start();
        }
        // The latest toast doubles as the assertion message, so a different toast shows up in the
        // failure.
        assertTrue(ShadowToast.getTextOfLatestToast(), String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发表失败"));
        assertFalse("reply not sent, screen stays with the draft", comment.isFinishing());
    }

    private static CommentFloorAllEntity find(CommentListAdapter adapter, String content) {
        // Rows without an M part are skipped, and the first row whose content equals the text is
        // returned, or null when none does.
        for (CommentFloorAllEntity floor : adapter.getData()) {
            if (floor.getM() != null && content.equals(floor.getM().getC())) return floor;
        }
        return null;
    }
}
