package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.helpers.JalvanexUriHelper;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ends a test as a user leaves the app: signed out, with the answers still under way delivered, and no settings
 * kept in memory for the next test. The event bus outlives each test's main looper, and a main-thread post left in the old
 * looper would hold back every main-thread answer of the next test; SettingsStore keeps the settings it read in a
 * static map, while each test's app has a database of its own. It also holds the steps the tests share: signing in,
 * opening a screen by link or intent, and finding what a screen shows.
 */
public final class SignOutAndSettle {

    private SignOutAndSettle() {
    }

    public static void run() throws InterruptedException {
        EventBus.getDefault().post(new UserInfoController.LogoutEvent(RuntimeEnvironment.getApplication()));
        waitFor(() -> !UserInfoController.getInstance().isLoggedIn());
        // A load a screen starts later (discover's tools, 500 ms on) goes out now and is answered here, not in the next
        // test's start, where it would run before that test's app is installed; quiet waits for the stand-in's calls too.
        idle(1000);
        settle(10);
        try {
            Field settings = SettingsStore.class.getDeclaredField("valueCache");
            settings.setAccessible(true);
            ((Map<?, ?>) settings.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper in 50 ms steps until it, the app's AsyncTasks (a list's pages among them) and the stand-in have been quiet for the steps, or 5 s. */
    static void settle(int steps) throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < steps && i < 100; i++) {
            Thread.sleep(50);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && !StubServer.busy() ? quiet + 1 : 0;
            idle(50);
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
            idle(50);
        }
        return done.getAsBoolean();
    }

    /** Signs in the way the sign-in screen does, and lets the sign-in finish. */
    public static void signIn(String account, String password) throws InterruptedException {
        EventBus.getDefault().post(new UserInfoController.LoginEvent(RuntimeEnvironment.getApplication(), account, password, false));
        assertTrue("signed in", waitFor(() -> UserInfoController.getInstance().isLoggedIn()));
        waitFor(() -> !UserInfoController.sLoginBlocked);
    }

    /** Signs in as reader 1001. */
    static void signIn() throws InterruptedException {
        signIn("13800000001", "reader-pass-1");
    }

    /** The app as a user starts it: the launcher. */
    static ActivityController<MainActivity> launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /** The screen intent an in-app link opens from a screen. */
    static Intent linkIntent(String link) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = JalvanexUriHelper.getJalvanexUriIntent(host, Uri.parse(link), false);
        assertNotNull(link + " routes to a screen", intent);
        return intent;
    }

    /** The intent the starter fires from a plain host activity. */
    static Intent startedBy(Consumer<Activity> starter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("starter opened a screen", intent);
        return intent;
    }

    /** What the stand-in keeps: its data.json. */
    static com.google.gson.JsonObject standIn() {
        return org.robolectric.util.ReflectionHelpers.getStaticField(StubServer.class, "data");
    }

    /** What the stand-in keeps: its data.json collection by name. */
    public static com.google.gson.JsonArray standInData(String name) {
        return standIn().has(name) ? standIn().getAsJsonArray(name) : new com.google.gson.JsonArray();
    }

    /** Drops what a test added to the end of the stand-in's collection, which held had entries. */
    public static void dropAdded(String name, int had) {
        while (standInData(name).size() > had) {
            standInData(name).remove(had);
        }
    }

    /** The stand-in's user of the id. */
    static com.google.gson.JsonObject user(int id) {
        for (com.google.gson.JsonElement u : standInData("users")) {
            if (u.getAsJsonObject().get("userid").getAsInt() == id) return u.getAsJsonObject();
        }
        return null;
    }

    /** Waits for the toast with the text. */
    static void toast(String text) throws InterruptedException {
        assertTrue(text + " / " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    static <T extends Activity> T openLink(String link) throws Exception {
        return open(linkIntent(link));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // the launcher entry is an activity-alias: open the activity it stands for
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Class<T> c = (Class<T>) Class.forName(info.targetActivity != null ? info.targetActivity : info.name);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The visible texts under v, each in brackets. */
    static String screenText(View v) {
        return "[" + String.join("][", texts(v)) + "]";
    }

    /** Whether a visible text view under v holds the text. */
    static boolean showsText(View v, String text) {
        return texts(v).stream().anyMatch(t -> t.contains(text));
    }

    static void assertShows(Activity a, String text) throws InterruptedException {
        View root = a.getWindow().getDecorView();
        boolean shown = waitFor(() -> screenText(root).contains(text));
        assertTrue(a.getClass().getSimpleName() + " shows " + text + " in " + screenText(root) + " misses " + StubServer.MISSES, shown);
    }

    /** The first view under v of the type. */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown view whose text is exactly the given one (a label, a toolbar action, a button). */
    static TextView withText(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The view on screen whose content description is the given one (a deal row's title). */
    static View described(Activity a, String text) {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return out.stream().filter(v -> v.getGlobalVisibleRect(new android.graphics.Rect())).findFirst().orElse(null);
    }

    static String loadedUrl(Activity a) throws InterruptedException {
        WebView web = find(a.getWindow().getDecorView(), WebView.class);
        assertNotNull("web view", web);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Calls a page's JS bridge as its script does (the post editor's assets/IthomeEditorPro/index.html among them); the script the answer is sent back with. */
    static String jsCall(WebView web, String method, String data, String callback) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, "{" + (callback == null ? "" : "\"_dscbstub\":\"" + callback + "\",") + "\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> callback == null || String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(callback + "("));
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }

    /** Opens the link's screen while the server can't be reached, and waits for it to show the failure tip. */
    static Activity openLinkOffline(String link, String tip) throws Exception {
        StubServer.stop();
        try {
            Activity a = openLink(link);
            assertShows(a, tip);
            return a;
        } finally {
            StubServer.start();
        }
    }

    /** Answers the editor page's presubmit, which the app asked for last, with the page's html. */
    static void answerPresubmit(WebView editor, String html) throws Exception {
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"callbackId\":(\\d+)").matcher(shadowOf(editor).getLastEvaluatedJavascript());
        assertTrue(id.find());
        jsCall(editor, "_dsb.returnValue", "{\"id\":" + id.group(1) + ",\"complete\":true,\"data\":{\"result\":{\"success\":true,\"html\":\"" + html + "\"}}}", null);
    }

    /** Opens the screen an outside link names, as the system hands the link to the app. */
    static Activity open(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
        // The link's router activity starts the screen the link names.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? activity
                : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** The first text view under view whose text starts with prefix. */
    static TextView textView(View view, String prefix) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** All texts shown inside the view, one a line. */
    static String lines(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(lines(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    static void idle() throws InterruptedException {
        Thread.sleep(100);
        idle(200);
    }

    /** Runs the main looper over the next millis of its clock. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
