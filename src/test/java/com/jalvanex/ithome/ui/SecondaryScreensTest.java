package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LiveIntroduceEntity;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.ui.fragments.CommonListFragment;
import com.jalvanex.ithome.ui.fragments.LapinSearchFragment;
import com.jalvanex.ithome.ui.fragments.MultiTypeListFragment;
import com.jalvanex.ithome.ui.fragments.SimpleListFragment;
import com.jalvanex.stubserver.StubServer;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;

import org.junit.After;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import static com.jalvanex.ithome.ui.SignOutAndSettle.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Secondary screens and list fragments (fonts, deals, album, tools, follows, keywords), each
 * opened from the screen or link that starts it, showing what they load from the server stand-in
 * (stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class SecondaryScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void clearMisses() {
        StubServer.MISSES.clear();
    }

    /** Signs out again (the app's own sign-out), so every test starts signed out. */
    @After
    public void signOut() throws InterruptedException {
        SignOutAndSettle.run();
    }

    @Test
    public void fontTransferFromCustomFonts() throws Exception {
        Activity a = open(startedBy(host -> FontTransferActivity.launch(host, 1)));
        // the transfer page tells whether it can serve over Wi-Fi (the test device has none)
        assertEquals("未连接WiFi，请连接WiFi后重试", ((TextView) a.findViewById(R.id.tv_wifi_state)).getText().toString());
    }

    @Test
    public void dealShopPageFromLapinLink() throws Exception {
        String buyUrl = "https://m.shop.example/item/9001.html";
        Activity a = open(startedBy(host -> LapinLinkTools.autoJump(host, buyUrl)));
        assertTrue(a instanceof LapinWebBrowserActivity);
        assertEquals(buyUrl, loadedUrl(a));
    }

    @Test
    public void contributeRuleInLiteBrowser() throws Exception {
        Activity a = open(startedBy(LiteBrowserActivity::startContributeRule));
        assertEquals(ServerInterfaceHelper.getInstance().get("tougaoRule"), loadedUrl(a));
        assertShows(a, "投稿协议");
    }

    @Test
    public void albumImagesFromAlbumSelect() throws Exception {
        // the media store of the device: two camera photos that exist on disk
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = new File(dir, name);
            f.createNewFile();
            rows.addRow(new Object[]{f.getPath()});
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        Activity a = open(ImageSelectActivity.createIntent(RuntimeEnvironment.getApplication(), "Camera"));
        GridView grid = find(a.getWindow().getDecorView(), GridView.class);
        assertNotNull(grid);
        assertTrue("album images listed", waitFor(() -> grid.getAdapter().getCount() == 2));
    }

    @Test
    public void adConfigTestFromDevelopTools() throws Exception {
        Activity tools = Robolectric.buildActivity(DevelopToolsActivity.class).setup().get();
        tools.findViewById(R.id.rl_test_autoAd).performClick();
        Activity a = open(shadowOf(tools).getNextStartedActivity());
        // the stand-in serves an empty ad file, which the ad loader answers as a failed load
        assertShows(a, "广告配置测试");
        assertShows(a, "加载失败");
    }

    /** A surface view whose surface exists, as on a device (Robolectric's has none). */
    @Implements(SurfaceView.class)
    public static class ShadowLiveSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            // valid under native graphics too, where a surface made from a SurfaceTexture has no native object
            private final Surface surface = new Surface() {
                @Override
                public boolean isValid() {
                    return true;
                }
            };

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    @Config(shadows = ShadowLiveSurfaceView.class)
    public void cameraInLiveEdit() throws Exception {
        LiveIntroduceEntity live = new LiveIntroduceEntity();
        live.setSuccess(true);
        live.setId(800100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEditActivity.class)
                .putExtra("data", live).putExtra("newsId", 800100);
        ActivityController<LiveEditActivity> c = Robolectric.buildActivity(LiveEditActivity.class, intent).setup();
        FragmentActivity a = c.get();
        // a touch on the shutter puts the photo the camera took into the strip, on screen
        Finger.touch(a.findViewById(R.id.btn_liveEdit_shutter));
        ViewGroup strip = a.findViewById(R.id.rv_liveEdit_photos);
        assertTrue("photo in the strip", waitFor(() -> strip.getChildCount() == 1 && strip.getChildAt(0).getGlobalVisibleRect(new Rect())));
        // on leaving, the saved state is written to a parcel as the system does, and the photo comes back from it
        Bundle saved = new Bundle();
        c.pause().saveInstanceState(saved).stop();
        Parcel p = Parcel.obtain();
        p.writeBundle(saved);
        p.setDataPosition(0);
        Activity back = Robolectric.buildActivity(LiveEditActivity.class, intent).setup(p.readBundle(getClass().getClassLoader())).get();
        ViewGroup restored = back.findViewById(R.id.rv_liveEdit_photos);
        assertTrue("photo in the strip again", waitFor(() -> restored.getChildCount() == 1));
    }

    @Test
    public void dealListFromProductListLink() throws Exception {
        // CommonListFragment in LapinProductListActivity
        Activity a = openLink("ithome://productlist?api=" + Uri.encode("https://api.deals.example/api/apps/tag")
                + "&title=" + Uri.encode("键鼠") + "&pageingtype=1");
        assertTrue(a instanceof LapinProductListActivity);
        assertShows(a, "机械键盘 87 键磁轴版");
        // a tap on the row opens the deal; the bar's back arrow, beside the title, goes back
        Finger.touch(described(a, "机械键盘 87 键磁轴版"));
        assertEquals(LapinInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertShows(a, "键鼠");
        Finger.touch(find(a.findViewById(R.id.toolbar), android.widget.ImageButton.class));
        assertTrue(a.isFinishing());
    }

    /**
     * The screen shows its list fragment of the given class and the first load is over: the list
     * then holds the loaded items (or none) followed by its footer.
     */
    private static void assertListLoaded(FragmentActivity a, Class<? extends BaseListFragment> type) throws InterruptedException {
        assertTrue(a.getClass().getSimpleName() + " lists with " + type.getSimpleName(), waitFor(() -> {
            BaseListFragment f = (BaseListFragment) findFragment(a.getSupportFragmentManager().getFragments(), type);
            return f != null && f.getView() != null && f.getView().isShown()
                    && f.getRecyclerView().getAdapter() != null && f.getRecyclerView().getAdapter().getItemCount() > 0;
        }));
    }

    /**
     * The screen's list of the given class holds a loaded item the check accepts (for rows the
     * test device does not lay out: below a full-height header, or in a pager page of no height).
     */
    private static void assertListHolds(FragmentActivity a, Class<? extends BaseListFragment> type, Predicate<Object> check) throws InterruptedException {
        BaseListFragment f = (BaseListFragment) findFragment(a.getSupportFragmentManager().getFragments(), type);
        assertTrue(a.getClass().getSimpleName() + " list holds the loaded item",
                waitFor(() -> ((MultiTypeAdapter2) f.getRecyclerView().getAdapter()).getItems().stream().anyMatch(check)));
    }

    private static Fragment findFragment(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments) {
            if (f.getClass() == type) return f;
            Fragment child = f.isAdded() ? findFragment(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    // Signed-in screens with their list page, showing what the stand-in serves from data.json.

    @Test
    public void followListOfUser() throws Exception {
        signIn();
        int me = UserInfoController.getInstance().getUserInfo().getUserID();
        FragmentActivity a = open(startedBy(host -> FollowedFansActivity.start(host, me)));
        assertListLoaded(a, MultiTypeListFragment.class);
        assertShows(a, "粉丝");
        // reader 1001 follows 科技迷 (userFollows)
        assertShows(a, "科技迷");
    }

    @Test
    public void userContributions() throws Exception {
        signIn();
        FragmentActivity a = open(startedBy(host -> ContributeListActivity.start(host, ContributeListActivity.ContributeType.TYPE_IN_CHECK)));
        assertListLoaded(a, SimpleListFragment.class);
        assertShows(a, "待审核投稿");
        // the reader's contribution still in check (contributions)
        assertShows(a, "某国产折叠屏新机入网信息");
    }

    @Test
    public void keywordSearch() throws Exception {
        signIn();
        FragmentActivity a = open(startedBy(KeywordSearchActivity::start));
        assertListLoaded(a, SimpleListFragment.class);
        // hot keywords, most subscribed first: 折叠屏 by the reader and 科技迷 (keywords)
        assertShows(a, "热门关键词");
        assertShows(a, "折叠屏");
        assertShows(a, "2人关注");
    }

    @Test
    public void keywordListShowsAgainWhenItsViewIsRebuilt() throws Exception {
        signIn();
        FragmentActivity a = open(startedBy(KeywordSearchActivity::start));
        assertListLoaded(a, SimpleListFragment.class);
        // detached and attached again, as a pager or the back stack does, the page builds a new view
        Fragment f = findFragment(a.getSupportFragmentManager().getFragments(), SimpleListFragment.class);
        f.getParentFragmentManager().beginTransaction().detach(f).commitNow();
        f.getParentFragmentManager().beginTransaction().attach(f).commitNow();
        assertListLoaded(a, SimpleListFragment.class);
        assertShows(a, "折叠屏");
    }

    @Test
    public void addFollowSearch() throws Exception {
        signIn();
        FragmentActivity a = open(startedBy(AddFollowActivity::start));
        EditText search = find(a.getWindow().getDecorView(), EditText.class);
        search.setText("科技");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertListLoaded(a, CommonListFragment.class);
        assertShows(a, "科技迷");
    }

    @Test
    public void dealSearchTab() throws Exception {
        FragmentActivity a = open(SearchActivity.buildIntent(RuntimeEnvironment.getApplication(), "键盘", "lapin", "test"));
        // the deals tab lists the deals whose name holds the keyword
        assertListLoaded(a, LapinSearchFragment.class);
        assertListHolds(a, LapinSearchFragment.class, o -> o instanceof LapinContent && "机械键盘 87 键磁轴版".equals(((LapinContent) o).getProductName()));
    }
}
