package com.jalvanex.ithome.ui;

import android.os.Looper;

import com.jalvanex.ithome.account.UserInfoController;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Ends a test as a user leaves the app: signed out, with the answers still under way delivered. The event bus
 * outlives each test's main looper, and a main-thread post left in the old looper would hold back every
 * main-thread answer of the next test.
 */
final class SignOutAndSettle {

    private SignOutAndSettle() {
    }

    static void run() throws InterruptedException {
        EventBus.getDefault().post(new UserInfoController.LogoutEvent(RuntimeEnvironment.getApplication()));
        waitFor(() -> !UserInfoController.getInstance().isLoggedIn());
        for (int quiet = 0, i = 0; quiet < 10 && i < 100; i++) {
            Thread.sleep(50);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper in 50 ms steps until done holds, for up to 10 s; whether it held. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }
}
