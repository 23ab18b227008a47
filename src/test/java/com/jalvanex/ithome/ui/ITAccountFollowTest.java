/*
 * Signs in through the user-center screen, then drives an IT account page's follow card through an
 * unfollow and a follow, and finally checks on the keyword screen that push is on for the account.
 * The stub server runs for the whole class, and each test ends by signing out through
 * SignOutAndSettle.run. signIn registers this object on the default EventBus only while it waits,
 * so onLoginResult stores the event that the login click produced. The follows data is deep-copied
 * before the steps and put back in a finally block, so the account's follow state returns to its
 * starting value even when an assertion fails.
 */
package com.jalvanex.ithome.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import static com.jalvanex.ithome.ui.SignOutAndSettle.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in reader unfollows and follows an IT account on its page, and switches on push for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ITAccountFollowTest {

    /**
     * Set by onLoginResult and polled by signIn. JUnit builds a new test instance for each test,
     * so this starts null and stays null until a login result event is posted.
     */
    private UserCenterActivity.LoginResultEvent result;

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

    @Subscribe
    public void onLoginResult(UserCenterActivity.LoginResultEvent event) {
        // EventBus's default thread mode calls this on the posting thread, so signIn's polling
        // loop sees the value without waiting for the main looper.
        result = event;
    }

    @Test
    public void followButtonUnfollowsAndFollowsAgain() throws Exception {
        signIn("13800000001", "reader-pass-1");
        // Unfollowing drops the follow and following adds a new one, with its own time and push.
        com.google.gson.JsonArray had = standInData("itFollows").deepCopy();
        try {
            Activity page = open("ithome://wmpage?id=61");
            // The page loads from the server, so the follow label is read only after the account
            // name has appeared.
            waitFor(() -> texts(page.getWindow().getDecorView()).contains("数码观察"));
            TextView state = page.findViewById(R.id.tv_follow_state);
            // data.json: reader 1001 follows account 61.
            assertEquals("已关注", state.getText().toString());

            // tapFollow returns once the label no longer reads 已关注 ("followed"), so the toast
            // checked next belongs to this tap and not to an earlier one.
            tapFollow(page, "已关注");
            assertEquals("关注", state.getText().toString());
            assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());

            tapFollow(page, "关注");
            assertEquals("已关注", state.getText().toString());
            assertEquals("添加关注成功", ShadowToast.getTextOfLatestToast());
            // Following asks whether to push the author's new articles; "接收推送" switches it on.
            Dialog ask = ShadowDialog.getLatestDialog();
            // The dialog must exist before its positive button is clicked; a missing prompt fails
            // here rather than with a cast or null error on the next line.
            assertNotNull(ask);
            ((androidx.appcompat.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The keyword screen's IT号 tab then lists the account with push on: its menu offers "关闭推送".
            String label = "";
            // Each call builds a fresh keyword screen, which gives the push setting time to reach
            // the list. The loop makes up to 20 tries and stops as soon as the label reads 关闭推送
            // ("turn off push").
            for (int i = 0; i < 20 && !"关闭推送".equals(label); i++) {
                label = pushMenuLabel();
            }
            assertEquals("关闭推送", label);
        } finally {
            // Runs even when an assertion fails, so later tests see the original follows.
            standIn().add("itFollows", had);
        }
    }

    /**
     * Builds a throwaway plain Activity only to start KeywordManageActivity from it. It then
     * builds that screen from the intent Robolectric recorded as next started, so the screen gets
     * whatever extras start put in. It taps the IT号 tab, waits until the account's row has a
     * visible more button, taps that button, and reads the push item's text from the menu dialog.
     * The dialog is dismissed and the screen finished before returning, so the next try starts
     * over.
     */
    private static String pushMenuLabel() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KeywordManageActivity.start(host);
        Activity manage = Robolectric.buildActivity(KeywordManageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Finger.touch(textView(manage.findViewById(R.id.tabLayout), "IT号"), 0);
        View[] more = new View[1];
        waitFor(() -> {
            // With no real drawing in the test, the pager's scroll moves only when computeScroll
            // is called, so each poll advances it by one step.
            manage.findViewById(R.id.viewPager).computeScroll(); // a frame: the pages slide on
            // Climbs from the account name's text view through its parents until one of them
            // contains an ib_more view, which is the button in that account's row. The loop does
            // not run while the name is not yet on screen.
            for (View v = textView(manage.getWindow().getDecorView(), "数码观察"); v != null && more[0] == null; v = (View) v.getParent()) {
                more[0] = v.findViewById(R.id.ib_more);
            }
            // The button must also have a visible rectangle on screen, so the tap lands on the
            // shown page and not on a page that is still sliding in.
            return more[0] != null && more[0].getGlobalVisibleRect(new Rect());
        });
        Finger.touch(more[0], 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        String label = ((TextView) menu.findViewById(R.id.tv_more_push)).getText().toString();
        menu.dismiss();
        manage.finish();
        return label;
    }

    /**
     * Taps the follow card and waits until the state label holds text that is non-empty, differs
     * from was, and is visible. A blank or hidden label while the request runs therefore does not
     * count as done.
     */
    private static void tapFollow(Activity page, String was) throws Exception {
        TextView state = page.findViewById(R.id.tv_follow_state);
        Finger.touch(page.findViewById(R.id.card_follow), 0);
        waitFor(() -> state.getText().length() > 0 && !was.contentEquals(state.getText()) && state.getVisibility() == android.view.View.VISIBLE);
    }

    /**
     * Switches the user-center screen to the password form, fills in the account and password, and
     * taps login. It then polls every 100 ms, up to 300 times (about 30 seconds), for the login
     * event.
     */
    private void signIn(String account, String password) throws InterruptedException {
        EventBus.getDefault().register(this);
        try {
            UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("register", false)).setup().get();
            activity.findViewById(R.id.btn_switch_login_type).performClick();
            // Lets the switch of login type finish on the main looper before the fields are filled
            // in.
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) activity.findViewById(R.id.et_user_username)).setText(account);
            ((EditText) activity.findViewById(R.id.et_user_password)).setText(password);
            activity.findViewById(R.id.btn_user_login).performClick();
            for (int i = 0; i < 300 && result == null; i++) {
                Thread.sleep(100);
            }
            // Runs main-thread work that was posted after the event, so the logged-in check sees
            // the settled state.
            shadowOf(Looper.getMainLooper()).idle();
            // Passes only when the event arrived, reported success, and UserInfoController also
            // reports a signed-in user.
            assertTrue("signed in", result != null && result.success && UserInfoController.getInstance().isLoggedIn());
        } finally {
            // Unregisters in finally, so a failed sign-in does not leave this instance subscribed
            // to events in later tests.
            EventBus.getDefault().unregister(this);
        }
    }
}
