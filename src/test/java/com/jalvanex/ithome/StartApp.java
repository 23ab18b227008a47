/*
 * Starts the app under Robolectric with the stub server running, then follows the screens it
 * forwards to and records the one it ends on. start turns the "open" property into an intent.
 * launch turns each intent into a concrete activity class, builds that activity and gives it time
 * to settle, and start then follows up to three activities started in turn. The final window is
 * drawn into a bitmap, and printTexts walks its views depth first. The server is stopped in
 * finally, so a launch that throws still shuts it down.
 */
package com.jalvanex.ithome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app under Robolectric as a phone would, with the server stand-in
 * running. -Dopen=<activity class or link> picks another screen; the launcher's screen is the default.
 * Saves a screenshot to target/screen.png and prints the screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            String open = System.getProperty("open", "");
            android.app.Application app = RuntimeEnvironment.getApplication();
            Intent intent;
            if (open.isEmpty()) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            } else if (open.contains(":")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(open)).setPackage(app.getPackageName());
            } else {
                intent = new Intent(app, Class.forName(open));
            }
            Activity activity = launch(intent);
            // Screens that forward at once are followed by taking the activity the current one
            // started, for at most three hops, so the screenshot shows the fourth screen even if
            // it forwards again.
            for (int hop = 0; hop < 3; hop++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) break;
                activity = launch(next);
            }
            View root = activity.getWindow().getDecorView();
            // A window that was never laid out reports zero width or height, and createBitmap
            // rejects zero, so each side is at least one pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + activity.getClass().getName() + ", screenshot: " + file.getAbsolutePath());
            printTexts(root);
        } finally {
            StubServer.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        String target;
        if (intent.getComponent() != null) {
            target = intent.getComponent().getClassName();
        } else {
            // Launcher and link intents carry no component, so the package manager resolves them
            // to an activity, and targetActivity is preferred when the match is an alias.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            target = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
        }
        // An activity-alias names no class of its own: open the activity it targets.
        android.content.pm.ActivityInfo alias = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), target), 0);
        if (alias.targetActivity != null) {
            target = alias.targetActivity;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
        // Twenty-five rounds of 200 ms real sleep plus 200 ms of looper time give background
        // requests to the server about five seconds of wall time to finish, and run the results
        // they post to the main thread.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return activity;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, and text that is
        // blank after trimming is not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
