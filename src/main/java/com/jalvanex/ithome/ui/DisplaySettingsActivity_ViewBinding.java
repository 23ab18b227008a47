/*
 * Connects DisplaySettingsActivity to the views of its layout: it fills the activity's view fields
 * and makes taps on settings rows call the activity's handler methods, then undoes both in
 * unbind(). The constructor looks up each view by resource id under one root view and casts it to
 * the field's declared type. For each clickable row it also keeps the view in a private field of
 * this class and attaches a debouncing listener that calls a no-argument method on the activity.
 * unbind() may run only once after construction; it nulls every activity field it set, detaches
 * every stored listener and drops the stored views.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;

/**
 * Implementing Unbinder lets the owner hold this object as a handle and call unbind() later,
 * without knowing which fields or listeners were set up here.
 */
public class DisplaySettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled in unbind(); unbind() treats a null value here as "already
     * cleared" and throws instead of clearing twice.
     */
    private DisplaySettingsActivity target;

    /**
     * Each stored view is a row that got a click listener. It is kept only so unbind() can remove
     * that listener later, because several of these rows have no matching field on the activity.
     */
    private View vipAdNewsListView;

    private View vipAdDetailBottomView;

    private View vipAdBannerView;

    private View vipAdSplashView;

    private View relateNewsView;

    private View newsBottomCommentView;

    /**
     * From here down, the stored views belong to rows bound only for their click method, so this
     * class holds the only binding-side reference to them.
     */
    private View chameleonView;

    private View fontSettingsView;

    private View soundView;

    private View noImgView;

    private View listSpaceView;

    private View navbarView;

    private View loadGif4GView;

    private View clickToScrollView;

    private View autoHideAppBarView;

    private View immersedStatusView;

    private View lastReadView;

    private View homeTopRefreshView;

    private View quanOldStyleView;

    /**
     * Convenience constructor that searches the activity's whole window. It must be called after
     * the activity's content view is set, otherwise the required lookups find nothing and throw.
     */
    @UiThread
    public DisplaySettingsActivity_ViewBinding(DisplaySettingsActivity target) {
        // The decor view is the root of the window, so every id below is searched across the full
        // window hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds in a fixed order. If any id is missing or has the wrong view type, the helper throws
     * and binding stops partway, leaving the fields bound before it set and the rest untouched.
     */
    @UiThread
    public DisplaySettingsActivity_ViewBinding(final DisplaySettingsActivity target, View source) {
        // Stored before any lookup so that unbind() has the activity to clear later.
        this.target = target;

        // Reused for each clickable row: the row is found once as a plain View, then cast for the
        // activity field (where there is one) and kept for the listener.
        View view;
        // Looks up the id under source and casts it to the requested class in one call. The quoted
        // description goes into the exception message if the view is absent or of another type.
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
        target.mContentLL = Utils.findRequiredViewAsType(source, R.id.ll_settings_display, "field 'mContentLL'", LinearLayout.class);
        target.tv_font = Utils.findRequiredViewAsType(source, R.id.tv_font, "field 'tv_font'", TextView.class);
        target.ll_vip = Utils.findRequiredViewAsType(source, R.id.ll_vip, "field 'll_vip'", LinearLayout.class);
        // Lookup and cast are split here because the same view serves both a field and a click
        // method. The description names both, so a failure message says which binding broke.
        view = Utils.findRequiredView(source, R.id.rl_vip_ad_news_list, "field 'rl_vip_ad_news_list' and method 'vipAdNewsList'");
        target.rl_vip_ad_news_list = Utils.castView(view, R.id.rl_vip_ad_news_list, "field 'rl_vip_ad_news_list'", RelativeLayout.class);
        // Kept so unbind() can detach this row's listener; the activity field alone is nulled
        // without touching listeners.
        vipAdNewsListView = view;
        // The debouncing base class filters out rapid repeated taps, so a quick double tap on the
        // row runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is not passed on; the handler takes no arguments and must read
                // any state it needs from the activity's own fields.
                target.vipAdNewsList();
            }
        });
        // The label and switch inside the row are bound as plain fields with no listener of their
        // own. Only the row's listener above reaches the activity.
        target.tv_vip_ad_news_list = Utils.findRequiredViewAsType(source, R.id.tv_vip_ad_news_list, "field 'tv_vip_ad_news_list'", TextView.class);
        target.switch_vip_ad_news_list = Utils.findRequiredViewAsType(source, R.id.switch_vip_ad_news_list, "field 'switch_vip_ad_news_list'", CustomSwitch.class);
        view = Utils.findRequiredView(source, R.id.rl_vip_ad_detail_bottom, "field 'rl_vip_ad_detail_bottom' and method 'vipAdDetailBottom'");
        target.rl_vip_ad_detail_bottom = Utils.castView(view, R.id.rl_vip_ad_detail_bottom, "field 'rl_vip_ad_detail_bottom'", RelativeLayout.class);
        vipAdDetailBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.vipAdDetailBottom();
            }
        });
        target.tv_vip_ad_detail_bottom = Utils.findRequiredViewAsType(source, R.id.tv_vip_ad_detail_bottom, "field 'tv_vip_ad_detail_bottom'", TextView.class);
        target.switch_vip_ad_detail_bottom = Utils.findRequiredViewAsType(source, R.id.switch_vip_ad_detail_bottom, "field 'switch_vip_ad_detail_bottom'", CustomSwitch.class);
        // The banner row follows the same pattern as the news-list and detail-bottom rows: the row
        // is clickable, and its label and switch are display-only fields.
        view = Utils.findRequiredView(source, R.id.rl_vip_ad_banner, "field 'rl_vip_ad_banner' and method 'vipAdBanner'");
        target.rl_vip_ad_banner = Utils.castView(view, R.id.rl_vip_ad_banner, "field 'rl_vip_ad_banner'", RelativeLayout.class);
        vipAdBannerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.vipAdBanner();
            }
        });
        target.tv_vip_ad_banner = Utils.findRequiredViewAsType(source, R.id.tv_vip_ad_banner, "field 'tv_vip_ad_banner'", TextView.class);
        target.switch_vip_ad_banner = Utils.findRequiredViewAsType(source, R.id.switch_vip_ad_banner, "field 'switch_vip_ad_banner'", CustomSwitch.class);
        view = Utils.findRequiredView(source, R.id.rl_vip_ad_splash, "field 'rl_vip_ad_splash' and method 'vipAdSplash'");
        target.rl_vip_ad_splash = Utils.castView(view, R.id.rl_vip_ad_splash, "field 'rl_vip_ad_splash'", RelativeLayout.class);
        vipAdSplashView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.vipAdSplash();
            }
        });
        target.tv_vip_ad_splash = Utils.findRequiredViewAsType(source, R.id.tv_vip_ad_splash, "field 'tv_vip_ad_splash'", TextView.class);
        // The splash row has a second text view where the other three vip rows have a switch, so
        // its on/off state is shown as text.
        target.tv_vip_ad_splash_state = Utils.findRequiredViewAsType(source, R.id.tv_vip_ad_splash_state, "field 'tv_vip_ad_splash_state'", TextView.class);
        // The radio group, its two buttons and the two images are bound without listeners here.
        // Any reaction to a selection change has to be registered by the activity itself.
        target.rg_list_img_type = Utils.findRequiredViewAsType(source, R.id.rg_list_img_type, "field 'rg_list_img_type'", RadioGroup.class);
        target.rb_type_right = Utils.findRequiredViewAsType(source, R.id.rb_type_right, "field 'rb_type_right'", AppCompatRadioButton.class);
        target.rb_type_left = Utils.findRequiredViewAsType(source, R.id.rb_type_left, "field 'rb_type_left'", AppCompatRadioButton.class);
        target.iv_mode_right = Utils.findRequiredViewAsType(source, R.id.iv_mode_right, "field 'iv_mode_right'", ImageView.class);
        target.iv_mode_left = Utils.findRequiredViewAsType(source, R.id.iv_mode_left, "field 'iv_mode_left'", ImageView.class);
        // Bound only for display. The row that changes the theme is bound further down, by id, to
        // the chameleon method.
        target.tv_theme_current = Utils.findRequiredViewAsType(source, R.id.tv_theme_current, "field 'tv_theme_current'", TextView.class);
        // These switches and the labels below belong to rows whose click handlers are attached
        // further down by their own ids, for example rl_settings_noImg calling noImg(). Those row
        // containers get no activity field.
        target.switch_noImg = Utils.findRequiredViewAsType(source, R.id.switch_noImg, "field 'switch_noImg'", CustomSwitch.class);
        target.switch_list_space = Utils.findRequiredViewAsType(source, R.id.switch_list_space, "field 'switch_list_space'", CustomSwitch.class);
        target.switch_loadGif4G = Utils.findRequiredViewAsType(source, R.id.switch_loadGif4G, "field 'switch_loadGif4G'", CustomSwitch.class);
        target.switch_autoHideAppBar = Utils.findRequiredViewAsType(source, R.id.switch_autoHideAppBar, "field 'switch_autoHideAppBar'", CustomSwitch.class);
        target.switch_immersed_status = Utils.findRequiredViewAsType(source, R.id.switch_immersed_status, "field 'switch_immersed_status'", CustomSwitch.class);
        target.switch_lastRead = Utils.findRequiredViewAsType(source, R.id.switch_lastRead, "field 'switch_lastRead'", CustomSwitch.class);
        target.switch_home_top_status = Utils.findRequiredViewAsType(source, R.id.switch_home_top_status, "field 'switch_home_top_status'", CustomSwitch.class);
        target.tv_settings_noImg = Utils.findRequiredViewAsType(source, R.id.tv_settings_noImg, "field 'tv_settings_noImg'", TextView.class);
        target.tv_list_space = Utils.findRequiredViewAsType(source, R.id.tv_list_space, "field 'tv_list_space'", TextView.class);
        target.tv_settings_loadGif4G = Utils.findRequiredViewAsType(source, R.id.tv_settings_loadGif4G, "field 'tv_settings_loadGif4G'", TextView.class);
        target.tv_settings_autoHideAppBar = Utils.findRequiredViewAsType(source, R.id.tv_settings_autoHideAppBar, "field 'tv_settings_autoHideAppBar'", TextView.class);
        target.tv_settings_immersed = Utils.findRequiredViewAsType(source, R.id.tv_settings_immersed, "field 'tv_settings_immersed'", TextView.class);
        target.tv_settings_lastRead = Utils.findRequiredViewAsType(source, R.id.tv_settings_lastRead, "field 'tv_settings_lastRead'", TextView.class);
        target.tv_settings_home_top = Utils.findRequiredViewAsType(source, R.id.tv_settings_home_top, "field 'tv_settings_home_top'", TextView.class);
        // Paired with the rl_settings_quan_old_style row bound last in this constructor, which
        // calls quanOldStyle().
        target.switch_quan_style_status = Utils.findRequiredViewAsType(source, R.id.switch_quan_style_status, "field 'switch_quan_style_status'", CustomSwitch.class);
        target.tv_settings_quan_old_style = Utils.findRequiredViewAsType(source, R.id.tv_settings_quan_old_style, "field 'tv_settings_quan_old_style'", TextView.class);
        // Same row pattern as the vip rows: the row gets both an activity field and a click
        // handler, and its label and switch follow as plain fields.
        view = Utils.findRequiredView(source, R.id.rl_relate_news, "field 'rl_relate_news' and method 'showRelateNews'");
        target.rl_relate_news = Utils.castView(view, R.id.rl_relate_news, "field 'rl_relate_news'", RelativeLayout.class);
        relateNewsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showRelateNews();
            }
        });
        target.tv_relate_news = Utils.findRequiredViewAsType(source, R.id.tv_relate_news, "field 'tv_relate_news'", TextView.class);
        target.switch_relate_news = Utils.findRequiredViewAsType(source, R.id.switch_relate_news, "field 'switch_relate_news'", CustomSwitch.class);
        // The bottom-comment row, like the related-news row, has its field, label and switch bound
        // together, whereas the click-to-scroll label and switch just below are split from their
        // row.
        view = Utils.findRequiredView(source, R.id.rl_news_bottom_comment, "field 'rl_news_bottom_comment' and method 'showNewsBottomComment'");
        target.rl_news_bottom_comment = Utils.castView(view, R.id.rl_news_bottom_comment, "field 'rl_news_bottom_comment'", RelativeLayout.class);
        newsBottomCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showNewsBottomComment();
            }
        });
        target.tv_news_bottom_comment = Utils.findRequiredViewAsType(source, R.id.tv_news_bottom_comment, "field 'tv_news_bottom_comment'", TextView.class);
        target.switch_news_bottom_comment = Utils.findRequiredViewAsType(source, R.id.switch_news_bottom_comment, "field 'switch_news_bottom_comment'", CustomSwitch.class);
        // The row that toggles this switch is rl_news_click_to_scroll, bound further down to
        // switchClickToScroll().
        target.tv_news_bottom_click_to_scroll = Utils.findRequiredViewAsType(source, R.id.tv_news_bottom_click_to_scroll, "field 'tv_news_bottom_click_to_scroll'", TextView.class);
        target.switch_news_click_to_scroll = Utils.findRequiredViewAsType(source, R.id.switch_news_click_to_scroll, "field 'switch_news_click_to_scroll'", CustomSwitch.class);
        // The description mentions only a method: there is no activity field for this view, so the
        // result is stored only in chameleonView.
        view = Utils.findRequiredView(source, R.id.ll_chameleon, "method 'chameleon'");
        chameleonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chameleon();
            }
        });
        // Font settings row: the activity's tv_font, bound near the top, is display-only; this row
        // is what calls fontSettings().
        view = Utils.findRequiredView(source, R.id.rl_settings_fontSetting, "method 'fontSettings'");
        fontSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fontSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_sound, "method 'sound'");
        soundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sound();
            }
        });
        // Pairs with switch_noImg and tv_settings_noImg bound above; tapping the row, not the
        // switch, runs noImg().
        view = Utils.findRequiredView(source, R.id.rl_settings_noImg, "method 'noImg'");
        noImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.noImg();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_list_space, "method 'listSpace'");
        listSpaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.listSpace();
            }
        });
        // Kept as a plain View with no cast, since only setOnClickListener is needed and the
        // activity has no field for it.
        view = Utils.findRequiredView(source, R.id.ll_navbar, "method 'changeNavbar'");
        navbarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeNavbar();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_loadGif4G, "method 'loadGif4G'");
        loadGif4GView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loadGif4G();
            }
        });
        // Pairs with switch_news_click_to_scroll and tv_news_bottom_click_to_scroll bound above.
        view = Utils.findRequiredView(source, R.id.rl_news_click_to_scroll, "method 'switchClickToScroll'");
        clickToScrollView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchClickToScroll();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_autoHideAppBar, "method 'autoHideAppBar'");
        autoHideAppBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.autoHideAppBar();
            }
        });
        // Pairs with switch_immersed_status and tv_settings_immersed bound above.
        view = Utils.findRequiredView(source, R.id.rl_settings_immersed_status, "method 'switchImmersedStatus'");
        immersedStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchImmersedStatus();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_lastRead, "method 'lastRead'");
        lastReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lastRead();
            }
        });
        // The ids differ in name from their display views: this row pairs with
        // switch_home_top_status and tv_settings_home_top bound above.
        view = Utils.findRequiredView(source, R.id.rl_settings_home_top_refresh, "method 'homeTopRefresh'");
        homeTopRefreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.homeTopRefresh();
            }
        });
        // Last binding. If it throws, every earlier field and listener is already set, and no
        // Unbinder is handed out to clear them.
        view = Utils.findRequiredView(source, R.id.rl_settings_quan_old_style, "method 'quanOldStyle'");
        quanOldStyleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.quanOldStyle();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is used because the field is nulled right away but the activity is still
        // needed to clear its fields.
        DisplaySettingsActivity target = this.target;
        // A second call finds target already null and fails here, before touching any view,
        // because the stored views below were nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before anything else, so this object drops its reference to the activity even if
        // a later step throws.
        this.target = null;

        // Nulling the activity's fields releases its references to the views. Activity code that
        // reads them after unbinding gets null.
        target.sv = null;
        target.mContentLL = null;
        target.tv_font = null;
        target.ll_vip = null;
        target.rl_vip_ad_news_list = null;
        target.tv_vip_ad_news_list = null;
        target.switch_vip_ad_news_list = null;
        target.rl_vip_ad_detail_bottom = null;
        target.tv_vip_ad_detail_bottom = null;
        target.switch_vip_ad_detail_bottom = null;
        target.rl_vip_ad_banner = null;
        target.tv_vip_ad_banner = null;
        target.switch_vip_ad_banner = null;
        target.rl_vip_ad_splash = null;
        target.tv_vip_ad_splash = null;
        target.tv_vip_ad_splash_state = null;
        target.rg_list_img_type = null;
        target.rb_type_right = null;
        target.rb_type_left = null;
        target.iv_mode_right = null;
        target.iv_mode_left = null;
        target.tv_theme_current = null;
        target.switch_noImg = null;
        target.switch_list_space = null;
        target.switch_loadGif4G = null;
        target.switch_autoHideAppBar = null;
        target.switch_immersed_status = null;
        target.switch_lastRead = null;
        target.switch_home_top_status = null;
        target.tv_settings_noImg = null;
        target.tv_list_space = null;
        target.tv_settings_loadGif4G = null;
        target.tv_settings_autoHideAppBar = null;
        target.tv_settings_immersed = null;
        target.tv_settings_lastRead = null;
        target.tv_settings_home_top = null;
        target.switch_quan_style_status = null;
        target.tv_settings_quan_old_style = null;
        target.rl_relate_news = null;
        target.tv_relate_news = null;
        target.switch_relate_news = null;
        target.rl_news_bottom_comment = null;
        target.tv_news_bottom_comment = null;
        target.switch_news_bottom_comment = null;
        target.tv_news_bottom_click_to_scroll = null;
        target.switch_news_click_to_scroll = null;

        // Each anonymous listener captures the activity through the final constructor parameter.
        // Removing it means a view that outlives the binding no longer keeps the activity
        // reachable or calls into it.
        vipAdNewsListView.setOnClickListener(null);
        // Dropping the stored view lets this object release the view hierarchy even if the owner
        // keeps the Unbinder around.
        vipAdNewsListView = null;

        vipAdDetailBottomView.setOnClickListener(null);
        vipAdDetailBottomView = null;

        vipAdBannerView.setOnClickListener(null);
        vipAdBannerView = null;

        vipAdSplashView.setOnClickListener(null);
        vipAdSplashView = null;

        relateNewsView.setOnClickListener(null);
        relateNewsView = null;

        newsBottomCommentView.setOnClickListener(null);
        newsBottomCommentView = null;

        // Views bound only for a method are released here alone, since the activity never had
        // fields for them.
        chameleonView.setOnClickListener(null);
        chameleonView = null;

        fontSettingsView.setOnClickListener(null);
        fontSettingsView = null;

        soundView.setOnClickListener(null);
        soundView = null;

        noImgView.setOnClickListener(null);
        noImgView = null;

        listSpaceView.setOnClickListener(null);
        listSpaceView = null;

        navbarView.setOnClickListener(null);
        navbarView = null;

        loadGif4GView.setOnClickListener(null);
        loadGif4GView = null;

        clickToScrollView.setOnClickListener(null);
        clickToScrollView = null;

        autoHideAppBarView.setOnClickListener(null);
        autoHideAppBarView = null;

        immersedStatusView.setOnClickListener(null);
        immersedStatusView = null;

        lastReadView.setOnClickListener(null);
        lastReadView = null;

        homeTopRefreshView.setOnClickListener(null);
        homeTopRefreshView = null;

        // The last stored view is cleared. After this, neither this object nor the activity's
        // bound fields refer to any view.
        quanOldStyleView.setOnClickListener(null);
        quanOldStyleView = null;
    }
}
