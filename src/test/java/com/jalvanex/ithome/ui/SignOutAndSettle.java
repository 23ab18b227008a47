package com.jalvanex.ithome.ui;

import android.app.Application;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.jalvanex.ithome.account.UserInfoController;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Ends a test as a user leaves the app: signed out, with the answers still under way delivered. The event bus
 * outlives each test's main looper, and a main-thread post left in the old looper would hold back every
 * main-thread answer of the next test.
 */
public final class SignOutAndSettle {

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

    /**
     * Starts a test as a new process starts the app. Glide (its cache folder), UtilCode and FileProvider (its roots)
     * keep the app and folders they first met in statics, while each test has its own app and folders.
     */
    static void freshProcess() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            synchronized (Glide.class) {
                Field glide = Glide.class.getDeclaredField("glide");
                glide.setAccessible(true);
                glide.set(null, null);
                Glide.get(app);
            }
            Utils.init(app);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper in 50 ms steps until done holds, for up to 30 s of its clock; whether it held. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }
}
