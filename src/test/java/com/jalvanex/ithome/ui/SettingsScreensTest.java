package com.jalvanex.ithome.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.RomUtils;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.emotionkeyboard.emoji.HttpUtils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.JalvanexUriHelper;
import com.jalvanex.ithome.helpers.NewsColumnHelper;
import com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.stubserver.StubServer;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import static com.jalvanex.ithome.ui.SignOutAndSettle.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens as a user works them: each opened from its link or the screen that starts
 * it, a row tapped, then the stored value or the screen it opens checked; with the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void freshProcess() {
        SignOutAndSettle.freshProcess();
    }

    /** Signs out again and drops the column lists read for this test, as a fresh start would. */
    @After
    public void signOut() throws InterruptedException {
        SignOutAndSettle.run();
        // Needed because offlineDownloadRunsForTheTickedColumn writes its own user_sections and
        // reloads the helper; without this the helper would keep that column list into the next
        // test.
        NewsColumnHelper.getInstance().onDestroy();
    }

    /**
     * Builds the screen with no intent extras and runs it to the visible state; used for screens
     * the tests reach without a link.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** A user's tap on a row: it must show with its name, and a finger touches it. */
    private static void tap(Activity a, int id, String name) throws Exception {
        View row = a.findViewById(id);
        // Drains the main looper first, so text set by posted tasks is in place before the label
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A null name skips the label check, for switches or rows whose text is not asserted; the
        // failure message carries the id's resource entry name.
        if (name != null) assertTrue(a.getResources().getResourceEntryName(id) + " named " + name, showsText(row, name));
        Finger.touch(row);
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call reports
        // the screen started after the one checked before.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(a.getClass().getSimpleName() + " started a screen", next);
        // An explicit intent gives its component's class name; an implicit one, such as a mailto
        // link, has no component and gives its data string instead.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void settingsRowsAreNamedAndReachTheirHandlers() throws Exception {
        // The link goes through the app's own routing, and the result is cast to whatever screen
        // the caller expects.
        SettingsActivity settings = openLink("ithome://setting");
        tap(settings, R.id.rl_settings_nightMode, "夜间模式");
        assertEquals(NightModeSettingsActivity.class.getName(), started(settings));
        tap(settings, R.id.rl_settings_display, "界面与交互");
        assertEquals(DisplaySettingsActivity.class.getName(), started(settings));
        tap(settings, R.id.rl_settings_clean, "清除缓存");
        // Only checks that a dialog appeared; the test does not wait for the cache clearing to
        // finish.
        assertTrue("clearing shows its progress", ShadowDialog.getLatestDialog() != null);
        tap(settings, R.id.rl_settings_autoClean, "自动清理缓存");
        // The default of true makes a missing key fail too, so only a stored false passes.
        assertEquals(false, SharePrefUtils.getPreference(settings, "autoClean", true));
        // None of these ids may be found in the settings screen's views.
        for (int gone : new int[]{R.id.tbNightMode, R.id.tbPush, R.id.tbShowTail, R.id.tbSkipImageIn3G, R.id.tbAutoDetectUpgrade, R.id.rl_settings_night}) {
            assertEquals(null, settings.findViewById(gone));
        }
    }

    @Test
    public void signedInSettingsOfferLogoutAndAccountSwitch() throws Exception {
        // Signed in before the screen is built, so the account rows are part of it.
        signIn();
        SettingsActivity settings = openLink("ithome://setting");
        tap(settings, R.id.tv_settings_switch_account, "切换账号");
        assertEquals(SwitchAccountActivity.class.getName(), started(settings));
        tap(settings, R.id.tv_settings_logout, "退出登录");
        // The test stops at the confirmation; logout itself is never carried out here.
        assertTrue("logout asks to confirm", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void displayRowsStoreTheirSettingAndOpenTheirScreens() throws Exception {
        DisplaySettingsActivity display = openLink("ithome://setting?option=display");
        tap(display, R.id.rl_settings_loadGif4G, "移动网络自动加载动图");
        // The default of false means only a stored true passes.
        assertEquals(true, SettingsStore.getValue("loadGif4G", false));
        tap(display, R.id.ll_chameleon, "主题颜色");
        assertEquals(ChameleonActivity.class.getName(), started(display));
        tap(display, R.id.ll_navbar, "底部导航栏");
        assertEquals(ChangeNavBarActivity.class.getName(), started(display));
    }

    @Test
    public void labAdvancedAndPushRowsOpenTheirScreens() throws Exception {
        LabActivity lab = openLink("ithome://setting?option=lab");
        tap(lab, R.id.rl_settings_launcher_icon, "更改桌面图标");
        assertEquals(ChangeLauncherIconActivity.class.getName(), started(lab));
        AdvanceSettingsActivity advance = openLink("ithome://setting?option=advance");
        tap(advance, R.id.rl_settings_bigbang, "大爆炸");
        assertEquals(BoomSettingsActivity.class.getName(), started(advance));
        tap(advance, R.id.rl_settings_push, "推送通知");
        // Built directly rather than from the intent the advance screen started; that intent stays
        // in the queue unread.
        PushSettingsActivity push = open(PushSettingsActivity.class);
        tap(push, R.id.rl_push_sub, "订阅推送");
        assertEquals(KeywordManageActivity.class.getName(), started(push));
    }

    @Test
    public void autoNightSwitchIsStoredAndShowsTheSchedule() throws Exception {
        NightModeSettingsActivity night = open(NightModeSettingsActivity.class);
        tap(night, R.id.rl_settings_autoNight, "自动切换深色模式");
        // Only a stored true passes, and the schedule section must then become visible on the same
        // screen.
        assertEquals(true, SettingsStore.getValue("autoNight", false));
        assertTrue("schedule shown", night.findViewById(R.id.ll_settings_autoNight).isShown());
    }

    @Test
    public void bigBangMenuSwitchIsStored() throws Exception {
        BoomSettingsActivity boom = openLink("ithome://setting?option=boom");
        // Reads the current value first, so the test holds whatever the preference starts as; two
        // taps must flip it and then flip it back.
        boolean before = BigBangHelper.showBigBangContextMenu(boom);
        tap(boom, R.id.rl_settings_boom_menu, "大爆炸弹出菜单");
        assertEquals(!before, SharePrefUtils.getPreference(boom, "bigboomWebMenuEnable", before));
        tap(boom, R.id.rl_settings_boom_menu, "大爆炸弹出菜单");
        // Each default is the opposite of the expected value, so a key that was never written
        // fails the check.
        assertEquals(before, SharePrefUtils.getPreference(boom, "bigboomWebMenuEnable", !before));
    }

    @Test
    public void developerToolsRowsAndSwitchesChangeTheirSetting() throws Exception {
        DevelopToolsActivity tools = open(DevelopToolsActivity.class);
        // The switch carries no label to check, hence the null name.
        tap(tools, R.id.switch_news_bottom_ad, null);
        assertEquals(true, SettingsStore.getValue("acdEnable", false));
        tap(tools, R.id.rl_change_live_state, "修改直播状态");
        // One tap must move the stored state from its default of 1 to 2, and the row must then
        // show the matching state text.
        assertEquals(2, (int) SettingsStore.getValue("debugLiveState", 1));
        assertTrue(showsText(tools.findViewById(R.id.rl_change_live_state), "直播中"));
    }

    @Test
    public void feedbackDiagnoseStartsTheNetworkCheck() throws Exception {
        FeedbackNewActivity feedback = open(FeedbackNewActivity.class);
        tap(feedback, R.id.btn_diagnose, "网络诊断");
        assertEquals(NetworkDiagnoseActivity.class.getName(), started(feedback));
        tap(feedback, R.id.rl_cannotUseSystemFont, null);
        // Peeked before started() consumes it, so the same intent can still build the FAQ screen
        // below.
        Intent faq = shadowOf(feedback).peekNextStartedActivity();
        assertEquals(FeedbackFAQActivity.class.getName(), started(feedback));
        View page = Robolectric.buildActivity(FeedbackFAQActivity.class, faq).setup().get().findViewById(R.id.rl_content);
        // The content view must be exactly as tall as its parent, so its background covers the
        // full height.
        assertEquals("the page's colour fills the screen", ((View) page.getParent()).getHeight(), page.getHeight());
    }

    @Test
    public void networkCheckReportsTheAddressAndFinishes() throws Exception {
        NetworkDiagnoseActivity check = open(NetworkDiagnoseActivity.class);
        TextView result = check.findViewById(R.id.tv_result);
        // The diagnosis appends to the result text as it runs; waitFor polls until the completion
        // text appears.
        assertTrue("finished: " + result.getText(), waitFor(() -> result.getText().toString().contains("完成诊断")));
        // Only the loopback prefix of the reported address is checked.
        assertTrue(result.getText().toString().contains("IP地址：127."));
    }

    @Test
    public void navBarDeleteMovesTabToTheOtherList() throws Exception {
        ChangeNavBarActivity navbar = open(ChangeNavBarActivity.class);
        RecyclerView user = navbar.findViewById(R.id.rcv_user);
        RecyclerView other = navbar.findViewById(R.id.rcv_other);
        // Counts are taken before the delete; afterwards exactly one item must have moved from the
        // user list to the other list.
        int shown = user.getAdapter().getItemCount();
        int hidden = other.getAdapter().getItemCount();
        View lapin = null;
        // Scans only the laid-out children; if several show the text, the last one wins.
        for (int i = 0; i < user.getChildCount(); i++) {
            if (showsText(user.getChildAt(i), "辣品")) lapin = user.getChildAt(i);
        }
        assertNotNull("辣品 tab listed", lapin);
        View delete = lapin.findViewById(R.id.iv_delete);
        // The width and height checks make sure the icon is actually laid out, not only flagged
        // visible.
        assertTrue("delete icon shown", delete.isShown() && delete.getWidth() > 0 && delete.getHeight() > 0);
        Thread.sleep(450);
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown - 1, user.getAdapter().getItemCount());
        assertEquals(hidden + 1, other.getAdapter().getItemCount());
    }

    @Test
    public void rateLinkOpensTheAppsOwnMarketPageOrSaysThereIsNone() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Resolves the link to an intent without starting it, so the market URI can be inspected.
        Intent market = JalvanexUriHelper.getJalvanexUriIntent(host, Uri.parse("ithome://rating?default=1"), false);
        // Built from the running package's name, so the link points at this app's own page.
        assertEquals("market://details?id=" + host.getPackageName(), market.getDataString());
        // no market app on this phone: the tap says so
        UriJumpHelper.handleJump(host, "ithome://rating?default=1");
        shadowOf(Looper.getMainLooper()).idle();
        // Compared exactly, so any change to the toast's wording breaks this assertion.
        assertEquals("没有可以打开链接的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emotionPanelInsertsTheTappedEmotion() throws Exception {
        // Checked first, so an emoji table that failed to load is reported as such and not as a
        // missing panel.
        assertTrue("built-in emotions loaded", EmojiManager.getEmojiMap(EmojiManager.TYPE_PRIMARY).containsKey("[微笑]"));
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        NewsInfoActivity article = Robolectric.buildActivity(NewsInfoActivity.class,
                NewsInfoActivity.createFlagsIntent(app, 800100, false, false)).setup().get();
        // The write-comment button starts CommentActivity; its intent, consumed here, builds the
        // comment screen with the article's extras.
        article.findViewById(R.id.ll_newsInfo_writeComment).performClick();
        Intent write = shadowOf(article).getNextStartedActivity();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        EditText content = comment.findViewById(R.id.et_postComment_content);
        content.setText("前后");
        // Places the cursor between the two characters, where the emotion must go rather than at
        // the end.
        content.setSelection(1);
        tap(comment, R.id.btn_emotion, null);
        GridView grid = find(comment.getWindow().getDecorView(), GridView.class);
        assertNotNull("emotion panel", grid);
        // Clicks the first cell through its adapter view; the assertions rely on that cell being
        // the smile code.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue("inserted: " + content.getText(), content.getText().toString().contains("[微笑]"));
        // inserted at the cursor, which then stands after it
        assertEquals("前[微笑]后", content.getText().toString());
        // The cursor started at 1, and the inserted code is four characters long, which gives 5.
        assertEquals(5, content.getSelectionStart());
    }

    @Test
    public void emojiTablesLoadPastACutOffRecentCountFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The recent-count file that the test corrupts and removes again in finally.
        String recent = HttpUtils.getClickCountPath(app, 1);
        try {
            // JSON cut off after its first key cannot be parsed, yet init must still load the
            // emoji tables.
            HttpUtils.writeFile("{\"[微笑]\":", recent);
            EmojiManager.init(app);
            assertTrue("unicode emojis loaded", EmojiManager.getEmojiMap(EmojiManager.TYPE_SECONDARY).containsKey("😀"));
        } finally {
            new File(recent).delete();
            // Re-initialised after the file is deleted, so later tests use tables loaded without
            // the broken file.
            EmojiManager.init(app);
        }
    }

    @Test
    public void sharedFontFileIsAddedToCustomFonts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File font = new File(app.getCacheDir(), "Shared.ttf");
        try (FileOutputStream out = new FileOutputStream(font)) {
            // A few bytes are enough, since the test checks the listing by name.
            out.write(new byte[]{0, 1, 0, 0, 0, 0});
        }
        // Built like a share from another app: ACTION_SEND with a font MIME type and the file's
        // URI as the stream extra.
        Intent share = new Intent(Intent.ACTION_SEND).setType("font/ttf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(font))
                .setClass(app, CustomFontActivity.class);
        CustomFontActivity screen = Robolectric.buildActivity(CustomFontActivity.class, share).setup().get();
        // Drains the main looper so the import prompt is showing before its positive button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The font is listed under its file name without the extension: "Shared.ttf" gives
        // "Shared".
        assertTrue("font listed: " + ShadowToast.getTextOfLatestToast(),
                CustomFontManager.loadFontInfoList(app).stream().anyMatch(f -> "Shared".equals(f.getFontName())));
        Finger.touch(withText(screen.getWindow().getDecorView(), "Shared"));
        // Finds the item marked as selected and reads its name, which must be the font just
        // tapped.
        assertEquals("Shared", ((TextView) ((View) withText(screen.getWindow().getDecorView(), "已选").getParent()).findViewById(R.id.tv_customFont_item_name)).getText().toString());
        tap(screen, R.id.ll_customFont_upload, "WiFi传字体");
        assertEquals(FontTransferActivity.class.getName(), started(screen));
        // at night, on a HUAWEI phone with a theme font: 系统默认 → 加载系统字体 shows the wheel of system fonts, names light on the dark dialog
        File storage = Environment.getExternalStorageDirectory(), themeFont = new File(storage, "Huawei/Themes/HWFonts/Theme Hei.ttf");
        String maker = Build.MANUFACTURER;
        // Keeps RomUtils' cached bean, which is cleared below so the new manufacturer is read
        // again, and put back in finally.
        Object rom = ReflectionHelpers.getStaticField(RomUtils.class, "bean");
        try {
            // Creates an empty font file at the theme-font path, which the wheel must then offer.
            themeFont.getParentFile().mkdirs();
            themeFont.createNewFile();
            ShadowBuild.setManufacturer("HUAWEI");
            ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Switches to the dark theme, which the wheel's white text check depends on; it is
            // switched back in finally.
            ThemeHelper.getInstance().changeTheme(app, true, false);
            Finger.touch(withText(screen.getWindow().getDecorView(), "系统默认"));
            // The neutral button of the system-default dialog leads to the wheel of system fonts.
            Finger.touch(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
            assertTrue("wheel shown", waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class) != null));
            NumberPicker wheel = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
            // The wheel shows the file name without its extension: "Theme Hei.ttf" gives "Theme
            // Hei".
            assertEquals("Theme Hei", wheel.getDisplayedValues()[0]);
            assertEquals("names white on the dark dialog", Color.WHITE, wheel.getTextColor());
            // the font picked on the wheel is used on this screen and the next one
            Finger.touch(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            // The pick is stored as the font file's path.
            assertEquals(themeFont.getPath(), CustomFontManager.getSystemFontFilePath(app, false));
            // TypefaceUtils.load caches typefaces by path, so the same path yields the same
            // Typeface instance that assertEquals compares.
            assertEquals("the picked font on this screen", TypefaceUtils.load(app.getAssets(), themeFont.getPath()),
                    ((TextView) screen.findViewById(R.id.tv_customFont_upload)).getTypeface());
            CustomFontActivity next = open(CustomFontActivity.class);
            assertEquals("the picked font on the next screen", TypefaceUtils.load(app.getAssets(), themeFont.getPath()),
                    ((TextView) next.findViewById(R.id.tv_customFont_upload)).getTypeface());
        } finally {
            ThemeHelper.getInstance().changeTheme(app, false, false);
            ShadowBuild.setManufacturer(maker);
            ReflectionHelpers.setStaticField(RomUtils.class, "bean", rom);
            // Deletes the file and then each parent directory, stopping at external storage
            // itself, which undoes the mkdirs above.
            for (File f = themeFont; !f.equals(storage); f = f.getParentFile()) f.delete();
        }
    }

    @Test
    public void fontUploadedOverWifiIsAddedToCustomFonts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Fakes a Wi-Fi connection on the loopback address, so the transfer page has an address it
        // can serve on.
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        ActivityController<FontTransferActivity> page = Robolectric.buildActivity(FontTransferActivity.class).setup();
        FontTransferActivity transfer = page.get();
        String address = ((TextView) transfer.findViewById(R.id.tv_ip_address)).getText().toString();
        // The page must show this exact address, and the uploads below are sent to it.
        assertEquals("http://127.0.0.1:8848", address);

        // the browser's upload form posts the file as multipart/form-data
        HttpURLConnection post = null;
        // Tries up to 50 times, 100 ms apart (about 5 s in all), because the page's server may not
        // be listening yet when setup returns.
        for (int i = 0; i < 50 && post == null; i++) {
            try {
                post = (HttpURLConnection) new URL(address + "/upload").openConnection();
                post.setDoOutput(true);
                // The boundary must match the delimiters in the body: each part starts with --xyz,
                // and the body ends with --xyz--.
                post.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
                post.getOutputStream().write(("--xyz\r\nContent-Disposition: form-data; name=\"font\"; filename=\"Wifi Sans.ttf\"\r\n"
                        + "Content-Type: font/ttf\r\n\r\nfontdata\r\n--xyz--\r\n").getBytes("utf-8"));
            } catch (java.net.ConnectException notYetListening) {
                // Drops the failed connection so the loop makes a new one.
                post = null;
                Thread.sleep(100);
            }
        }
        assertNotNull("transfer server listening", post);
        // Reading the response completes the request and waits for the server's reply, which must
        // report success.
        assertTrue(new String(post.getInputStream().readAllBytes(), "utf-8").contains("上传成功"));
        // Polled because the page may set RESULT_OK only after the HTTP reply has gone out.
        assertTrue(waitFor(() -> shadowOf(transfer).getResultCode() == Activity.RESULT_OK));
        // Listed under the uploaded file name without its extension, "Wifi Sans".
        assertTrue(CustomFontManager.loadFontInfoList(app).stream().anyMatch(f -> "Wifi Sans".equals(f.getFontName())));
        page.pause().stop().destroy(); // closing the page stops its server
    }

    @Test
    public void offlineDownloadRunsForTheTickedColumn() throws Exception {
        // a reader who kept the hot-comments column (as the column editor stores it), on mobile data
        SharePrefUtils.putPreference("user_sections", "153");
        // Reloads the helper so it reads the column list just written rather than one cached
        // earlier.
        NewsColumnHelper.getInstance().onDestroy();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsActivity settings = openLink("ithome://setting");
        tap(settings, R.id.rl_settings_offline, "离线阅读");
        Dialog pick = ShadowDialog.getLatestDialog();
        GridView grid = find(pick.getWindow().getDecorView(), GridView.class);
        View hot = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Searches only the laid-out cells of the grid for the hot-comments column.
            if (showsText(grid.getChildAt(i), "热评")) hot = grid.getChildAt(i);
        }
        assertNotNull("hot-comments column offered", hot);
        hot.findViewById(R.id.cb_item_offline).performClick();
        View confirm = pick.findViewById(R.id.tv_dialog_offline_confirm);
        // A height above zero shows that the confirm button is laid out inside the dialog, not
        // just present.
        assertTrue("confirm shown and named", confirm.getHeight() > 0 && showsText(confirm, "确定"));
        confirm.performClick();
        // Drains so the follow-up dialog is showing before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = settings.findViewById(R.id.tv_settings_offline);
        // While the download runs, the row shows the cancel label.
        assertEquals("取消离线", label.getText().toString());
        toast("离线缓存完成");
        // After the completion toast, the row shows its original label again.
        assertEquals("离线阅读", label.getText().toString());
    }

    @Test
    public void checkUpgradeSaysUpToDateOrOffersTheNewerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = openLink("ithome://setting");
        tap(settings, R.id.rl_settings_checkUpgrade, "检查更新");
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // With the installed version left as built, the check must report that no update is
        // needed.
        assertEquals("你当前使用的已经是最新版本，不需要更新！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clears the recorded dialog, so the next wait only sees the dialog from the second check.
        ShadowAlertDialog.reset();
        // an older build installed: the stand-in's version is newer
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.50";
        // Checked again now that versionName is 7.50, below the 7.58 the server reports, so the
        // dialog must offer the upgrade.
        tap(settings, R.id.rl_settings_checkUpgrade, "检查更新");
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("发现新版本 7.58"));
    }

    @Test
    public void upgradeDownloadsThePackageAndOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the installed version below the served one, so the check offers an upgrade to
        // accept.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.50";
        SettingsActivity settings = openLink("ithome://setting");
        tap(settings, R.id.rl_settings_checkUpgrade, "检查更新");
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Accepting starts the download, which must end by starting the installer.
        Finger.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The latest toast is included in the message, which helps when the download fails instead
        // of opening the installer.
        assertTrue("installer opened (" + ShadowToast.getTextOfLatestToast() + ")", waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null));
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package file must exist and have content, so the download wrote bytes.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void settingsPagesShowLightLabelsInDarkMode() throws Exception {
        // Dark mode stays on for the whole block and is switched off again in finally, so later
        // tests run in light mode.
        ThemeHelper.getInstance().changeTheme(RuntimeEnvironment.getApplication(), true, false);
        try {
            // Every label below must have exactly this colour, read from the theme helper after
            // the switch.
            int light = ThemeHelper.getInstance().getCoreTextColor();
            assertEquals(light, labelColour(openLink("ithome://setting"), "界面与交互"));
            assertEquals(light, labelColour(open(PushSettingsActivity.class), "订阅推送"));
            assertEquals(light, labelColour(open(FeedbackNewActivity.class), "无法全屏显示"));
            assertEquals(light, labelColour(open(DevelopToolsActivity.class), "Scheme测试"));
            assertEquals(light, labelColour(open(AboutActivity.class), "商务合作"));
            assertEquals(light, labelColour(open(ChangeLauncherIconActivity.class), "圆形图标"));
            // Signed in for the account screens below, which need a user.
            signIn();
            assertEquals(light, labelColour(open(UserCenterActivity.class), "切换账号"));
            assertEquals(light, labelColour(open(UserSettingsMoreActivity.class), "生日"));
            SettingsActivity settings = openLink("ithome://setting");
            Finger.touch(settings.findViewById(R.id.tv_settings_logout));
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            // Reads the dialog theme's background colour, falling back to 0, to compare the button
            // text against.
            int dialogBackground = confirm.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorBackground}).getColor(0, 0);
            // Requires a contrast ratio of at least 4.5:1, the usual minimum for normal-size text.
            assertTrue("退出登录's buttons read on the dark dialog", androidx.core.graphics.ColorUtils.calculateContrast(confirm.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor(), dialogBackground) >= 4.5);
        } finally {
            ThemeHelper.getInstance().changeTheme(RuntimeEnvironment.getApplication(), false, false);
        }
    }

    /** The text colour of the label that shows this text. */
    private static int labelColour(Activity a, String text) {
        // Drains the main looper so colours applied by posted theme work are in place.
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = withText(a.getWindow().getDecorView(), text);
        // Fails, naming the text, when no view shows it.
        assertNotNull(text + " shown", label);
        return label.getCurrentTextColor();
    }

    @Test
    public void blockedKeywordHidesTheNewsThatHoldsIt() throws Exception {
        NewsListFilterKeywordHelper.getInstance().setEnableCloud(false); // as installed: off until the remote config turns it on
        launcher();
        // Launching the main screen fetches the remote config; this polls until that config has
        // turned cloud filtering on.
        assertTrue("remote config turns blocking on", waitFor(() -> NewsListFilterKeywordHelper.getInstance().isEnableCloud()));
        // the signed-in reader's blocked words are saved to the stand-in's appSettings
        int had = standInData("appSettings").size();
        // had, counted before signing in, lets dropAdded in finally remove only the entries this
        // test saves.
        try {
            signIn();
            LabActivity lab = openLink("ithome://setting?option=lab");
            tap(lab, R.id.rl_settings_kwdFilter, "屏蔽关键词");
            SettingsBlackKeywordsActivity words = Robolectric.buildActivity(SettingsBlackKeywordsActivity.class, shadowOf(lab).getNextStartedActivity()).setup().get();
            ((EditText) words.findViewById(R.id.et_kwd)).setText("显示器");
            tap(words, R.id.btn_add, "添加");
            // A fresh main screen loads the news list with the new blocked word in force.
            View list = launcher().get().findViewById(R.id.viewPager);
            // Waits for a title row and for a news item without the word, so the list has loaded
            // before the negative check.
            assertTrue(waitFor(() -> list.findViewById(R.id.lisItem_textView_title) != null && showsText(list, "桌面操作系统")));
            assertFalse(showsText(list, "国产 4K 显示器"));
        } finally {
            // Removes the entries beyond the count taken earlier, restoring the server's data for
            // later tests.
            dropAdded("appSettings", had);
        }
    }

    @Test
    public void listFontSizeResizesNewsTitles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DisplaySettingsActivity display = openLink("ithome://setting?option=display");
        tap(display, R.id.rl_settings_fontSetting, "字体设置");
        FontSettingActivity font = Robolectric.buildActivity(FontSettingActivity.class, shadowOf(display).getNextStartedActivity()).setup().get();
        // The super-large list size option, which has no label to check.
        tap(font, R.id.rb_list_superLarge, null);
        View list = launcher().get().findViewById(R.id.viewPager);
        assertTrue(waitFor(() -> list.findViewById(R.id.lisItem_textView_title) != null));
        // Converts the pixel size back to sp by dividing by scaledDensity; the super-large option
        // must give 20 sp.
        float sp = ((TextView) list.findViewById(R.id.lisItem_textView_title)).getTextSize() / app.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(20f, sp, 0.01f);
    }

    @Test
    public void vibrationFeedbackSwitchStopsTheTapVibration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoundSettingsActivity sound = openLink("ithome://setting?option=sound");
        tap(sound, R.id.rl_settings_sound_vibrate, "振动触感反馈");
        // The default of true means only a stored false passes.
        assertEquals(false, SettingsStore.getValue("vibrateFeedback", true));
        AdvanceSettingsActivity advance = openLink("ithome://setting?option=advance");
        android.os.Vibrator vibrator = (android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Clears the recorded vibration, so any time counted below comes from this tap.
        ShadowVibrator.reset();
        tap(advance, R.id.rl_settings_quan_autosave, "圈子自动保存草稿");
        // Zero milliseconds means the switch tap did not vibrate at all.
        assertEquals("switch tapped without vibrating", 0, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void speechEngineRowOffersTheEngines() throws Exception {
        SettingsActivity settings = openLink("ithome://setting");
        tap(settings, R.id.rl_settings_speech, "语音朗读");
        SpeechSettingActivity speech = Robolectric.buildActivity(SpeechSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        tap(speech, R.id.rl_settings_tts_engine, "语音引擎");
        // Only the dialog's title is checked, not which engines it lists.
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择语音引擎"));
    }

    @Test
    public void businessContactRowsAreNamedAndOpenMail() throws Exception {
        AboutActivity about = open(AboutActivity.class);
        // Tapped without a label check.
        tap(about, R.id.ll_about_business, null);
        BusinessCooperationActivity coop = Robolectric.buildActivity(BusinessCooperationActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        tap(coop, R.id.rl_yewu_mail, "cooperation@company.example");
        // The contact row starts an implicit intent with no component, so started returns its
        // mailto data string.
        assertEquals("mailto:cooperation@company.example", started(coop));
    }

    @Test
    public void agreementRowsOpenTheStandInsPages() throws Exception {
        AboutActivity about = open(AboutActivity.class);
        int[] rows = {R.id.tv_about_usageTerms, R.id.tv_about_privacy};
        String[] titles = {"使用协议", "隐私政策"};
        for (int i = 0; i < rows.length; i++) {
            tap(about, rows[i], titles[i]);
            // Each row opens WebActivity; the URL it loaded is then fetched directly from the
            // server over HTTP.
            String url = loadedUrl(Robolectric.buildActivity(WebActivity.class, shadowOf(about).getNextStartedActivity()).setup().get());
            // The fetched page's heading must match the row's title.
            assertTrue(url, new String(new URL(url).openStream().readAllBytes(), "utf-8").contains("<h3>" + titles[i] + "</h3>"));
        }
    }

    @Test
    public void noImageModeFollowsTheNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as the active network before the screen opens and the row is tapped.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DisplaySettingsActivity display = openLink("ithome://setting?option=display");
        tap(display, R.id.rl_settings_noImg, "仅无线网络下自动加载图片");
        // With pictures limited to wireless networks, they still load while on Wi-Fi.
        assertFalse("pictures on Wi-Fi", ThemeHelper.getInstance().isNoImg());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Thread.sleep(2000); // the receiver ignores its first 2 s (the broadcast that registering brings)
        // The broadcast makes the registered receiver read the network again, which is now mobile
        // data.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no pictures on mobile data", ThemeHelper.getInstance().isNoImg());
    }
}
