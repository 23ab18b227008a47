/*
 * Each test signs in as a user from the stub server's data, opens a Me-tab screen by link, intent
 * or the launcher, acts on it, and checks both the screen and the server's data. open, openLink,
 * waitFor, standInData, user, dropAdded, toast and the view finders come in by the wildcard import
 * from SignOutAndSettle. The server runs for the whole class, MISSES is cleared before each test,
 * and every test signs out after. Tests that change the server's data save the element they touch
 * and put it back in finally, or drop rows above a recorded count. Tests that switch to night mode
 * switch back in finally because the theme is global.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.HttpUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.jalvanex.ithome.ui.Finger.touch;
import static com.jalvanex.ithome.ui.SignOutAndSettle.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account, coin and contribution jobs of the Me tab, each opened from its screen or link
 * with the server stand-in running, signed in as a stubs/server/data.json user.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void clearMisses() {
        // MISSES holds the requests the server had no answer for, and clearing it leaves
        // afterSignInEveryCallIsAnswered only this test's misses.
        StubServer.MISSES.clear();
    }

    @After
    public void signOut() throws InterruptedException {
        SignOutAndSettle.run();
    }

    /** The app as a user starts it: the launcher, which loads the remote config. */
    private static void launch() throws InterruptedException {
        // The launcher's run fetches the remote config, and the wait ends once a non-empty
        // loginSmsCodeKey has been stored, which the SMS-code tests need before they ask for a
        // code.
        launcher();
        waitFor(() -> !"".equals(com.jalvanex.ithome.utils.SettingsStore.getValue("loginSmsCodeKey", "")));
    }

    @Test
    public void afterSignInEveryCallIsAnswered() throws Exception {
        signIn();
        // the device's user list is saved and read back (UserInfoController.loadQuanIds)
        assertTrue(waitFor(() -> UserInfoController.getInstance().loadQuanIds().contains(1001)));
        for (String miss : StubServer.MISSES) {
            // Only misses on API and static paths fail the test, so a miss on any other path is
            // allowed.
            assertFalse("stand-in 404 " + miss, miss.contains("/api/") || miss.contains("/static/"));
        }
    }

    @Test
    public void loginScreenShowsOnlyTheLoginForm() throws Exception {
        // Built with register false and no signed-in user, the screen must show only the login
        // fields and hide the profile rows.
        UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("register", false)).setup().get();
        assertTrue(a.findViewById(R.id.btn_user_login).isShown());
        assertEquals("输入密码", ((EditText) a.findViewById(R.id.et_user_password)).getHint().toString());
        assertFalse(a.findViewById(R.id.rl_nickname).isShown());
        assertFalse(a.findViewById(R.id.rl_cancel).isShown());
    }

    @Test
    public void smsCodeSignsIn() throws Exception {
        launch();
        UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("register", false)).setup().get();
        assertEquals("手机快捷登录", ((TextView) a.findViewById(R.id.tv_login_type)).getText().toString());
        ((EditText) a.findViewById(R.id.et_user_username)).setText("13800000002");
        a.findViewById(R.id.btn_getCode).performClick();
        ((EditText) a.findViewById(R.id.et_phone_code)).setText(sentCode("smsCodes", "mobile", "13800000002"));
        a.findViewById(R.id.btn_user_login).performClick();
        assertTrue("signed in", waitFor(() -> UserInfoController.getInstance().isLoggedIn()));
        assertEquals(1002, UserInfoController.getInstance().getUserInfo().getUserID());
    }

    @Test
    public void messagesPageListsTheUsersMessages() throws Exception {
        signIn();
        Activity a = openLink("ithome://msg");
        assertShows(a, "科技迷 打赏了你的文章 2.00 元。");
        assertFalse(screenText(a.getWindow().getDecorView()).contains("连续签到可以获得更多金币"));
        // The server's data starts with an unread message, so the dot's query must answer true
        // before the button is pressed.
        assertEquals(Boolean.TRUE, hasUnread());
        // the message's button opens its link and marks it read at the stand-in
        JsonObject message = standInData("messages").get(1).getAsJsonObject();
        JsonElement read = message.get("read");
        try {
            a.findViewById(R.id.ll_button).performClick();
            Boolean unread = true;
            // Marking read goes through the server asynchronously, so the query is repeated up to
            // twenty times until it answers false.
            for (int i = 0; i < 20 && !Boolean.FALSE.equals(unread); i++) {
                unread = hasUnread();
            }
            assertEquals(Boolean.FALSE, unread);
        } finally {
            message.add("read", read);
        }
    }

    /** What the Me tab's message dot asks (MessageRepository.hasUnreadMessages). */
    private static Boolean hasUnread() throws InterruptedException {
        // A one-element array lets the anonymous callback hand back its answer. onError leaves it
        // null, so the wait runs out and null is returned, which then fails the caller's
        // assertEquals.
        Boolean[] unread = new Boolean[1];
        com.jalvanex.ithome.account.MessageRepository.hasUnreadMessages(RuntimeEnvironment.getApplication(), new com.jalvanex.ithome.callbacks.ResultCallback<Boolean, String>() {
            @Override
            public void onSuccess(Boolean b) {
                unread[0] = b;
            }

            @Override
            public void onError(String e) {
                unread[0] = null;
            }
        });
        waitFor(() -> unread[0] != null);
        return unread[0];
    }

    @Test
    public void favouritesListTheSyncedNews() throws Exception {
        signIn();
        Activity a = openLink("ithome://myfavorite");
        assertShows(a, "折叠屏");
    }

    @Test
    public void twoNewsFavouritedWithinASecondAreBothSaved() throws Exception {
        signIn();
        openLink("ithome://myfavorite");
        int had = standInData("favorites").size();
        JsonElement version = user(1001).get("favoritesVersion");
        try {
            // The two change events are posted back to back, so both fall within the same second.
            for (int newsId : new int[]{800101, 800102}) {
                EventBus.getDefault().post(new com.jalvanex.ithome.account.FavoriteManager.FavoriteChangeEvent(RuntimeEnvironment.getApplication(),
                        newsId, "News " + newsId, System.currentTimeMillis(), true, "2026-12-14 10:00:00", "", "", null));
            }
            // The server must end up with exactly two more favourite rows.
            assertTrue("both saved at the stand-in", waitFor(() -> standInData("favorites").size() == had + 2));
        } finally {
            // The added rows are dropped and user 1001's favoritesVersion is put back, so later
            // favourite tests see the original sync state.
            dropAdded("favorites", had);
            user(1001).add("favoritesVersion", version);
        }
    }

    @Test
    public void goldMallOpensTheConfiguredMall() throws Exception {
        // launch runs first because the mall address comes from the remote config the launcher
        // loads.
        launch();
        signIn();
        Activity a = openLink("ithome://coinmall");
        assertFalse(a.isFinishing());
        String url = loadedUrl(a);
        // The checked prefix fixes the mall page and apptheme=0 and is followed by the user hash;
        // the URL is also the message when it fails.
        assertTrue(url, url.startsWith("https://my.appmaker.example/shop/shopindex.aspx?apptheme=0&userhash="));
    }

    @Test
    public void rewardHistoryExpendOpensThePayouts() throws Exception {
        signIn();
        Activity a = openLink("ithome://rewardhistory?tab=expend");
        // tab=expend selects the pager's second page, index 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        assertShows(a, "桌面操作系统十二月累积更新推送");
        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(0, false);
        assertShows(a, "国产 4K 显示器新品上市");
        assertShows(a, "累计收入（元）");
        // The contribute row must open the lite browser.
        touch(a.findViewById(R.id.ll_contribute));
        assertEquals(LiteBrowserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardHistoryOffersRetryWhenItsListFailsToLoad() throws Exception {
        signIn();
        // the income list is asked for while the server can't be reached
        Activity a = openLinkOffline("ithome://rewardhistory", "网络连接失败，请联网后点击屏幕重试");
        View tip = null;
        // The retry view is found among the pager's touchable views as one that holds tv_tip and
        // is on screen, and when several match the last one wins.
        for (View v : a.getWindow().getDecorView().findViewById(R.id.vp).getTouchables()) {
            if (v.findViewById(R.id.tv_tip) != null && v.getGlobalVisibleRect(new android.graphics.Rect())) tip = v;
        }
        assertNotNull("retry shown", tip);
        // Touching the tip retries, and the income row appearing shows that the reload went
        // through.
        touch(tip);
        assertShows(a, "国产 4K 显示器新品上市");
    }

    @Test
    public void incomeRowOpensItsRewardListSheet() throws Exception {
        signIn("13800000001", "reader-pass-1");
        Activity a = open("ithome://rewardhistory");
        // Waiting for the level text makes sure the header has loaded before the rows are
        // searched.
        assertShows(a, "Lv.1");
        View income = row(a, "国产 4K 显示器新品上市");
        // 科技迷 rewarded the reader's adopted contribution (data.json rewards)
        assertTrue(screenText(income), showsText(income, "科技迷") && showsText(income, "+2.00"));
        touch(income.findViewById(R.id.tv_total));
        // The sheet is a dialog, so it counts as open once ShadowDialog has a latest dialog.
        assertTrue("reward list sheet", waitFor(() -> ShadowDialog.getLatestDialog() != null));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        View list = sheet.findViewById(R.id.rcv_reward);
        // The list must be both visible and laid out with a positive height, not merely attached.
        assertTrue("reward list shown", list.isShown() && list.getHeight() > 0);
        assertEquals("取消", ((TextView) sheet.findViewById(R.id.btn_cancel)).getText().toString());
        touch(sheet.findViewById(R.id.btn_cancel));
        assertFalse("cancel closes the sheet", sheet.isShowing());
    }

    @Test
    public void rewardListSheetGlowsInTheNightColour() throws Exception {
        signIn("13800000001", "reader-pass-1");
        // changeTheme with true switches the app to night mode, and the finally switches it back.
        ThemeHelper.getInstance().changeTheme(RuntimeEnvironment.getApplication(), true, false);
        try {
            Activity a = open("ithome://rewardhistory");
            assertShows(a, "Lv.1");
            touch(row(a, "国产 4K 显示器新品上市").findViewById(R.id.tv_total));
            assertTrue("reward list sheet", waitFor(() -> ShadowDialog.getLatestDialog() != null));
            androidx.recyclerview.widget.RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_reward);
            // createEdgeEffect is protected, so it is called through reflection, and the glow it
            // makes for the list must take the night theme's primary colour.
            list.smoothScrollBy(0, 1);
            java.lang.reflect.Method glow = androidx.recyclerview.widget.RecyclerView.EdgeEffectFactory.class.getDeclaredMethod("createEdgeEffect", androidx.recyclerview.widget.RecyclerView.class, int.class);
            glow.setAccessible(true);
            assertEquals(ThemeHelper.getInstance().getColorPrimary(), ((android.widget.EdgeEffect) glow.invoke(list.getEdgeEffectFactory(), list, 0)).getColor());
        } finally {
            ThemeHelper.getInstance().changeTheme(RuntimeEnvironment.getApplication(), false, false);
        }
    }

    @Test
    public void newNicknameShowsInTheNextProfileRead() throws Exception {
        // User 1003's nickname and notifyclear are saved before the rename so that finally can
        // restore them.
        JsonObject quiet = user(1003);
        JsonElement nickname = quiet.get("nickname");
        JsonElement cleared = quiet.get("notifyclear");
        try {
            signIn("quiet@mail.example", "quiet-pass-3");
            UserCenterActivity center = center();
            center.findViewById(R.id.rl_nickname).performClick();
            // The nickname row starts the rename screen, and open builds that screen from the
            // started intent.
            Activity a = open(shadowOf(center).getNextStartedActivity());
            ((EditText) a.findViewById(R.id.et_modifyNickname)).setText("深潜员");
            assertEquals("保存", ((TextView) a.findViewById(R.id.btn_modifyNickname_save)).getText().toString());
            touch(a.findViewById(R.id.btn_modifyNickname_save));
            // The profile screen, still open, must show the new name once the save answers.
            assertTrue(waitFor(() -> "深潜员".equals(((TextView) center.findViewById(R.id.tv_nickname)).getText().toString())));
            signOut();
            // Signing in again reads the profile from the server, so this checks what the server
            // stored, not the local copy.
            signIn("quiet@mail.example", "quiet-pass-3");
            assertEquals("深潜员", UserInfoController.getInstance().getUserInfo().getNickName());
        } finally {
            // signed out first, so that no comment-notice clear for 1003 lands after this
            signOut();
            // the stand-in's 1003 as before: its name, the one rename card unused, and the comment notices as last cleared
            quiet.add("nickname", nickname);
            quiet.remove("renamecards");
            // When notifyclear was absent it is removed, because Gson's add with null would leave
            // a JSON null in its place.
            if (cleared == null) quiet.remove("notifyclear"); else quiet.add("notifyclear", cleared);
        }
    }

    @Test
    public void checkInPageFromTheMeTab() throws Exception {
        signIn();
        Activity a = open(startedBy(com.jalvanex.ithome.ui.fragments.MeFragment::openCheckInPage));
        String url = loadedUrl(a);
        // The page opened from the Me tab must load the sign-in html path.
        assertTrue(url, url.contains("/app/user/signin.html"));
    }

    @Test
    public void contributeSectionCountsThePendingPost() throws Exception {
        signIn();
        Activity a = openLink("ithome://quanlist?id=18");
        // the section lists the reader's post waiting for review, and counts it
        assertShows(a, "建议夜间模式再暗一点");
        // The counter on the pending tab must read 1 for the reader's one post under review.
        assertShows(a, "待审核(1)");
    }

    @Test
    public void contributeSectionLeavesOutADislikedPost() throws Exception {
        signIn();
        // what the row's 不感兴趣 records for the reader's post
        com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper dislikes = com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper.getInstance();
        // Post 3004 is recorded as disliked, and the finally removes its id from the helper's list
        // and rewrites the dislike file from that list.
        dislikes.addDislikePost(3004);
        try {
            Activity a = openLink("ithome://quanlist?id=18");
            View noData = a.findViewById(R.id.ll_quanList_noData);
            View root = a.getWindow().getDecorView();
            // The wait ends on either the empty view or the post, and the next assertion then
            // requires the post to be absent, so a slow load is not mistaken for filtering.
            assertTrue("list loaded", waitFor(() -> noData.isShown() || showsText(root, "建议夜间模式再暗一点")));
            assertFalse("disliked post left out", showsText(root, "建议夜间模式再暗一点"));
        } finally {
            // postIdList holds the ids as strings, hence the removal of "3004".
            java.util.List<String> ids = org.robolectric.util.ReflectionHelpers.getField(dislikes, "postIdList");
            ids.remove("3004");
            HttpUtils.saveStringToFile(new com.google.gson.Gson().toJson(ids), com.jalvanex.ithome.utils.CachePaths.getPostListDislikePath());
        }
    }

    @Test
    public void subscriptionsListEveryKeyword() throws Exception {
        signIn();
        Activity a = open(startedBy(KeywordManageActivity::start));
        // Both subscribed keywords must be listed.
        assertShows(a, "折叠屏");
        assertShows(a, "键盘");
    }

    /** The signed-in user's profile screen. */
    private static UserCenterActivity center() {
        return Robolectric.buildActivity(UserCenterActivity.class, new Intent()).setup().get();
    }

    /** Touches a row's more button and returns the view of the menu it opens. */
    private static View menu(View more, int id) throws Exception {
        // The row's more button opens its menu as a dialog, so the latest dialog holds the view
        // asked for.
        touch(more);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void subscriptionMenusTurnPushOffAndOn() throws Exception {
        signIn();
        Activity a = open(startedBy(KeywordManageActivity::start));
        View keyword = row(a, "折叠屏").findViewById(R.id.ib_more);
        // The first follow and the first keyword in the server's data are the rows touched, and
        // the keyword's push value is saved.
        JsonObject follow = standInData("itFollows").get(0).getAsJsonObject();
        JsonObject subscription = standInData("keywords").get(0).getAsJsonObject();
        JsonElement push = subscription.get("push");
        try {
            touch(menu(keyword, R.id.rl_more_push));
            toast("已关闭推送");
            // After push is turned off, the menu opened again must offer to turn it back on.
            assertEquals("开启推送", ((TextView) menu(keyword, R.id.tv_more_push)).getText().toString());
            // the followed IT account's row opens the same menu
            ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1, false);
            touch(menu(row(a, "数码观察").findViewById(R.id.ib_more), R.id.rl_more_push));
            // The follow entry gains a push field that must become true.
            assertTrue("IT account push on", waitFor(() -> follow.has("push") && follow.get("push").getAsBoolean()));
        } finally {
            // The keyword's push value is restored and the follow's added push field removed.
            subscription.add("push", push);
            follow.remove("push");
        }
    }

    @Test
    public void favouritesStillWorkAfterARotation() throws Exception {
        signIn();
        ActivityController<MyFavoriteActivity> page = Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        // recreate rebuilds the activity as a rotation would, and idling runs the new instance's
        // queued work before page.get returns it.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MyFavoriteActivity favo = page.get();
        touch(withText(favo.getWindow().getDecorView(), "热门收藏"));
        assertTrue("hot favourites listed", waitFor(() -> textView(favo.getWindow().getDecorView(), "取消收藏(") != null));
    }

    @Test
    public void favouritesBarAndCalendarEventsShowAtNight() throws Exception {
        signIn("13800000001", "reader-pass-1");
        ThemeHelper.getInstance().changeTheme(RuntimeEnvironment.getApplication(), true, false);
        // The second event's RealTime is saved and later replaced with a date a week ahead.
        JsonObject event = standInData("events").get(1).getAsJsonObject();
        JsonElement at = event.get("RealTime");
        try {
            Activity favo = open(new Intent(RuntimeEnvironment.getApplication(), MyFavoriteActivity.class));
            // The bar's colour must equal the night primary colour, and the pager below it the
            // grey window colour.
            assertEquals("bar dark under its white tabs", ThemeHelper.getInstance().getColorPrimary(),
                    ((android.graphics.drawable.ColorDrawable) favo.findViewById(R.id.appBar_myFavo).getBackground()).getColor());
            assertEquals("pages dark below the rows", ThemeHelper.getInstance().getWindowBackgroundGreyColor(), ((android.graphics.drawable.ColorDrawable) favo.findViewById(R.id.vp_myFavo).getBackground()).getColor());
            touch(withText(favo.getWindow().getDecorView(), "热门收藏"));
            assertTrue("hot favourites listed", waitFor(() -> textView(favo.getWindow().getDecorView(), "取消收藏(") != null));
            // the stand-in's second event, 开发者大会, a week ahead: its reminder can be set on any day
            String day = java.time.LocalDate.now(java.time.ZoneOffset.ofHours(8)).plusDays(7).toString();
            // RealTime is rewritten to that day at 09:30.
            event.addProperty("RealTime", day + "T09:30:00");
            Activity calendar = open("ithome://calendar?date=" + day + "&tab=events");
            assertShows(calendar, "开发者大会");
            java.util.ArrayList<View> rows = new java.util.ArrayList<>();
            calendar.getWindow().getDecorView().findViewsWithText(rows, "开发者大会", View.FIND_VIEWS_WITH_TEXT);
            assertTrue("event row drawn", rows.get(0).getGlobalVisibleRect(new android.graphics.Rect()));
            // The add-to-system button is found through the parent of the title's parent, the row
            // that holds it.
            touch(((View) rows.get(0).getParent().getParent()).findViewById(R.id.btv_addToSystem));
            assertTrue("remind picker", waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        } finally {
            event.add("RealTime", at);
            ThemeHelper.getInstance().changeTheme(RuntimeEnvironment.getApplication(), false, false);
        }
    }

    @Test
    public void messagesAndUserPageTakeTheNightColours() throws Exception {
        signIn();
        ThemeHelper.getInstance().changeTheme(RuntimeEnvironment.getApplication(), true, false);
        try {
            Activity messages = openLink("ithome://msg");
            assertShows(messages, "收到打赏");
            View page = messages.findViewById(R.id.rl_content);
            int[] at = new int[2];
            page.getLocationInWindow(at);
            // The page's bottom edge in window coordinates must equal the root view's height,
            // which means it reaches the bottom of the screen.
            assertEquals("dark page down to the screen's bottom", page.getRootView().getHeight(), at[1] + page.getHeight());
            assertEquals(ThemeHelper.getInstance().getWindowBackgroundGreyColor(), ((android.graphics.drawable.ColorDrawable) page.getBackground()).getColor());
            View accounts = open(new Intent(RuntimeEnvironment.getApplication(), SwitchAccountActivity.class)).findViewById(R.id.rl_content);
            // The LIGHT_STATUS_BAR bit must be clear, which gives light icons on the dark bar.
            assertEquals("light status-bar icons on the dark bar", 0, accounts.getRootView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            assertEquals("accounts page painted dark", ThemeHelper.getInstance().getWindowBackgroundGreyColor(), ((android.graphics.drawable.ColorDrawable) accounts.getBackground()).getColor());
            // The popup theme of the contribution screen's toolbar must be the night popup style.
            assertEquals("我的投稿's menu drawn dark", R.style.popupMenuStyle_night, ((androidx.appcompat.widget.Toolbar) open(new Intent(RuntimeEnvironment.getApplication(), ContributeGlanceActivity.class)).findViewById(R.id.toolbar_myFavo)).getPopupTheme());
            Activity user = openLink("ithome://userpage?id=1001");
            assertShows(user, "ID：1001");
            assertEquals(ThemeHelper.getInstance().getWindowBackgroundColor(), ((android.graphics.drawable.ColorDrawable) user.findViewById(R.id.appbar).getBackground()).getColor());
            // The nickname must use the theme's core text colour for this activity.
            assertEquals(ThemeHelper.getInstance().getCoreTextColor(user), ((TextView) user.findViewById(R.id.tv_nickname)).getCurrentTextColor());
        } finally {
            ThemeHelper.getInstance().changeTheme(RuntimeEnvironment.getApplication(), false, false);
        }
    }

    @Test
    public void myPostsRowOpensItsPostAndAdoptedContributionItsReview() throws Exception {
        signIn();
        try {
            // createIntent with 0 opens the first tab.
            Activity posts = open(QuanManageActivity.createIntent(RuntimeEnvironment.getApplication(), 0));
            // The tabs' top must be at or below the toolbar's bottom, so the two do not overlap.
            assertTrue("tabs below the toolbar", posts.findViewById(R.id.tabLayout_QuanManage).getTop() >= posts.findViewById(R.id.toolbar_QuanManage).getBottom());
            touch(row(posts, "建议夜间模式再暗一点").findViewById(R.id.tv_content));
            assertEquals(QuanPostActivity.class.getName(), shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
            Activity adopted = Robolectric.buildActivity(ContributeAdoptedListActivity.class).setup().get();
            touch(row(adopted, "国产 4K 显示器新品上市").findViewById(R.id.btn_view));
            assertEquals(ContributeReviewActivity.class.getName(), shadowOf(adopted).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The finally removes the replynotifyclear field from user 1001, so later tests see
            // the user without it.
            user(1001).remove("replynotifyclear");
        }
    }

    @Test
    public void medalPageOpensContributionOverviewWhoseCountsOpenTheirList() throws Exception {
        signIn();
        // MedalActivity is given an empty "list" string-array extra.
        Activity medal = open(new Intent(RuntimeEnvironment.getApplication(), MedalActivity.class).putStringArrayListExtra("list", new java.util.ArrayList<>()));
        touch(medal.findViewById(R.id.btn_myTougao));
        Activity glance = open(shadowOf(medal).getNextStartedActivity());
        // the reader's contributions (data.json): one adopted normal original, one in check
        TextView adopted = glance.findViewById(R.id.tv_adopted_normal);
        TextView inCheck = glance.findViewById(R.id.tv_contribution_count_incheck);
        // The counts come from the server, so the wait lasts until both read "1".
        assertTrue(waitFor(() -> "1".contentEquals(adopted.getText()) && "1".contentEquals(inCheck.getText())));
        assertShows(glance, "普通原创");
        touch(glance.findViewById(R.id.ll_check_normal));
        Intent list = shadowOf(glance).getNextStartedActivity();
        // The normal-original count row must pass ORIGINAL_NORMAL as the "cat" extra.
        assertEquals(ContributeAdoptedListActivity.ContributeCategory.ORIGINAL_NORMAL, list.getSerializableExtra("cat"));
        Activity adoptedList = open(list);
        assertEquals("审核人：值班编辑", ((TextView) row(adoptedList, "审核耗时：13小时30分").findViewById(R.id.tv_post_editor)).getText().toString());
    }

    @Test
    public void myCommentsRowOpensItsArticle() throws Exception {
        signIn();
        Activity a = open(CommentManageActivity.createIntent(RuntimeEnvironment.getApplication(), 0));
        assertTrue("tabs below the toolbar", a.findViewById(R.id.tabLayout_commentManage).getTop() >= a.findViewById(R.id.toolbar_commentManage).getBottom());
        touch(row(a, "更新后开始菜单确实流畅了").findViewById(R.id.tv_commentManage_my_title));
        assertEquals(NewsInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCommentsPageRebuildsItsView() throws Exception {
        signIn();
        CommentManageActivity a = open(CommentManageActivity.createIntent(RuntimeEnvironment.getApplication(), 0));
        androidx.fragment.app.FragmentManager pages = a.getSupportFragmentManager();
        // The page whose "type" argument is 0 is the first tab, and getArguments is assumed
        // non-null for every fragment listed.
        androidx.fragment.app.Fragment first = pages.getFragments().stream().filter(f -> f.getArguments().getInt("type") == 0).findFirst().get();
        // as a pager or back stack drops a kept page's view and builds it again
        pages.beginTransaction().detach(first).commitNow();
        pages.beginTransaction().attach(first).commitNow();
        assertTrue("page rebuilt", first.getView() != null && first.getView().isAttachedToWindow());
    }

    @Test
    public void thirdPartyBindingShowsTheBoundAccount() throws Exception {
        signIn();
        Activity a = openLink("ithome://accountbind");
        // the reader bound WeChat only (openplatBinds)
        assertTrue(waitFor(() -> ((com.jalvanex.ithome.views.CustomSwitch) a.findViewById(R.id.switch_wechat)).isChecked()));
        assertFalse(((com.jalvanex.ithome.views.CustomSwitch) a.findViewById(R.id.switch_qq)).isChecked());
        assertShows(a, "微信");
    }

    /** Taps the row of the switch-account list that shows the text. */
    private static void tapRow(Activity a, String text) throws InterruptedException {
        assertShows(a, text);
        // The first RecyclerView under the decor view is taken as the account list.
        androidx.recyclerview.widget.RecyclerView rv = find(a.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Every row that holds the text is clicked, not just the first.
            if (screenText(rv.getChildAt(i)).contains(text)) rv.getChildAt(i).performClick();
        }
    }

    @Test
    public void switchingToASavedAccount() throws Exception {
        signIn();
        UserCenterActivity center = center();
        center.findViewById(R.id.rl_switch_account).performClick();
        Intent switchScreen = shadowOf(center).getNextStartedActivity();
        // add techfan's account from the switch screen, with its password
        Activity list = open(switchScreen);
        // at rest its menu offers 编辑 alone
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.toolbar_base)).getMenu();
        // Each menu item must be visible exactly when it is action_edit, and its title is the
        // assertion message.
        for (int i = 0; i < menu.size(); i++) assertEquals(menu.getItem(i).getTitle().toString(), menu.getItem(i).getItemId() == R.id.action_edit, menu.getItem(i).isVisible());
        tapRow(list, "新账号");
        Activity add = open(shadowOf(list).getNextStartedActivity());
        add.findViewById(R.id.btn_switch_login_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.et_user_username)).setText("13800000002");
        ((EditText) add.findViewById(R.id.et_user_password)).setText("techfan-pass-2");
        add.findViewById(R.id.btn_user_login).performClick();
        // The added login must make user 1002 current.
        assertTrue("added", waitFor(() -> UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().getUserID() == 1002));
        // Waits for sLoginBlocked to clear before the next sign-in starts.
        waitFor(() -> !UserInfoController.sLoginBlocked);
        // both are saved: switch back to the reader
        tapRow(open(switchScreen), "138****0001");
        assertTrue("switched", waitFor(() -> UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().getUserID() == 1001));
        waitFor(() -> !UserInfoController.sLoginBlocked);
        // a third saved account; 编辑, tick techfan, 删除 → 确定: the rows left show no tick box
        EventBus.getDefault().post(new UserInfoController.LoginEvent(RuntimeEnvironment.getApplication(), "13800000003", "quiet-pass-3", false)
                .setOldAccount(com.jalvanex.ithome.helpers.AccountSwitchHelper.getInstance().getLocalAccountList(1001).get(0).getGroupId()));
        assertTrue("added", waitFor(() -> UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().getUserID() == 1003));
        waitFor(() -> !UserInfoController.sLoginBlocked);
        Activity edit = open(switchScreen);
        overflow(edit, "编辑");
        // The second user's tick box is ticked before the delete.
        touch(row(edit, "138****0002").findViewById(R.id.cb_del));
        overflow(edit, "删除");
        touch(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // After the delete, the remaining rows must leave edit mode, so the reader's tick box is
        // hidden.
        assertFalse("tick box left on the reader's row", row(edit, "138****0001").findViewById(R.id.cb_del).isShown());
    }

    /** Touches the toolbar's overflow button, then the item with the title in the menu it drops. */
    private static void overflow(Activity a, String title) throws Exception {
        java.util.ArrayList<View> more = new java.util.ArrayList<>();
        // The overflow button is found by its content description, the AppCompat overflow string.
        a.getWindow().getDecorView().findViewsWithText(more, a.getString(androidx.appcompat.R.string.abc_action_menu_overflow_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        touch(more.get(0));
        // The dropped menu is the application's latest popup window, and the item is touched by
        // its title.
        touch(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView(), title));
    }

    /** Changes the signed-in user's password on the page the sign-in screen's password row opens. */
    private static void changePassword(String oldPassword, String newPassword) throws Exception {
        UserCenterActivity center = center();
        center.findViewById(R.id.rl_password).performClick();
        Activity a = open(shadowOf(center).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.et_modifyPassword_old)).setText(oldPassword);
        ((EditText) a.findViewById(R.id.et_modifyPassword_new)).setText(newPassword);
        ((EditText) a.findViewById(R.id.et_modifyPassword_new_again)).setText(newPassword);
        assertEquals("输入原密码", ((EditText) a.findViewById(R.id.et_modifyPassword_old)).getHint().toString());
        touch(a.findViewById(R.id.btn_modifyPassword_modify));
        // The screen finishing means that the password was saved, and the latest toast is the
        // failure message.
        assertTrue("saved " + ShadowToast.getTextOfLatestToast(), waitFor(a::isFinishing));
    }

    @Test
    public void newPasswordSignsInAndTheOldIsRefused() throws Exception {
        signIn("quiet@mail.example", "quiet-pass-3");
        changePassword("quiet-pass-3", "quiet-pass-new");
        signOut();
        // The old password is tried through a posted LoginEvent, and after a short sleep the test
        // waits for sLoginBlocked to clear before checking the result.
        EventBus.getDefault().post(new UserInfoController.LoginEvent(RuntimeEnvironment.getApplication(), "quiet@mail.example", "quiet-pass-3", false));
        Thread.sleep(300);
        waitFor(() -> !UserInfoController.sLoginBlocked);
        assertFalse("old password refused", UserInfoController.getInstance().isLoggedIn());
        signIn("quiet@mail.example", "quiet-pass-new");
        // The password is changed back so that later tests can sign in with the original.
        changePassword("quiet-pass-new", "quiet-pass-3");
    }

    @Test
    public void newMobileIsBoundWithItsSmsCode() throws Exception {
        launch();
        signIn("quiet@mail.example", "quiet-pass-3");
        UserCenterActivity center = center();
        center.findViewById(R.id.rl_mobile).performClick();
        Activity a = open(shadowOf(center).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.et_bindMobileEmail)).setText("13900000009");
        a.findViewById(R.id.btn_bindMobileEmail_getCode).performClick();
        ((EditText) a.findViewById(R.id.et_bindMobileEmail_code)).setText(sentCode("smsCodes", "mobile", "86-13900000009"));
        // User 1003's mobile is saved before the save is pressed and restored in finally.
        JsonElement mobile = user(1003).get("mobile");
        try {
            a.findViewById(R.id.btn_bindMobileEmail_save).performClick();
            toast("绑定成功");
            signOut();
            // the account now signs in with its new mobile
            signIn("13900000009", "quiet-pass-3");
            assertEquals(1003, UserInfoController.getInstance().getUserInfo().getUserID());
        } finally {
            user(1003).add("mobile", mobile);
        }
    }

    @Test
    public void userManagerPageFromItsLink() throws Exception {
        signIn();
        Activity a = open(startedBy(host -> com.jalvanex.ithome.helpers.UriJumpHelper.handleJump(host, Uri.parse("ithome://usermanager?userid=1003"))));
        String url = loadedUrl(a);
        assertTrue(url, url.contains("/app/usermanager/index.html"));
    }

    @Test
    public void newEmailIsBoundWithItsCode() throws Exception {
        signIn("13800000002", "techfan-pass-2");
        UserCenterActivity center = center();
        center.findViewById(R.id.rl_email).performClick();
        Activity a = open(shadowOf(center).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.et_bindMobileEmail)).setText("fan@mail.example");
        a.findViewById(R.id.btn_bindMobileEmail_getCode).performClick();
        // Email codes are read from mailCodes by their email field.
        String code = sentCode("mailCodes", "email", "fan@mail.example");
        ((EditText) a.findViewById(R.id.et_bindMobileEmail_code)).setText(code);
        JsonElement email = user(1002).get("email");
        try {
            a.findViewById(R.id.btn_bindMobileEmail_save).performClick();
            assertTrue("bound " + ShadowToast.getTextOfLatestToast(), waitFor(a::isFinishing));
            signOut();
            signIn("fan@mail.example", "techfan-pass-2");
            assertEquals(1002, UserInfoController.getInstance().getUserInfo().getUserID());
        } finally {
            user(1002).add("email", email);
        }
    }

    /** The code that the stand-in sent (its data "smsCodes" or "mailCodes") to the address. */
    private static String sentCode(String codes, String field, String to) throws InterruptedException {
        String[] code = new String[1];
        // Every recorded code is scanned on each poll, and the last matching entry in array order
        // wins.
        assertTrue("code sent " + StubServer.MISSES, waitFor(() -> {
            for (JsonElement c : standInData(codes)) {
                if (c.getAsJsonObject().get(field).getAsString().endsWith(to)) code[0] = c.getAsJsonObject().get("code").getAsString();
            }
            return code[0] != null;
        }));
        return code[0];
    }

    @Test
    public void cancelledAccountNoLongerSignsIn() throws Exception {
        launch();
        signIn("13800000004", "editor-pass-4");
        UserCenterActivity center = center();
        center.findViewById(R.id.rl_cancel).performClick();
        Activity a = open(shadowOf(center).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.et_password)).setText("editor-pass-4");
        a.findViewById(R.id.btn_getCode).performClick();
        ((EditText) a.findViewById(R.id.et_code)).setText(sentCode("smsCodes", "mobile", "13800000004"));
        // User 1004's object is kept, because the cancellation is expected to remove it from
        // "users".
        JsonObject editor = user(1004);
        try {
            a.findViewById(R.id.btn_submit).performClick();
            androidx.appcompat.app.AlertDialog warning = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            // The warning is confirmed three times, each time after 6 seconds of main-looper time
            // have run.
            for (int step = 0; step < 3; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
            assertTrue("cancelled " + ShadowToast.getTextOfLatestToast(), waitFor(a::isFinishing));
            EventBus.getDefault().post(new UserInfoController.LoginEvent(RuntimeEnvironment.getApplication(), "13800000004", "editor-pass-4", false));
            Thread.sleep(300);
            waitFor(() -> !UserInfoController.sLoginBlocked);
            // Logging in again with the cancelled account must fail.
            assertFalse("removed", UserInfoController.getInstance().isLoggedIn());
        } finally {
            // contains compares by equality, so the user is added back only when it was removed.
            if (!standInData("users").contains(editor)) standInData("users").add(editor);
        }
    }

    @Test
    public void forgottenPasswordOpensItsPage() throws Exception {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("register", false)).setup().get();
        touch(center.findViewById(R.id.tv_user_forgetPassword));
        String url = loadedUrl(open(shadowOf(center).getNextStartedActivity()));
        assertTrue(url, url.contains("page=forgetpsw"));
    }

    @Test
    public void forgottenPasswordPageReportsTheNewPasswordFromTheAccountSiteOnly() throws Exception {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("register", false)).setup().get();
        touch(center.findViewById(R.id.tv_user_forgetPassword));
        Activity page = open(shadowOf(center).getNextStartedActivity());
        String url = loadedUrl(page);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The bridge object is the JS interface registered under __jalvanexLoginBridge, and
        // ForgetPwdOK is invoked on it by reflection as a page's script would.
        Object bridge = shadowOf(web).getJavascriptInterface("__jalvanexLoginBridge");
        java.lang.reflect.Method done = bridge.getClass().getMethod("ForgetPwdOK", String.class, String.class);
        // a page off the account site, reached by a link, gets no say
        web.loadUrl("https://www.example.org/");
        done.invoke(bridge, "13800000001", "reader-pass-1");
        idle();
        assertFalse(page.isFinishing());
        web.loadUrl(url);
        // The same call from the forgotten-password page itself must finish the screen.
        done.invoke(bridge, "13800000001", "reader-pass-1");
        assertTrue(waitFor(page::isFinishing));
        // The result's "reginfo" array carries the new password at index 1.
        assertEquals("reader-pass-1", shadowOf(page).getResultIntent().getStringArrayExtra("reginfo")[1]);
    }

    @Test
    public void genderChangeToAChineseValueIsSaved() throws Exception {
        signIn("quiet@mail.example", "quiet-pass-3");
        UserCenterActivity center = center();
        touch(center.findViewById(R.id.rl_more));
        Activity more = open(shadowOf(center).getNextStartedActivity());
        touch(more.findViewById(R.id.rl_gender));
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        JsonElement sex = user(1003).get("sex");
        try {
            // The second choice in the gender list is picked, and it must read back as the
            // expected value after signing in again.
            touch(choices.getChildAt(1));
            toast("修改成功！");
            signOut();
            signIn("quiet@mail.example", "quiet-pass-3");
            assertEquals("女", UserInfoController.getInstance().getUserInfo().getSex());
        } finally {
            user(1003).add("sex", sex);
        }
    }

    @Test
    public void hidingTheCityIsKeptByTheServer() throws Exception {
        signIn("13800000002", "techfan-pass-2");
        UserCenterActivity center = center();
        // The switch state is read before the touch, and the stored nocity flag must then equal
        // it, because the touch toggles it.
        boolean shown = ((com.jalvanex.ithome.views.CustomSwitch) center.findViewById(R.id.switch_showCity)).isChecked();
        try {
            touch(center.findViewById(R.id.rl_showCity));
            // A fixed 500 ms gives the request time to reach the server before signing out.
            Thread.sleep(500);
            signOut();
            signIn("13800000002", "techfan-pass-2");
            assertEquals(shown, UserInfoController.getInstance().getUserInfo().isNocity());
        } finally {
            user(1002).remove("nocity");
        }
    }

    @Test
    public void walletFromTheMeTab() throws Exception {
        launch();
        // The Me tab is opened before signing in, so it must pick up the sign-in while already
        // showing.
        Activity me = openLink("ithome://index?tab=me");
        signIn();
        touch(me.findViewById(R.id.ll_me_myWallet));
        // The wallet is started through the application context, so the started intent is read
        // from the application's shadow.
        String url = loadedUrl(open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        assertTrue(url, url.contains("/usercenter/h5/wallet.htm"));
    }

    /** The view of a shown list row that holds the text. */
    private static View row(Activity a, String text) throws InterruptedException {
        assertShows(a, text);
        View found = row(a.getWindow().getDecorView(), text);
        assertNotNull("row " + text, found);
        return found;
    }

    private static View row(View v, String text) {
        // Views that are not visible are skipped. Inside a RecyclerView only its direct children
        // are checked, and one whose text holds the string is returned; other groups are searched
        // recursively, first match first.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (screenText(((ViewGroup) v).getChildAt(i)).contains(text)) return ((ViewGroup) v).getChildAt(i);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void keywordFoundBySearchIsSubscribedWithPush() throws Exception {
        signIn("quiet@mail.example", "quiet-pass-3");
        Activity manage = open(startedBy(KeywordManageActivity::start));
        touch(manage.findViewById(R.id.cv_add_follow));
        Activity search = open(shadowOf(manage).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_search)).setText("折叠");
        touch(search.findViewById(R.id.fl_search));
        // The keyword count is taken before subscribing so that the finally can drop what the test
        // added.
        int had = standInData("keywords").size();
        try {
            touch(row(search, "折叠屏").findViewById(R.id.card_subscribe));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
            touch(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            assertTrue("subscribed with push", waitFor(() -> {
                for (JsonElement k : standInData("keywords")) {
                    JsonObject o = k.getAsJsonObject();
                    // The subscription must be stored for user 1003 with push as the number 1.
                    if (o.get("userid").getAsInt() == 1003 && o.get("keyword").getAsString().equals("折叠屏") && o.get("push").getAsInt() == 1) return true;
                }
                return false;
            }));
        } finally {
            dropAdded("keywords", had);
        }
    }

    @Test
    public void liftingABlockRemovesTheUser() throws Exception {
        signIn();
        Activity a = open(startedBy(RejectedUsersActivity::start));
        // The first block is kept so that it can be put back if lifting it removed it.
        JsonObject block = standInData("blocks").get(0).getAsJsonObject();
        try {
            touch(row(a, "潜水员").findViewById(R.id.tv_cancel));
            toast("删除成功");
            assertTrue("row gone", waitFor(() -> !showsText(a.getWindow().getDecorView(), "潜水员")));
            for (JsonElement b : standInData("blocks")) {
                // No block of user 1003 by user 1001 may remain.
                assertFalse(b.getAsJsonObject().get("blockedid").getAsInt() == 1003 && b.getAsJsonObject().get("userid").getAsInt() == 1001);
            }
        } finally {
            if (!standInData("blocks").contains(block)) standInData("blocks").add(block);
        }
    }

    @Test
    public void contributeEntryReachesTheContributionForm() throws Exception {
        signIn();
        Activity rule = open(startedBy(host -> com.jalvanex.ithome.helpers.UriJumpHelper.handleJump(host, "https://dyn.newsportal.example/tougao/")));
        String url = loadedUrl(rule);
        // The loaded rule page is expected on a different host from the link passed in.
        assertTrue(url, url.startsWith("https://dyn.newsapp.example/tougao/"));
        touch(withText(rule.getWindow().getDecorView(), "同意"));
        Activity contribute = open(shadowOf(rule).getNextStartedActivity());
        Intent form = shadowOf(contribute).getNextStartedActivity();
        assertEquals(QuanNewPostActivity.class.getName(), form.getComponent().getClassName());
        // The form's extras are compared as strings with those buildQuanIntent gives for section
        // "18".
        assertEquals(QuanNewPostActivity.buildQuanIntent(rule, "18").getExtras().toString(), form.getExtras().toString());
        // The contribute screen only forwards to the form and finishes.
        assertTrue(contribute.isFinishing());
    }

    @Test
    public void ownUserPageShowsPrestigeAndOpensTheAccountScreen() throws Exception {
        signIn();
        Activity page = openLink("ithome://userpage?id=1001");
        assertShows(page, "声望 12");
        touch(page.findViewById(R.id.btv_edit_info));
        assertEquals(UserCenterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postsTabShowsTheUsersPostsWithOneJustFiled() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity a = openLink("ithome://newpost?id=22");
        WebView editor = a.findViewById(R.id.editor);
        // The editor page's bridge is played by hand: the init call, then the editor-ready message
        // with its height and presets.
        jsCall(editor, "_dsb.dsinit", "null", null);
        jsCall(editor, "sendMessage", "{\"name\":\"_editor_ready\",\"data\":{\"height\":100,\"hideButton\":[],\"colorsPreset\":[]}}", null);
        // the title shows once the section's categories are in, whose arrival also calls the editor page
        assertTrue(waitFor(() -> a.findViewById(R.id.et_newPost_title).isShown()));
        ((TextView) a.findViewById(R.id.et_newPost_title)).setText("小机箱散热求助");
        // A content-changed message stands for typing in the editor and starts the draft timer.
        jsCall(editor, "sendMessage", "{\"name\":\"_editor_content_changed\",\"data\":{\"html\":\"<p>温度偏高。</p>\"}}", null);
        // 800 ms after an edit the draft is saved and 草稿箱 joins the toolbar, taking over 发送's button view
        assertTrue("draft saved", waitFor(() -> withText(a.getWindow().getDecorView(), "草稿箱") != null));
        int had = standInData("posts").size();
        // Send is touched once the draft is saved.
        touch(a.findViewById(R.id.action_send));
        try {
            // the app asks the editor page to presubmit; the page answers with its html
            answerPresubmit(editor, "<p>温度偏高。</p>");
            assertTrue("sent", waitFor(a::isFinishing));
            Activity page = openLink("ithome://userpage?id=1001&tab=post");
            assertShows(page, "小机箱散热求助");
            assertShows(page, "建议夜间模式再暗一点");
        } finally {
            dropAdded("posts", had);
        }
    }

    @Test
    public void committeePageOpensForANewsModerator() throws Exception {
        launch();
        signIn("13800000002", "techfan-pass-2");
        // User 1002's isN flag must be set for the committee page to open.
        assertTrue(UserInfoController.getInstance().getUserInfo().isN());
        Activity a = openLink("ithome://committee");
        String url = loadedUrl(a);
        assertTrue(url, url.contains("committee"));
    }

    @Test
    public void alipayAccountIsBound() throws Exception {
        signIn("13800000002", "techfan-pass-2");
        UserCenterActivity center = center();
        touch(center.findViewById(R.id.rl_more));
        Activity more = open(shadowOf(center).getNextStartedActivity());
        touch(more.findViewById(R.id.rl_alipay));
        Activity bind = open(shadowOf(more).getNextStartedActivity());
        ((EditText) bind.findViewById(R.id.et_bindAlipay_new)).setText("fan@pay.example");
        ((EditText) bind.findViewById(R.id.et_bindAlipay_new_again)).setText("fan@pay.example");
        ((EditText) bind.findViewById(R.id.et_bindAlipay_password)).setText("techfan-pass-2");
        ((EditText) bind.findViewById(R.id.et_bindAlipay_name)).setText("科技迷");
        try {
            touch(bind.findViewById(R.id.btn_bindAlipay_save));
            // The more screen's alipay row must show the new account once the save answers.
            assertTrue(waitFor(() -> "fan@pay.example".contentEquals(((TextView) more.findViewById(R.id.tv_alipay)).getText())));
            signOut();
            signIn("13800000002", "techfan-pass-2");
            assertEquals("科技迷", UserInfoController.getInstance().getUserInfo().getAlipayName());
        } finally {
            // Both fields that the binding adds to user 1002 are removed.
            user(1002).remove("alipay");
            user(1002).remove("alipayname");
        }
    }

    @Test
    public void thirdPartyAccountIsUnbound() throws Exception {
        signIn("13800000002", "techfan-pass-2");
        Activity a = openLink("ithome://accountbind");
        com.jalvanex.ithome.views.CustomSwitch qq = a.findViewById(R.id.switch_qq);
        assertTrue(waitFor(qq::isChecked));
        // The qq value of the second openplatBinds entry is saved and put back after the unbind.
        JsonObject bind = standInData("openplatBinds").get(1).getAsJsonObject();
        JsonElement bound = bind.get("qq");
        try {
            touch(qq);
            toast("解绑成功");
            // The switch must end up off and enabled again once the call answers.
            assertTrue(waitFor(() -> !qq.isChecked() && qq.isEnabled()));
        } finally {
            bind.add("qq", bound);
        }
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploaded() throws Exception {
        signIn("quiet@mail.example", "quiet-pass-3");
        UserCenterActivity center = center();
        touch(center.findViewById(R.id.btn_modify_avatar));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.ll_content));
        java.io.File photo = new java.io.File(center.getFilesDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery pick is answered with a file Uri to a 40 by 40 PNG, after which the app must
        // start a crop with a content Uri.
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(center).getNextStartedActivity();
        assertEquals("content", crop.getData().getScheme());
        try {
            // An OK crop result with an empty intent sets off the upload.
            shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent());
            // the stand-in now serves the uploaded PNG as the user's avatar
            String avatar = com.jalvanex.ithome.utils.CommonUtils.getAvatarUrl(1003, center);
            boolean png = false;
            // Up to 40 polls of 100 ms each idle the looper and fetch the avatar URL until the
            // body, read as a string, starts with the expected prefix.
            for (int i = 0; i < 40 && !png; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                png = HttpUtils.fetchString(avatar).startsWith("\uFFFDPNG");
            }
            assertTrue("uploaded " + avatar, png);
        } finally {
            user(1003).remove("avatar");
        }
    }

    @Test
    public void correctedDeviceNameIsWhatTheServerNamesTheModel() throws Exception {
        signIn();
        UserCenterActivity center = center();
        touch(center.findViewById(R.id.btn_modify_device_name));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_modifyDev_newName)).setText("晨读者的测试机");
        try {
            touch(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            // the account screen asks for its device name each time it shows the account
            TextView named = center.findViewById(R.id.tv_deviceName);
            // A GetDeviceNameEvent is posted on each poll, because the screen reads the name only
            // when it asks for it.
            assertTrue(named.getText().toString(), waitFor(() -> {
                EventBus.getDefault().post(new UserInfoController.GetDeviceNameEvent(center.getApplicationContext()));
                return named.getText().toString().contains("晨读者的测试机");
            }));
        } finally {
            // The "robolectric" entry that the rename added under deviceNames is removed.
            standIn().getAsJsonObject("deviceNames").remove("robolectric");
        }
    }

    @Test
    public void syncedFavouriteIsDeletedInEditMode() throws Exception {
        signIn("13800000002", "techfan-pass-2");
        Activity a = openLink("ithome://myfavorite");
        row(a, "折叠屏");
        touch(withText(a.getWindow().getDecorView(), "编辑"));
        touch(row(a, "折叠屏").findViewById(R.id.cb_myFavo_del));
        touch(a.findViewById(R.id.btn_delete));
        // A deep copy of all favourites and user 1002's favoritesVersion are taken before
        // confirming; the finally empties the array, adds the copy back and restores the version.
        com.google.gson.JsonArray favorites = standInData("favorites").deepCopy();
        JsonElement version = user(1002).get("favoritesVersion");
        try {
            touch(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            toast("删除成功");
        } finally {
            // A count of 0 makes dropAdded remove every favourite row before the copy is added
            // back.
            dropAdded("favorites", 0);
            standInData("favorites").addAll(favorites);
            user(1002).add("favoritesVersion", version);
        }
    }
}
