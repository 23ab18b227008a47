/*
 * Shows one user's profile page, which opens with whatever the launching intent carries and fills
 * in once the profile data arrives over EventBus. initialize draws a first header from the
 * intent's id and nickname, builds the comment/post pager only if the id is already positive, and
 * posts a UserInfoRequest tagged with this page's pageId. onUserInfo takes only replies carrying
 * that pageId, stores the profile, redraws the header through the same showHeader, and builds the
 * pager late when the page was opened by nickname alone. Static helpers for launching, banner
 * blurring and medal parsing sit alongside, along with the header and sharing views other classes
 * read.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.account.UserInfoManager;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.fragments.UserCommentListFragment;
import com.jalvanex.ithome.ui.fragments.UserPostListFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.views.BorderTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's profile: header with avatar, nickname, id, level, prestige and registration time, and
 * two tabs with the user's comments and forum posts. The header comes from UserInfoManager,
 * which answers with a UserInfoEvent tagged with this page's id.
 * <p>
 * Extras: "userId" (or, when 0, "userNick" to look the user up by nickname) and "tab"
 * ("comment" or "post").
 */
public class UserPageActivity extends BaseActivity implements ShareTask.ShareViewVgHolder {

    FrameLayout fl_share_placeholder;
    RelativeLayout rl_user_page;
    View view_statusBar;
    AppBarLayout appbar;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    Toolbar toolbar;
    RelativeLayout rl_toolbar_content;
    LinearLayout ll_user_meta;
    ImageView iv_user_banner_bg;
    View iv_user_banner_mask;
    ViewPager vp_user_pager;
    FrameLayout fl_tabLayout;
    SlidingTabLayout tabLayout_user;
    CircleImageView civ_user_avatar;
    CircleImageView civ_user_avatar2;
    TextView tv_user_nick;
    TextView tv_user_nick2;
    ImageView iv_tag_rm;
    ImageView iv_tag_rm2;
    TextView tv_user_id;
    TextView tv_user_id2;
    ImageView iv_user_sex;
    LinearLayout ll_itAccount;
    TextView tv_itAccount_name;
    ImageView iv_forbid_speak;
    BorderTextView btv_edit_info;
    TextView tv_user_level;
    TextView tv_user_prestige;
    TextView tv_reg_time;
    LinearLayout ll_user_medal_layout;

    /**
     * Tab order matters: position 0 is comments and 1 is posts, matching getItem and the "post"
     * check in initPager.
     */
    private static final String[] TAB_TITLES = {"评论", "帖子"};

    /**
     * Zero or less means the id is not known yet, as when the page was opened by nickname;
     * onUserInfo replaces it with the loaded uuid.
     */
    private int userId;
    private String userNick;
    /**
     * Identity hash of this activity, put on the outgoing request so onUserInfo can drop replies
     * meant for another open profile page.
     */
    private int pageId;
    private UserInfoManager userInfoManager;
    /**
     * Null until a successful UserInfoEvent arrives; showHeader, getReplySuffix and the nickname
     * fallback all test it.
     */
    private UserInfoSimple userInfo;

    public static void launch(Context context, int userId) {
        // Passes a null nickname and no avatar, so the page opens without a shared-element
        // transition and on the comment tab.
        launchWithAvatar(context, userId, null, null);
    }

