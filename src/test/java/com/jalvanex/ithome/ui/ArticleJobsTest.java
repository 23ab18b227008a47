/*
 * Robolectric tests drive the article screen and the screens it opens (web pages with the JS
 * bridge, error report form, comment lists, reward dialogs, editor screens, read aloud) against a
 * StubServer that runs once for the whole class. Each test starts from
 * SignOutAndSettle.freshProcess(). After each test, every article controller recorded in the
 * static articles list is paused, stopped and destroyed before the user is signed out. Articles
 * open through openArticle, which records the controller and reports the loaded HTML as finished
 * to the page's WebViewClient. Pages are then read from the shadow WebView's last
 * loadDataWithBaseURL, and menu actions go through tapMenu. Tests that add server records note the
 * count first and drop what they added in a finally block.
 */
package com.jalvanex.ithome.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.NewsArticleLoader;
import com.jalvanex.ithome.adapters.CommentListAdapter;
import com.jalvanex.ithome.entities.NewsEditArticleDataEntity;
import com.jalvanex.ithome.helpers.SpeechHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jalvanex.jssdk.JSSDKWebView;

import static com.jalvanex.ithome.ui.Finger.touch;
import static com.jalvanex.ithome.ui.SignOutAndSettle.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article page's jobs, run against the server stand-in: share, the JS SDK on the
 * app's own pages, error reports, comment count and closed comments, read aloud, reward, editors'
 * options and the big bang segmentation.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {
    /**
     * Article most tests open; the comment count of 3 and the article and comment texts asserted
     * below belong to it.
     */
    private static final int NEWS_ID = 800100;
    /**
     * Article whose comments are closed, so its page shows the disabled-comment tip and refuses
     * writing.
     */
    private static final int CLOSED_NEWS_ID = 800105;
    /**
     * Article whose page carries a reward list (a row with data-userid 1002) and offers the reward
     * menu item.
     */
    private static final int REWARD_NEWS_ID = 800102;

    /**
     * Started once per class rather than per test, because every test reaches the same server and
     * no test restarts it.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Runs before each test so each one starts without state left in process-wide singletons by an
     * earlier test.
     */
    @Before
    public void freshProcess() {
        SignOutAndSettle.freshProcess();
    }

    /** Article pages a test opened: closed after it, as the user leaves them. */
    private static final List<ActivityController<NewsInfoActivity>> articles = new ArrayList<>();

    /**
     * Closes the pages before signing out, and empties the static list so the next test does not
     * destroy the same controllers a second time.
     */
    @After
    public void signOut() throws InterruptedException {
        // Controllers from setup() are resumed, so they go through pause, stop and destroy in the
        // order the Android lifecycle requires.
        for (ActivityController<NewsInfoActivity> article : articles) article.pause().stop().destroy();
        articles.clear();
        SignOutAndSettle.run();
    }

    @Test
    public void shareButtonOpensTheShareDialog() throws Exception {
        // No sign-in here: the share dialog is expected for a signed-out reader.
        NewsInfoActivity activity = openArticle(NEWS_ID);
        activity.findViewById(R.id.lav_newsInfo_share).performClick();
        // The null check comes first because tv_cancel only exists once the share dialog has been
        // inflated.
        waitFor(() -> activity.findViewById(R.id.tv_cancel) != null && activity.findViewById(R.id.tv_cancel).isShown());

        TextView cancel = activity.findViewById(R.id.tv_cancel);
        assertNotNull("share dialog shown", cancel);
        assertEquals("取消", cancel.getText().toString());
        assertTrue(activity.findViewById(R.id.rv_platform).isShown());
    }

    /**
     * NATIVE graphics makes drawables actually paint pixels into a Bitmap, which the transparency
     * check below depends on; with the legacy mode the pixel read would not reflect the drawable.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void errorReportPageGetsTheJsSdk() throws Exception {
        NewsInfoActivity activity = openArticle(NEWS_ID);
        tapMenu(activity, "纠错");
        // getNextStartedActivity consumes the intent, so it is read once and reused to build the
        // web screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("error report page opened", intent);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        // Building WebActivity from the intent the article started gives it the same extras the
        // app would hand over.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        JSSDKWebView<?> page = find(web.getWindow().getDecorView(), JSSDKWebView.class);
        // the bar's buttons draw no box of their own at rest: the bar shows under their icons
        for (int id : new int[]{R.id.ib_web_close, R.id.ib_web_backward, R.id.ib_web_forward, R.id.ib_web_refresh, R.id.ib_web_browser, R.id.ib_web_share, R.id.ib_web_options}) {
            View button = web.findViewById(id);
            // Hidden buttons are skipped because a GONE view has zero width and height, and
            // Bitmap.createBitmap throws on a zero size.
            if (!button.isShown()) continue;
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(button.getWidth(), button.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            // The background is drawn over the full button size, so the centre pixel checked next
            // lies inside the drawable's bounds.
            button.getBackground().setBounds(0, 0, button.getWidth(), button.getHeight());
            button.getBackground().draw(new android.graphics.Canvas(drawn));
            // The failure message is the button's resource entry name, so a failing assertion
            // names the button that draws an opaque box; alpha 0 at the centre means nothing is
            // painted there at rest.
            assertEquals(web.getResources().getResourceEntryName(id), 0, android.graphics.Color.alpha(drawn.getPixel(button.getWidth() / 2, button.getHeight() / 2)));
        }
        // The options button stays GONE until createOptionMenus is called later in this test.
        assertEquals("更多 waits for the page to ask for option menus", View.GONE, web.findViewById(R.id.ib_web_options).getVisibility());
        ShadowWebView shadow = shadowOf((WebView) page);
        // Checking the URL prefix confirms the JSSDK view loaded the error report page itself.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("https://img.newsapp.example/app/errorfeedback/index.html"));
        // the page asks the bridge for the user hash, as its script does
        Object bridge = shadow.getJavascriptInterface("_dsbridge");
        // The bridge object's class is only known at run time, so its call method is looked up by
        // reflection; setAccessible allows the call even if that class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The JSON names the callback cb1 in _dscbstub; the bridge answers by evaluating
        // JavaScript that calls cb1(...).
        call.invoke(bridge, "getUserHash", "{\"_dscbstub\":\"cb1\",\"data\":{}}");
        // The answer may arrive after the call returns, so the test waits on the shadow's last
        // evaluated JavaScript.
        waitFor(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains("cb1("));
        String answer = String.valueOf(shadow.getLastEvaluatedJavascript());
        assertTrue(answer, answer.contains("cb1("));
        // An answer containing the illegal-domain text would mean the bridge refused this page's
        // host.
        assertFalse(answer, answer.contains("非法域名"));
        // the page shows the bar's buttons and adds a menu entry with an icon: a slot the size of 分享, which stays on screen
        jsCall((WebView) page, "showMenus", "[\"refresh\",\"openBrowser\",\"share\"]", null);
        jsCall((WebView) page, "createOptionMenus", "[{\"name\":\"签到\",\"icon\":\"https://img.newsapp.example/app/tools/scan.png\"}]", null);
        // ib_web_sdk0 is the slot created for the first entry passed to createOptionMenus.
        android.widget.ImageView icon = web.findViewById(R.id.ib_web_sdk0);
        View share = web.findViewById(R.id.ib_web_share);
        // Waits for both the downloaded icon and a finished layout; before layout the slot's width
        // and height would read 0 and the size comparison would pass or fail by accident.
        assertTrue("icon loaded", waitFor(() -> icon.getDrawable() != null && !icon.isLayoutRequested()));
        // Sizes are compared as "WxH" strings so a failure shows both dimensions of both views.
        assertEquals(share.getWidth() + "x" + share.getHeight(), icon.getWidth() + "x" + icon.getHeight());
        int[] at = new int[2];
        share.getLocationInWindow(at);
        // Share's right edge must lie within the root view's width, so adding the extra slot did
        // not push share off screen.
        assertTrue("分享 at " + at[0], share.getWidth() > 0 && at[0] + share.getWidth() <= share.getRootView().getWidth());
    }

    @Test
    public void errorReportIsSentAndListed() throws Exception {
        signIn();
        // Count taken before the test so the finally block drops only the reports this test added.
        int had = standInData("errorReports").size();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorPickActivity.class).putExtra("newsId", NEWS_ID);
            ErrorPickActivity form = Robolectric.buildActivity(ErrorPickActivity.class, intent).setup().get();
            // Picks one error category; the listed line later starts with that category's label in
            // brackets, followed by the typed text.
            form.findViewById(R.id.btn_error_pick_3).performClick();
            ((TextView) form.findViewById(R.id.et_error_pick)).setText("第二段重复了一句");
            // The send action sits in the options menu under action_btn, not on a plain button.
            shadowOf(form).clickMenuItem(R.id.action_btn);
            // The form finishes only after the server answers, so the toast is checked after this
            // wait.
            waitFor(form::isFinishing);
            assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
            assertTrue("form closed", form.isFinishing());

            // A second form for the same newsId loads the reports already sent for that article.
            ErrorPickActivity again = Robolectric.buildActivity(ErrorPickActivity.class, intent).setup().get();
            View list = again.findViewById(R.id.rcv_error_pick);
            // Waits for the typed text alone; the assertion after it also checks the category
            // prefix.
            waitFor(() -> lines(list).contains("第二段重复了一句"));
            assertTrue(lines(list), lines(list).contains("[文章重复]第二段重复了一句"));
        } finally {
            // Runs even when an assertion fails, so later tests see the server's list as it was.
            dropAdded("errorReports", had);
        }
    }

    @Test
    public void errorReportIsSentAfterTheFormWasInTheBackground() throws Exception {
        signIn();
        int had = standInData("errorReports").size();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorPickActivity.class).putExtra("newsId", NEWS_ID);
            org.robolectric.android.controller.ActivityController<ErrorPickActivity> controller = Robolectric.buildActivity(ErrorPickActivity.class, intent).setup();
            // the user looks at another app and comes back to send the report
            controller.pause().stop().restart().start().resume();
            ErrorPickActivity form = controller.get();
            // the report goes out through the form's feedback manager, which must still listen on the bus
            Field manager = ErrorPickActivity.class.getDeclaredField("feedbackManager");
            manager.setAccessible(true);
            assertTrue("feedback manager listens", org.greenrobot.eventbus.EventBus.getDefault().isRegistered(manager.get(form)));
            form.findViewById(R.id.btn_error_pick_3).performClick();
            ((TextView) form.findViewById(R.id.et_error_pick)).setText("标题里的型号写错了");
            shadowOf(form).clickMenuItem(R.id.action_btn);
            waitFor(form::isFinishing);
            assertTrue("form sent and closed", form.isFinishing());
            // A grown server list shows the report really arrived, not only that the form closed.
            assertTrue(standInData("errorReports").size() > had);
            // This controller is not in the articles list, so the test destroys it itself.
            controller.destroy();
        } finally {
            dropAdded("errorReports", had);
        }
    }

    @Test
    public void commentCountAndClosedComments() throws Exception {
        // the count the article and live pages ask for by the encrypted id
        assertEquals(3, CommentLoader.getCommentCount(NEWS_ID));

        NewsInfoActivity closed = openArticle(CLOSED_NEWS_ID);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.view_disableCommentTip).getVisibility());
        assertFalse("writing refused", closed.findViewById(R.id.ll_newsInfo_writeComment).isEnabled());
        // the tip stays inside the bottom bar, which leaves the toolbar's title in sight
        assertTrue("bar below the title", closed.findViewById(R.id.rl_newsInfo_bottomBar).getTop() >= closed.findViewById(R.id.appBar_newsInfo).getBottom());
        touch(closed.findViewById(R.id.ll_newsInfo_writeComment));
        // No started activity means the touch on the disabled write area opened no composer.
        assertEquals(null, shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void gradeFiguresThatComeWhileThePageLoadsShowOnceItHasFinished() throws Exception {
        // Built by hand rather than through openArticle, because openArticle reports the page
        // finished at once; here the grade must arrive first.
        ActivityController<NewsInfoActivity> article = Robolectric.buildActivity(NewsInfoActivity.class, NewsInfoActivity.createFlagsIntent(RuntimeEnvironment.getApplication(), NEWS_ID, false, false)).setup();
        // Recorded so the After method still closes this page.
        articles.add(article);
        Field field = NewsInfoActivity.class.getDeclaredField("articleLoader");
        field.setAccessible(true);
        // The private articleLoader is read by reflection to see when the grade figures have
        // arrived.
        NewsArticleLoader loader = (NewsArticleLoader) field.get(article.get());
        // the browser reports the page finished only after the figures came
        waitFor(() -> loader.getArticleGrade() != null);
        ShadowWebView web = finishPage(article.get());
        // The page is rendered again once finished, so the test waits for the new HTML to carry
        // the mean score of 1.5.
        assertTrue("readers' mean grade shown", waitFor(() -> web.getLastLoadDataWithBaseURL().data.contains("<div class=\"averageScore\">1.5</div>")));
    }

    @Test
    public void orderSwitchOfTheCommentsInThePageReloadsThemInTheOtherOrder() throws Exception {
        NewsInfoActivity activity = openArticle(NEWS_ID);
        // Touching the comment area shows the in-page comment list, which the rv_comment lookup
        // next relies on.
        touch(activity.findViewById(R.id.fl_newsInfo_comment));
        RecyclerView rv = activity.findViewById(R.id.rv_comment);
        waitFor(() -> lines(rv).contains("铰链终于靠谱了，等降价入手。"));
        try {
            // The order switch is found by its current label; after the tap the label changes,
            // which the wait below looks for.
            touch(withText(rv, "倒序"));
            assertTrue("switched to oldest first", waitFor(() -> withText(rv, "正序") != null));
            // The new order is stored as a setting, read with true as the default.
            assertEquals(false, SettingsStore.getValue("defaultNewsCommentOrder", true));
        } finally {
            // Restores the setting so tests that open comments later see the usual order.
            SettingsStore.putValue("defaultNewsCommentOrder", true);
        }
    }

    @Test
    public void readAloudSpeaksTheArticle() throws Exception {
        // the phone's own speech engine, with a Chinese voice installed
        SharePrefUtils.putPreference("useSystemttsEngine", true);
        // Robolectric's TextToSpeech shadow only reports the Chinese locale as available once it
        // is added here.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        // SpeechHelper is a process-wide singleton; releasing it makes the next read-aloud create
        // a new engine under the settings above.
        SpeechHelper.getInstance().releaseResource();
        // an article that was opened and closed before
        org.robolectric.android.controller.ActivityController<NewsInfoActivity> closed = Robolectric.buildActivity(NewsInfoActivity.class, NewsInfoActivity.createFlagsIntent(RuntimeEnvironment.getApplication(), REWARD_NEWS_ID, false, false)).setup();
        // The view is kept after the page is destroyed, to check later that it was never shown.
        View closedFab = closed.get().findViewById(R.id.fab_speech);
        closed.pause().stop().destroy();
        NewsInfoActivity activity = openArticle(NEWS_ID);
        tapMenu(activity, "朗读");
        // The last TextToSpeech created in the process is the one the read-aloud just started.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull("engine started", tts);
        // as the phone's engine does once its service is bound: ready, then speaking
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Idling the main looper runs the work posted after init, which is when speak is called.
        shadowOf(Looper.getMainLooper()).idle();
        String spoken = shadowOf(tts).getLastSpokenText();
        // The utterance id "0" marks the first chunk starting, which is when the speech button is
        // expected to show.
        shadowOf(tts).getUtteranceProgressListener().onStart("0");
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("speaking", spoken);
        assertTrue(spoken, spoken.contains("新机采用第二代水滴铰链，机身更轻。"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_speech).getVisibility());
        // Only the open page reacts to speech events; the destroyed one keeps its button GONE.
        assertEquals("the closed article is not told", View.GONE, closedFab.getVisibility());
        touch(activity.findViewById(R.id.fab_speech));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_speech).getVisibility());
        String panel = lines(activity.findViewById(R.id.fl_speech));
        // The panel's text is checked for its speed and pitch labels, each followed by a line
        // break.
        assertTrue(panel, panel.contains("语速\n") && panel.contains("语调\n"));
        touch(activity.findViewById(R.id.tv_exit));
        // The exit button must stop the shared engine, not only hide the panel.
        assertFalse("stopped", SpeechHelper.getInstance().isSpeaking());
    }

    @Test
    public void rewardOpensForTheArticle() throws Exception {
        NewsInfoActivity activity = openArticle(REWARD_NEWS_ID);
        // the reward list of the article is part of the page
        String html = lastHtml(activity);
        assertTrue(html, html.contains("data-userid=\"1002\""));

        tapMenu(activity, "打赏");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("reward dialog", dialog);
        assertTrue(dialog.isShowing());
        // No sign-in in this test, so the reward asks whether to reward anonymously.
        assertEquals("您尚未登录,是否匿名打赏?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void editorGetsEditOptions() throws Exception {
        // Signs in with the editor account; readerGetsNoEditOptions uses the default account,
        // which gets no edit menu item.
        signIn("13800000004", "editor-pass-4");
        NewsInfoActivity activity = openArticle(NEWS_ID);
        tapMenu(activity, "文章选项");
        // The options screen starts only after the article's edit data has loaded, so the test
        // peeks until an intent is queued before consuming it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent options = shadowOf(activity).getNextStartedActivity();
        assertNotNull("options opened", options);
        assertEquals(NewsEditOptionActivity.class.getName(), options.getComponent().getClassName());
        // The options screen receives the article as a serializable extra, whose title must match
        // the article's.
        NewsEditArticleDataEntity data = (NewsEditArticleDataEntity) options.getSerializableExtra("data");
        assertEquals("某品牌发布新款折叠屏手机，铰链寿命提升至 50 万次", data.getNewsTitle());

        tapMenu(activity, "编辑文章");
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsEditActivity.class.getName(), edit.getComponent().getClassName());
        // The default of -1 makes a missing newsId fail the comparison instead of passing by
        // chance.
        assertEquals(NEWS_ID, edit.getIntExtra("newsId", -1));
    }

    @Test
    public void editorTakesAPhotoForTheArticle() throws Exception {
        signIn("13800000004", "editor-pass-4");
        // Granting camera and storage up front keeps the capture button from stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent edit = NewsEditActivity.createIntent(RuntimeEnvironment.getApplication(), NEWS_ID, null, NewsEditActivity.TYPE_EDIT);
        NewsEditActivity editor = Robolectric.buildActivity(NewsEditActivity.class, edit).setup().get();
        touch(editor.findViewById(R.id.ib_newPost_capture));
        Intent camera = shadowOf(editor).getNextStartedActivity();
        assertNotNull("camera opened", camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A capture intent without EXTRA_OUTPUT would give no file for the full-size photo.
        assertNotNull("photo target", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void readerGetsNoEditOptions() throws Exception {
        signIn();
        NewsInfoActivity activity = openArticle(NEWS_ID);
        assertFalse(menuTitles(activity).contains("编辑文章"));
    }

    @Test
    public void bigBangSegmentsIntoWords() throws Exception {
        // A bare Activity is only a context for createIntent; the big bang screen is built
        // separately.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Sentence, the two 10s, the article id and the empty last argument are passed exactly as
        // createIntent takes them.
        Intent intent = BigBangActivity.createIntent(host, "新机采用第二代水滴铰链，机身更轻。", 10, 10, NEWS_ID, "");
        BigBangActivity boom = Robolectric.buildActivity(BigBangActivity.class, intent).setup().get();
        View root = boom.getWindow().getDecorView();
        // Segmentation finishes after setup, so the chips are waited for before being read.
        waitFor(() -> lines(root).contains("铰链\n"));
        String chips = lines(root);
        assertTrue(chips, chips.contains("铰链\n"));
        assertTrue(chips, chips.contains("水滴\n"));
    }

    @Test
    public void openArticlesKeepTheirOwnTextWhenRenderedAgain() throws Exception {
        NewsInfoActivity first = openArticle(REWARD_NEWS_ID);
        NewsInfoActivity second = openArticle(NEWS_ID);
        // a font change renders every open article page again
        EventBus.getDefault().post(new NewsArticleLoader.FontChangeEvent());
        // Twenty rounds of a 50 ms sleep plus 50 ms of idling give background work and the main
        // looper about a second to render both pages again.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Each page must render its own text; a mix-up would put one article's text into the other
        // page.
        assertTrue(lastHtml(first).contains("首发价格亲民。"));
        assertTrue(lastHtml(second).contains("新机采用第二代水滴铰链，机身更轻。"));
        assertTrue("reward list kept", lastHtml(first).contains("data-userid=\"1002\""));
    }

    @Test
    public void rewardAmountGoesToPaymentWhichAnswersUnpaid() throws Exception {
        NewsInfoActivity activity = openArticle(REWARD_NEWS_ID);
        tapMenu(activity, "打赏");
        // The negative button of the sign-in prompt carries on as an anonymous reward and opens
        // the amount picker.
        touch(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // tv_dialog_reward_m3 is the amount slot expected to show 5.
        TextView five = picker.findViewById(R.id.tv_dialog_reward_m3);
        assertEquals("5", five.getText().toString());
        touch(five);
        // After picking the amount, the same dialog switches to its confirm view, which holds the
        // payment options.
        waitFor(() -> picker.findViewById(R.id.rb_dialog_confirmReward_alipay) != null);
        // Extra idling lets the confirm view finish showing before its amount is read.
        idle(300);
        TextView money = picker.findViewById(R.id.tv_dialog_confirmReward_money);
        // The amount is shown as a decimal, so a pick of 5 reads 5.0.
        assertEquals("5.0", money.getText().toString());
        touch(picker.findViewById(R.id.rb_dialog_confirmReward_alipay));
        // The server answers the payment as unpaid, and the newest dialog shows the failure tip.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_reward_tip_fail) != null);
        android.app.Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("未支付", ((TextView) result.findViewById(R.id.tv_dialog_reward_tip_fail)).getText().toString());
        assertTrue(result.findViewById(R.id.btn_dialog_reward_result).isShown());
    }

    @Test
    public void commentMenuCollectsTheComment() throws Exception {
        signIn();
        // Count taken so only favourites this test adds are dropped afterwards.
        int had = standInData("commentFavorites").size();
        try {
            CommentListActivity list = openComments(NEWS_ID);
            // Tapping the row, not a button in it, opens the comment's menu dialog.
            View row = rowShowing(list, "铰链终于靠谱了，等降价入手。");
            touch(row);
            android.app.Dialog menu = ShadowDialog.getLatestDialog();
            // The menu text lists share and copy before the collect entry tapped next.
            assertTrue(lines(menu.getWindow().getDecorView()).contains("分享\n复制\n"));
            touch(menu.findViewById(R.id.comment_collect));
            waitFor(() -> "收藏成功，可前往我的收藏查看".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("收藏成功，可前往我的收藏查看", ShadowToast.getTextOfLatestToast());
        } finally {
            dropAdded("commentFavorites", had);
        }
    }

    @Test
    public void writtenCommentJoinsTheOpenListAndItsWriterDeletesIt() throws Exception {
        // Location permission is granted so the composer does not stop for a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        signIn();
        // This article's comment list starts with a known comment, which is waited for before
        // writing.
        CommentListActivity list = openComments(800101);
        rowShowing(list, "更新后开始菜单确实流畅了。");
        touch(list.findViewById(R.id.ll_commentList_writeComment));
        // The list starts the composer for a result, so the intent comes from
        // getNextStartedActivityForResult.
        Intent write = shadowOf(list).getNextStartedActivityForResult().intent;
        CommentActivity composer = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        EditText input = composer.findViewById(R.id.et_postComment_content);
        touch(input);
        input.setText("开始菜单的搜索也快了");
        touch(composer.findViewById(R.id.btn_postComment_send));
        waitFor(composer::isFinishing);
        // Robolectric does not pass the result between separately built activities, so it is
        // handed to the list by hand, as the system would.
        shadowOf(list).receiveResult(write, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        RecyclerView rv = list.findViewById(R.id.rv_commentList);
        // Read through the adapter, not the views, since the new comment may not be laid out yet.
        waitFor(() -> NewsInfoActivityTest.contents((CommentListAdapter) rv.getAdapter()).contains("开始菜单的搜索也快了"));
        assertTrue(NewsInfoActivityTest.contents((CommentListAdapter) rv.getAdapter()).contains("开始菜单的搜索也快了"));

        touch(rowShowing(list, "开始菜单的搜索也快了"));
        // The row menu offers delete to the comment's writer; the AlertDialog that follows asks
        // for confirmation.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.comment_delete));
        touch(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void articleOpenedByLinkKeepsItsAddressAndDate() throws Exception {
        // Opens the article from a link intent instead of the flags intent, to check nothing is
        // lost on that path.
        NewsInfoActivity activity = openArticle(linkIntent("ithome://news?id=" + NEWS_ID));
        assertTrue(lastHtml(activity), lastHtml(activity).contains("2026-12-14 14:00"));
        // The copy-link item puts the article's web address on the clipboard, read back as the
        // first clip item.
        tapMenu(activity, "复制链接");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.news.example/0/800/100.htm", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
        // related rows: a small thumbnail right of the title
        View related = activity.findViewById(R.id.ll_related);
        // Compares the parents' edges because thumbnail and title each sit in their own container
        // in a related row.
        assertTrue("related thumbnail right of its title", waitFor(() -> related.findViewById(R.id.iv_thumbnail) != null
                && ((View) related.findViewById(R.id.iv_thumbnail).getParent()).getLeft() >= ((View) related.findViewById(R.id.tv_title).getParent()).getRight()));
    }

    @Test
    public void jsGetUserInfoAnswersTheSignedInUser() throws Exception {
        // Signs in first, because getUserInfo answers with the signed-in user's nickname.
        signIn();
        WebView web = openErrorReportPage();
        String answer = jsCall(web, "getUserInfo", "{}", "cb2");
        assertTrue(answer, answer.contains("晨读者"));
    }

    @Test
    public void jsNavigateToAnAppIntentLinkOpensItAsABrowsableIntent() throws Exception {
        WebView web = openErrorReportPage();
        // The URL wraps an intent-style link; the bridge must turn it into an intent whose data is
        // the inner address.
        jsCall(web, "navigateTo", "{\"url\":\"ithomeintent://https://m.news.example/#Intent;action=android.intent.action.VIEW;end\"}", null);
        // Read from the application's shadow, as the web screen is not held here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("link opened", intent);
        assertEquals("https://m.news.example/", String.valueOf(intent.getData()));
        assertTrue("browsable, as intent:// links are", intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void pictureViewerSavesThePicture() throws Exception {
        WebView web = openErrorReportPage();
        String picture = "https://img.newsapp.example/newsuploadfiles/thumbnail/2026/12/800100.jpg";
        // previewImage receives the shown picture and the list of all pictures; here both name one
        // address.
        jsCall(web, "previewImage", "{\"url\":\"" + picture + "\",\"imgUrls\":[\"" + picture + "\"]}", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("viewer opened", intent);
        assertEquals(PictureActivity.class.getName(), intent.getComponent().getClassName());
        PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        // btnDown saves the picture shown; the toast confirms the save.
        touch(viewer.findViewById(R.id.btnDown));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jsSavesAJpgToTheAlbum() throws Exception {
        WebView web = openErrorReportPage();
        // A file in the app's cache dir, which the bridge is then asked to save to the album.
        java.io.File jpg = new java.io.File(web.getContext().getCacheDir(), "poster.jpg");
        // Four bytes are written so the file exists with content under a .jpg name.
        java.nio.file.Files.write(jpg.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        // The answer comes back through callback cb3 and must report success true.
        String answer = jsCall(web, "saveImageToPhotosAlbum", "{\"url\":\"" + jpg.getPath() + "\"}", "cb3");
        assertTrue(answer, answer.contains("\"success\":true"));
    }

    @Test
    public void editorsArticleAttributesAreSubmitted() throws Exception {
        signIn("13800000004", "editor-pass-4");
        int at = 0;
        while (standInData("news").get(at).getAsJsonObject().get("newsid").getAsInt() != 800103) at++;
        // A deep copy is kept so the finally block can put the record back after the submission
        // changes it.
        com.google.gson.JsonElement news = standInData("news").get(at).deepCopy();
        try {
            NewsInfoActivity article = openArticle(800103);
            NewsEditOptionActivity options = Robolectric.buildActivity(NewsEditOptionActivity.class, editOptions(article)).setup().get();
            // rl_articleLabel opens the label choices, among them the original label toggled next.
            touch(options.findViewById(R.id.rl_articleLabel));
            TextView original = options.findViewById(R.id.cb_yuanchuang);
            assertEquals("原创", original.getText().toString());
            touch(original);
            // Submit, post, then confirm in the AlertDialog: the three steps the screen needs
            // before it sends.
            touch(options.findViewById(R.id.tv_submit));
            touch(options.findViewById(R.id.fl_post));
            touch(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            waitFor(options::isFinishing);
            assertTrue("submitted", options.isFinishing());
            // Opening the options again loads the article's data from the server, showing the
            // label was stored.
            NewsEditArticleDataEntity saved = (NewsEditArticleDataEntity) editOptions(article).getSerializableExtra("data");
            assertTrue("原创 kept", saved.isOriginal());
        } finally {
            standInData("news").set(at, news);
        }
    }

    @Test
    public void editorsArticleAttributesReadInDarkMode() throws Exception {
        // Switches to the dark theme; the finally block switches back so later tests render light.
        ThemeHelper.getInstance().changeTheme(RuntimeEnvironment.getApplication(), true, false);
        try {
            signIn("13800000004", "editor-pass-4");
            // Taken after the switch, so it is the core text colour of the active theme.
            int light = ThemeHelper.getInstance().getCoreTextColor();
            NewsInfoActivity article = openArticle(800103);
            assertEquals("dark page", ThemeHelper.getInstance().getWindowBackgroundColor(), ((ColorDrawable) article.findViewById(R.id.rl_newsInfo_main).getBackground()).getColor());
            assertEquals("dark bottom bar", ThemeHelper.getInstance().getBottomBarBgColor(), ((ColorDrawable) article.findViewById(R.id.rl_newsInfo_bottomBar).getBackground()).getColor());
            tapMenu(article, "置顶");
            TextView submit = article.findViewById(R.id.tv_submit);
            assertTrue("置顶 form shown", waitFor(submit::isShown));
            // 4.5:1 is the WCAG contrast minimum for normal text, checked between the button's
            // text and its background.
            assertTrue("提交 reads on its gold", androidx.core.graphics.ColorUtils.calculateContrast(submit.getCurrentTextColor(), ((ColorDrawable) submit.getBackground()).getColor()) >= 4.5);
            tapMenu(article, "文章属性");
            waitFor(() -> article.findViewById(R.id.cb_yuanchuang) != null && article.findViewById(R.id.cb_yuanchuang).isShown());
            // The labels in the in-page form use the theme's core text colour.
            assertEquals(light, ((TextView) article.findViewById(R.id.cb_yuanchuang)).getCurrentTextColor());
            NewsEditOptionActivity options = Robolectric.buildActivity(NewsEditOptionActivity.class, editOptions(article)).setup().get();
            touch(options.findViewById(R.id.rl_articleLabel));
            // The separate options screen must use the same core text colour as the in-page form.
            assertEquals(light, ((TextView) options.findViewById(R.id.cb_yuanchuang)).getCurrentTextColor());
        } finally {
            ThemeHelper.getInstance().changeTheme(RuntimeEnvironment.getApplication(), false, false);
        }
    }

    @Test
    public void editorsShowIndexChangeAsksForAReason() throws Exception {
        signIn("13800000004", "editor-pass-4");
        NewsInfoActivity article = openArticle(800103);
        tapMenu(article, "文章属性");
        waitFor(() -> article.findViewById(R.id.cb_yuanchuang) != null && article.findViewById(R.id.cb_yuanchuang).isShown());
        // Flipping the show-in-index switch must reveal the reason field.
        touch(article.findViewById(R.id.switch_isShowIndex));
        assertTrue("reason asked", article.findViewById(R.id.et_isShowIndex_reason).isShown());
    }

    @Test
    public void myCommentsKeepFloorsAndRepliesApart() throws Exception {
        signIn("quiet@mail.example", "quiet-pass-3");
        // The link opens the comments screen on tab 1; the wait covers both tabs, since each loads
        // on its own.
        CommentManageActivity mine = Robolectric.buildActivity(CommentManageActivity.class, linkIntent("ithome://mycomment?tab=1")).setup().get();
        waitFor(() -> tabTexts(mine, 1).contains("同意，口袋里有点坠。") && tabTexts(mine, 0).contains("咦，一条评论也没有"));
        assertTrue(tabTexts(mine, 1), tabTexts(mine, 1).contains("同意，口袋里有点坠。"));
        // Tab 0 must not list the same comment, so floors and replies stay apart.
        assertFalse(tabTexts(mine, 0), tabTexts(mine, 0).contains("同意，口袋里有点坠。"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Texts of one tab of 我的评论 (0 主楼, 1 跟评, 2 回复我的). */
    private static String tabTexts(CommentManageActivity page, int tab) {
        // Picks the fragment whose type argument matches the tab and whose view exists; an empty
        // string keeps a waiting caller's contains check false.
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type") == tab && f.getView() != null) return lines(f.getView());
        }
        return "";
    }

    /** The editors' 文章选项 screen as the article's menu opens it, with the article's data just loaded. */
    private static Intent editOptions(NewsInfoActivity article) throws Exception {
        tapMenu(article, "文章选项");
        // Peeks before consuming, because getNextStartedActivity would remove the intent the
        // caller needs.
        waitFor(() -> shadowOf(article).peekNextStartedActivity() != null);
        return shadowOf(article).getNextStartedActivity();
    }

    /** The web view of the article's error report page (纠错), an app page with the JS SDK. */
    private static WebView openErrorReportPage() throws Exception {
        NewsInfoActivity activity = openArticle(NEWS_ID);
        tapMenu(activity, "纠错");
        // Builds WebActivity from the intent the article's menu started and returns its JSSDK
        // view.
        return find(Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().getWindow().getDecorView(), JSSDKWebView.class);
    }

    private static CommentListActivity openComments(int newsId) {
        // Opens the comment list the way the article page does, marked as opened from news.
        Intent intent = CommentListActivity.createIntent(RuntimeEnvironment.getApplication(), newsId, CommentListActivity.OPEN_TYPE_FROM_NEWS);
        return Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
    }

    /** The list row that shows this text, once the list has loaded. */
    private static View rowShowing(CommentListActivity list, String text) throws InterruptedException {
        RecyclerView rv = list.findViewById(R.id.rv_commentList);
        waitFor(() -> lines(rv).contains(text));
        // Only attached children are searched; a row scrolled out of the RecyclerView's laid-out
        // views is not found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (lines(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        // Thrown as AssertionError so a missing row fails the test with the text it looked for.
        throw new AssertionError("no row " + text);
    }

    private static NewsInfoActivity openArticle(int newsId) throws Exception {
        // Both flags false: the plain way of opening an article.
        return openArticle(NewsInfoActivity.createFlagsIntent(RuntimeEnvironment.getApplication(), newsId, false, false));
    }

    private static NewsInfoActivity openArticle(Intent intent) throws Exception {
        ActivityController<NewsInfoActivity> article = Robolectric.buildActivity(NewsInfoActivity.class, intent).setup();
        // Recorded before finishPage so the After method closes the page even if finishPage
        // throws.
        articles.add(article);
        finishPage(article.get());
        return article.get();
    }

    /** Once the page is handed to the web view, reports it finished, as a browser does. */
    private static ShadowWebView finishPage(NewsInfoActivity activity) throws Exception {
        // webView is private, so reflection reaches it.
        Field field = NewsInfoActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(activity);
        ShadowWebView web = shadowOf(webView);
        // Waits until the HTML has been handed to the WebView; before that there is no base URL to
        // report.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        // Robolectric's WebView never finishes loading by itself, so the client is told the page
        // finished, with the base URL it was given.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadDataWithBaseURL().baseUrl);
        // Runs the work the client posted in reaction, such as rendering data that arrived
        // earlier.
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    private static String lastHtml(NewsInfoActivity activity) throws Exception {
        Field field = NewsInfoActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        // Throws NullPointerException if no HTML was loaded yet; callers use it only after
        // openArticle.
        return shadowOf((WebView) field.get(activity)).getLastLoadDataWithBaseURL().data;
    }

    /** Opens the article's more menu and taps the item with this title. */
    private static void tapMenu(NewsInfoActivity activity, String title) throws Exception {
        ListView list = openMenu(activity);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The popup adapter's items are MenuItemImpl, so titles are matched as text.
            if (title.equals(String.valueOf(((MenuItemImpl) adapter.getItem(i)).getTitle()))) {
                // A null view is enough here; the click goes through the ListView's item click
                // path with the item's position and id.
                list.performItemClick(null, i, adapter.getItemId(i));
                // Idling runs the work the menu item posted, so its result exists when this
                // returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the missing title rather than doing nothing.
        throw new AssertionError("no menu item " + title);
    }

    private static String menuTitles(NewsInfoActivity activity) {
        ListView list = openMenu(activity);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // One title per line, so callers can search the joined text.
            sb.append(((MenuItemImpl) list.getAdapter().getItem(i)).getTitle()).append('\n');
        }
        return sb.toString();
    }

    private static ListView openMenu(NewsInfoActivity activity) {
        // ib_more opens the menu as a PopupWindow, not a dialog.
        activity.findViewById(R.id.ib_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest PopupWindow is read from the application's shadow, since the popup is not
        // part of the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("menu shown", popup);
        // The titles live in a ListView inside the popup's content view.
        ListView list = find(popup.getContentView(), ListView.class);
        assertNotNull("menu list", list);
        return list;
    }
}
