/*
 * Opens MainActivity through launcher and checks the Me tab rows, the news tab's more overlay and
 * the search layer by the text a user sees. Each test polls with waitFor until the expected text
 * or view is present, because the screen fills in its content asynchronously. It then asserts with
 * containsAll, so extra entries or a different order still pass. The StubServer runs for the whole
 * class.
 */
package com.jalvanex.ithome.ui;

import android.view.View;

import com.jalvanex.ithome.R;
import com.jalvanex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static com.jalvanex.ithome.ui.SignOutAndSettle.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's entries a person picks by name: the Me tab's rows, the news tab's more overlay and the
 * search layer, with the server stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLabelsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void meTabRowsAreLabelled() throws Exception {
        ActivityController<MainActivity> main = launcher();
        // Delivers a deep link to the running activity through onNewIntent, which switches it to
        // the Me tab without building a second activity.
        main.newIntent(linkIntent("ithome://index?tab=me"));
        View root = main.get().getWindow().getDecorView();
        waitFor(() -> texts(root).contains("我的消息"));
        List<String> shown = texts(root);
        // The failure message lists every text found, which shows which label is missing or
        // renamed.
        assertTrue("Me tab shows " + shown, shown.containsAll(Arrays.asList("我的钱包", "我的消息", "我的收藏", "设置", "关于")));
    }

    @Test
    public void moreOverlayEntriesAreLabelled() throws Exception {
        MainActivity activity = launcher().get();
        idle();
        // Called directly on the activity, so the test covers the overlay's contents but not the
        // control that opens it.
        activity.toggleMoreMenu();
        View overlay = activity.findViewById(R.id.rl_more_menu_container);
        waitFor(() -> texts(overlay).contains("投稿"));
        List<String> shown = texts(overlay);
        assertTrue("overlay shows " + shown, shown.containsAll(Arrays.asList("投稿", "反馈", "新闻日历", "扫一扫", "深色模式")));
    }

    @Test
    public void searchLayerStaysHiddenUntilTheSearchBoxIsTapped() throws Exception {
        MainActivity activity = launcher().get();
        waitFor(() -> activity.findViewById(R.id.ll_search) != null);
        // Checks isShown rather than presence: the search box exists in the layout from the start
        // but must not be visible before the tap.
        assertFalse("no search box before searching", activity.findViewById(R.id.edit_text_search).isShown());
        activity.findViewById(R.id.ll_search).performClick();
        View mask = activity.findViewById(R.id.view_search_mask);
        // The mask is looked up before the wait and then polled, because the layer may open after
        // the click returns.
        waitFor(mask::isShown);
        assertTrue("the search layer opens", mask.isShown());
    }
}