    /**
     * With an avatar view on screen the page opens with the avatar as shared element.
     */
    public static void launchWithAvatar(Context context, int userId, String userNick, View avatar) {
        Intent intent = createIntent(context, userId, userNick, null);
        // The shared-element animation needs both a view to animate from and an Activity to host
        // it; any other case falls through to a plain start.
        if (avatar != null && context instanceof android.app.Activity) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((android.app.Activity) context, avatar, "avatar");
            ActivityCompat.startActivity(context, intent, options.toBundle());
        } else {
            if (!(context instanceof android.app.Activity)) {
                // Starting an activity from a non-Activity context such as an application context
                // needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static Intent createIntent(Context context, int userId, String userNick, String tab) {
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userNick", userNick);
        intent.putExtra("tab", tab);
        return intent;
    }

    /**
     * Blurs the bitmap in place (radius 25) and returns it; used for profile banners.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        // Created from the application context and destroyed in finally, so it is released even
        // when an allocation or the blur throws.
        RenderScript rs = RenderScript.create(context.getApplicationContext());
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            // U8_4 is the four-byte-per-pixel element the intrinsic is created for.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(25f);
            blur.setInput(input);
            blur.forEach(output);
            // Writes the result back into the caller's bitmap, so the returned object is the same
            // one passed in, now blurred.
            output.copyTo(bitmap);
            return bitmap;
        } finally {
            rs.destroy();
        }
    }

    /**
     * Turns the medal config array into one map of string fields per medal ("id", "order" ...).
     */
    public static ArrayList<Map<String, String>> parseMedals(JSONArray medals) {
        ArrayList<Map<String, String>> result = new ArrayList<>();
        // A null array gives an empty list rather than null.
        if (medals == null) return result;
        for (int i = 0; i < medals.length(); i++) {
            JSONObject medal = medals.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // input.
            if (medal == null) continue;
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = medal.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as its string form, e.g. {"id":3,"order":1} becomes
                // {"id":"3","order":"1"}.
                map.put(key, medal.optString(key));
            }
            result.add(map);
        }
        return result;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentViewInternal(R.layout.activity_user_page, false);
        ButterKnife.bind(this);
        userId = getIntent().getIntExtra("userId", 0);
        userNick = getIntent().getStringExtra("userNick");
        // Set before the request is posted, because the request and UserInfoManager both carry
        // this value.
        pageId = hashCode();
        initToolbar();
        // The first pass shows only intent data: avatar, nickname and id; the level, sex and tag
        // fields wait for userInfo.
        showHeader();
        // Without a positive id the fragments would get no user to list, so the pager waits for
        // onUserInfo.
        if (userId > 0) {
            initPager(getIntent().getStringExtra("tab"));
        }
        // Registered before the request is posted, so a reply sent as soon as the request is
        // handled can still reach onUserInfo.
        EventBus.getDefault().register(this);
        userInfoManager = new UserInfoManager(getApplicationContext(), pageId);
        EventBus.getDefault().post(new UserInfoManager.UserInfoRequest(userId, userNick, pageId));
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.backward_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The small header in the toolbar fades in as the big one scrolls away.
                float fraction = appBarLayout.getTotalScrollRange() == 0 ? 0
                        : -verticalOffset / (float) appBarLayout.getTotalScrollRange();
                // verticalOffset runs from 0 (expanded) to minus the scroll range; with a range of
                // 300 and an offset of -150 the fraction is 0.5, so both headers sit at half
                // opacity.
                rl_toolbar_content.setAlpha(fraction);
                ll_user_meta.setAlpha(1 - fraction);
            }
        });
    }

    private void initPager(String tab) {
        vp_user_pager.setAdapter(new UserPagerAdapter(getSupportFragmentManager()));
        tabLayout_user.setViewPager(vp_user_pager);
        // Any tab value other than "post", null included, leaves the pager on the comment tab.
        if ("post".equals(tab)) {
            vp_user_pager.setCurrentItem(1);
        }
    }

    private void showHeader() {
        String avatarUrl = CommonUtils.getAvatarUrl(userId, this);
        ImageLoader.getInstance().displayImage(this, avatarUrl, civ_user_avatar);
        ImageLoader.getInstance().displayImage(this, avatarUrl, civ_user_avatar2);
        // Prefers the loaded nickname and falls back to the one passed in the intent.
        String nick = userInfo != null ? userInfo.getNickname() : userNick;
        tv_user_nick.setText(nick);
        tv_user_nick2.setText(nick);
        // Empty while the id is unknown, so no "ID：0" appears.
        String idText = userId > 0 ? "ID：" + userId : "";
        tv_user_id.setText(idText);
        tv_user_id2.setText(idText);
        // The edit button appears only when the signed-in user is looking at their own id.
        boolean self = UserInfoController.getInstance().isLoggedIn()
                && UserInfoController.getInstance().getUserInfo().getUserID() == userId;
        btv_edit_info.setVisibility(self ? View.VISIBLE : View.GONE);
        ll_itAccount.setVisibility(View.GONE);
        // Everything below needs loaded profile data; the first call from initialize returns here.
        if (userInfo == null) {
            return;
        }
        tv_user_level.setText("Lv." + userInfo.getRank());
        tv_user_prestige.setText("声望 " + (int) userInfo.getPrestige());
        if (!TextUtils.isEmpty(userInfo.getRegtime())) {
            tv_reg_time.setText("注册于 " + CommonUtils.formatDate(userInfo.getRegtime(), "yyyy-MM-dd"));
        }
        // The sex icon is shown only for the values 1 and 2; its description reads 女 for 2 and 男
        // otherwise.
        iv_user_sex.setVisibility(userInfo.getSex() == 1 || userInfo.getSex() == 2 ? View.VISIBLE : View.GONE);
        iv_user_sex.setContentDescription(userInfo.getSex() == 2 ? "女" : "男");
        iv_forbid_speak.setVisibility(userInfo.isblock() ? View.VISIBLE : View.GONE);
        int tag = userInfo.isSuperPowerUser() ? View.VISIBLE : View.GONE;
        iv_tag_rm.setVisibility(tag);
        iv_tag_rm2.setVisibility(tag);
        ll_user_medal_layout.setVisibility(TextUtils.isEmpty(userInfo.getMedal()) ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfo(UserInfoEvent event) {
        // Replies for other pages, including other profile pages open at once, are ignored.
        if (event.pageId != pageId) return;
        if (event.failed || event.userInfo == null) {
            Toast.makeText(this, "用户信息获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read before userId is overwritten; afterwards nothing would tell whether the pager was
        // already built.
        boolean pagerMissing = userId <= 0;
        userInfo = event.userInfo;
        userId = userInfo.getUuid();
        showHeader();
        // E.g. opened by nickname with id 0: a reply with uuid 123 redraws the header and builds
        // the pager for 123. Opened with id 5, the pager already exists and is left alone.
        if (pagerMissing && userId > 0) {
            initPager(getIntent().getStringExtra("tab"));
        }
    }

    public void onAvatarClick() {
        // Nothing to enlarge until the user's id is known.
        if (userId <= 0) return;
        ArrayList<String> images = new ArrayList<>();
        // The extra true argument picks a different avatar URL from the header's; it is passed as
        // the single image of the viewer.
        String url = CommonUtils.getAvatarUrl(userId, true, this);
        images.add(url);
        PictureActivity.start(this, url, images);
    }

    public void onITAccount() {
        // The profile data carries no IT account, so the entry stays hidden.
    }

    public void onEditInfo() {
        UserCenterActivity.startUserCenter(this);
    }

    /**
     * Appended to the reply target when a comment on this page is answered, so the reply names
     * the page's user.
     */
    public String getReplySuffix() {
        String nick = userInfo != null ? userInfo.getNickname() : userNick;
        // With a nickname "abc" this returns "@abc"; with no nickname known it returns an empty
        // string.
        return TextUtils.isEmpty(nick) ? "" : "@" + nick;
    }

    public View getHeaderView() {
        return ll_user_meta;
    }

    public ImageView getAvatarView() {
        return civ_user_avatar;
    }

    @Override
    public FrameLayout getShareViewVg() {
        return fl_share_placeholder;
    }

    @Override
    public ViewGroup getPageRootView() {
        return rl_user_page;
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // The page and app bar take the theme's window colour when the status bar is refreshed.
        rl_user_page.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // the header and tabs sit on the page's colour, with labels in the theme's text colours
        appbar.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // Core colour goes to the nicknames and the edit button's border, the description colour
        // to the six secondary labels.
        int core = ThemeHelper.getInstance().getCoreTextColor(this);
        int desc = ThemeHelper.getInstance().getDescTextColor(this);
        tv_user_nick.setTextColor(core);
        tv_user_nick2.setTextColor(core);
        btv_edit_info.setBorderColor(core);
        for (TextView label : new TextView[]{tv_user_id, tv_user_id2, tv_user_level, tv_user_prestige, tv_reg_time, tv_itAccount_name}) {
            label.setTextColor(desc);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when initialize did not get as far as creating the manager.
        if (userInfoManager != null) {
            EventBus.getDefault().unregister(userInfoManager);
        }
        super.onDestroy();
    }

    private class UserPagerAdapter extends FragmentPagerAdapter {
        UserPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets the userId current when it is built, which is why the pager is
            // only set up once that id is positive.
            Fragment fragment = position == 0 ? new UserCommentListFragment() : new UserPostListFragment();
            Bundle args = new Bundle();
            args.putInt("userId", userId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }

    /**
     * Profile header data for the page with the given id; failed is set when the request threw.
     */
    public static class UserInfoEvent {
        public UserInfoSimple userInfo;
        /**
         * Compared with the receiving page's pageId in onUserInfo; a mismatch drops the event.
         */
        public int pageId;
        /**
         * When true, onUserInfo shows a failure toast and keeps the current header, the same as
         * for a null userInfo.
         */
        public boolean failed;

        public UserInfoEvent(UserInfoSimple userInfo, int pageId, boolean failed) {
            this.userInfo = userInfo;
            this.pageId = pageId;
            this.failed = failed;
        }
    }
}
