/*
 * Each test opens the login screen fresh, signs in through its password form, and checks the
 * result event, the stored user and what the screen shows. The test object registers itself on the
 * default EventBus, so onLoginResult stores the LoginResultEvent in result. signIn polls that
 * field, which makes the event's arrival the sign that the login finished. JUnit creates a new
 * instance for each test, so result starts null every time. Teardown destroys the screen,
 * unregisters and signs out.
 */
package com.jalvanex.ithome.cloud;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.ui.SignOutAndSettle;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signs in on the login screen (UserCenterActivity) against the stub server: the button posts a
 * LoginEvent, UserInfoController runs LoginRunnable, which asks /api/User/Login and /api/User/Get.
 * Users come from stubs/server/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ActivityController<UserCenterActivity> screen;
    /**
     * Written by onLoginResult on whatever thread posts the event, because a Subscribe without a
     * thread mode is delivered on the posting thread, and read by the polling loop in signIn.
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

    @Before
    public void openLoginScreen() {
        // the intent UserCenterActivity.startUserCenter builds
        screen = Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("register", false)).setup();
        EventBus.getDefault().register(this);
    }

    @After
    public void closeLoginScreen() throws InterruptedException {
        // The lifecycle runs backwards from resumed to destroyed before unregistering, so the
        // screen is closed before sign-out.
        screen.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        SignOutAndSettle.run();
    }

    @Subscribe
    public void onLoginResult(UserCenterActivity.LoginResultEvent event) {
        result = event;
    }

    @Test
    public void rightPasswordSignsIn() throws Exception {
        signIn("13800000001", "reader-pass-1");

        // The event's error message is the assertion message, so a refused login shows the
        // server's reason.
        assertTrue(result.errorMessage, result.success);
        UserInfo user = UserInfoController.getInstance().getUserInfo();
        assertNotNull(user);
        assertEquals(1001, user.getUserID());
        assertEquals("晨读者", user.getNickName());
        assertEquals("晨读者", ((TextView) screen.get().findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        signIn("13800000002", "not-the-password");

        assertFalse(result.success);
        assertEquals("用户名或密码错误", result.errorMessage);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login must leave no user stored in UserInfoController.
        assertNull(UserInfoController.getInstance().getUserInfo());
    }

    /**
     * Switches from the SMS-code form (the default) to account + password, types both, taps the
     * login button and waits for LoginRunnable's answer.
     */
    private void signIn(String account, String password) throws InterruptedException {
        UserCenterActivity activity = screen.get();
        // The screen opens on the SMS-code form, and idling the main looper lets the switch to the
        // password fields take effect before they are filled.
        activity.findViewById(R.id.btn_switch_login_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_user_username)).setText(account);
        ((EditText) activity.findViewById(R.id.et_user_password)).setText(password);
        activity.findViewById(R.id.btn_user_login).performClick();
        // Polls up to 300 times at 100 ms, about thirty seconds, and stops as soon as the event
        // has set result.
        for (int i = 0; i < 300 && result == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("no login result", result);
        // Idling after the event runs main-thread work queued by then, such as the nickname view
        // that the first test reads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
