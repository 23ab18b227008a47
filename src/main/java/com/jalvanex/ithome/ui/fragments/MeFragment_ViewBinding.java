/*
 * Connects the views of the "me" screen's layout to fields on a MeFragment and sends clicks on
 * many of them to that fragment's handler methods, following ButterKnife's Unbinder contract. The
 * constructor looks up each view by id inside the given root, casts it to the widget type the
 * fragment expects, and stores it on the target. For each clickable view it also installs a
 * listener that calls one handler. It keeps each such view in a private field of its own so that
 * unbind() can detach the listener later. unbind() may run only once, after the constructor has
 * finished; it clears the fragment's view fields, removes every listener and drops the held views.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.jalvanex.ithome.R;

/**
 * Instances are tied to one inflation of the layout: they are built with the fragment and its root
 * view, and are torn down through unbind() when those views are discarded.
 */
public class MeFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind() and is set to null there, so a null value is what marks
     * the bindings as already cleared.
     */
    private MeFragment target;

    /**
     * Each of these fields holds a view that received a click listener in the constructor, so
     * unbind() can remove that listener. Views that are only assigned to fragment fields get no
     * entry here. The level, prestige, medal and later entries have no fragment field at all, so
     * this class holds the only reference to them.
     */
    private View viewRlLogin;
    private View viewIvWeixin;
    private View viewIvQq;
    private View viewIvWeibo;
    private View viewCardLogin;
    private View viewIvMeAvatar;
    private View viewCardSwitchAccount;
    private View viewLlMeCheckIn;
    private View viewLlMeMyWallet;
    private View viewLlMeDevelop;
    private View viewLlMeNcenter;
    private View viewLlMeItAccount;
    private View viewCardVip;
    private View viewFlMeLevel;
    private View viewFlMePrestige;
    private View viewFlMeMedal;
    private View viewLlMeExam;
    private View viewLlMeTestJifen;
    private View viewLlMeGoldMall;
    private View viewLlMeSubscribe;
    private View viewLlMeMyMessage;
    private View viewLlMeMyContribution;
    private View viewLlMeGoldTask;
    private View viewLlMeTask;
    private View viewLlMeCommentManage;
    private View viewLlMeQuanManage;
    private View viewLlMeFavorite;
    private View viewLlMeSettings;
    private View viewLlMeHelpAndFeedback;
    private View viewLlMeAbout;

    /**
     * Must run on the main thread, because it touches views and sets listeners. The source root
     * must contain every id listed below. If one is missing, Utils.findRequiredView throws
     * IllegalStateException, and the message includes the quoted field or method text. A view of
     * the wrong class makes Utils.castView throw the same way. Either failure leaves the fragment
     * partly bound. The listeners capture the final target parameter, not this.target, so clearing
     * this.target later does not stop them on its own.
     */
    @UiThread
    public MeFragment_ViewBinding(final MeFragment target, View source) {
        this.target = target;

        // A scratch variable reused for every clickable view. It is overwritten each time, so each
        // listener must be set before the next lookup replaces it.
        View view;
        // Lookup only, with no cast: the fragment field for a bare status bar view is filled with
        // whatever View has that id.
        target.view_statusBar = Utils.findRequiredView(source, R.id.view_statusBar, "field 'view_statusBar'");
        // findRequiredViewAsType does the lookup and the cast in one call. It is used for views
        // that need no listener.
        target.rl_me_main = Utils.findRequiredViewAsType(source, R.id.rl_me_main, "field 'rl_me_main'", RelativeLayout.class);
        // The description names both the field and the handler, so an error for a missing id
        // covers both uses of the view.
        view = Utils.findRequiredView(source, R.id.rl_login, "field 'rl_login' and method 'userPage'");
        // The cast is a separate step here because the same view is needed again as a plain View,
        // to store it for unbind() and to attach the listener.
        target.rl_login = Utils.castView(view, R.id.rl_login, "field 'rl_login'", RelativeLayout.class);
        viewRlLogin = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession
        // before doClick would run. A double tap therefore does not call the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // userPage() is also the handler for the avatar image. A click on either the login
                // row or the avatar leads to the same fragment method.
                target.userPage();
            }
        });
        // The three social buttons follow the same pattern as the login row: find the view, cast
        // it to ImageButton, keep it, and route its click to its own login method.
        view = Utils.findRequiredView(source, R.id.iv_weixin, "field 'iv_weixin' and method 'weixinLogin'");
        target.iv_weixin = Utils.castView(view, R.id.iv_weixin, "field 'iv_weixin'", ImageButton.class);
        viewIvWeixin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.weixinLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_qq, "field 'iv_qq' and method 'qqLogin'");
        target.iv_qq = Utils.castView(view, R.id.iv_qq, "field 'iv_qq'", ImageButton.class);
        viewIvQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.qqLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_weibo, "field 'iv_weibo' and method 'weiboLogin'");
        target.iv_weibo = Utils.castView(view, R.id.iv_weibo, "field 'iv_weibo'", ImageButton.class);
        viewIvWeibo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.weiboLogin();
            }
        });
        // The logout container is bound only as a field and gets no listener here, so clicks on it
        // are not handled by this class.
        target.ll_logout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'll_logout'", LinearLayout.class);
        // The login card is cast to the AndroidX CardView, so the layout must use that class or a
        // subclass of it. Its clicks go to userCenter(), not to userPage().
        view = Utils.findRequiredView(source, R.id.card_login, "field 'card_login' and method 'userCenter'");
        target.card_login = Utils.castView(view, R.id.card_login, "field 'card_login'", CardView.class);
        viewCardLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userCenter();
            }
        });
        target.tv_me_login = Utils.findRequiredViewAsType(source, R.id.tv_me_login, "field 'tv_me_login'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_me_avatar, "field 'iv_me_avatar' and method 'userPage'");
        target.iv_me_avatar = Utils.castView(view, R.id.iv_me_avatar, "field 'iv_me_avatar'", ImageView.class);
        viewIvMeAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userPage();
            }
        });
        target.tv_me_nickname = Utils.findRequiredViewAsType(source, R.id.tv_me_nickname, "field 'tv_me_nickname'", TextView.class);
        // switchAccount() is reached only through the card. The image inside it, bound next, is
        // assigned as a field with no listener of its own.
        view = Utils.findRequiredView(source, R.id.card_switchAccount, "field 'card_switchAccount' and method 'switchAccount'");
        target.card_switchAccount = Utils.castView(view, R.id.card_switchAccount, "field 'card_switchAccount'", CardView.class);
        viewCardSwitchAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchAccount();
            }
        });
        target.iv_switchAccount = Utils.findRequiredViewAsType(source, R.id.iv_switchAccount, "field 'iv_switchAccount'", ImageView.class);
        // The level, prestige and medal containers and texts are bound here for display only. The
        // click handlers for these three items sit on separate frame views further down.
        target.ll_me_level = Utils.findRequiredViewAsType(source, R.id.ll_me_level, "field 'll_me_level'", LinearLayout.class);
        target.tv_me_level = Utils.findRequiredViewAsType(source, R.id.tv_me_level, "field 'tv_me_level'", TextView.class);
        target.ll_me_prestige = Utils.findRequiredViewAsType(source, R.id.ll_me_prestige, "field 'll_me_prestige'", LinearLayout.class);
        target.tv_me_prestige = Utils.findRequiredViewAsType(source, R.id.tv_me_prestige, "field 'tv_me_prestige'", TextView.class);
        target.ll_me_medal = Utils.findRequiredViewAsType(source, R.id.ll_me_medal, "field 'll_me_medal'", LinearLayout.class);
        target.tv_me_medal = Utils.findRequiredViewAsType(source, R.id.tv_me_medal, "field 'tv_me_medal'", TextView.class);
        target.iv_arrow1 = Utils.findRequiredViewAsType(source, R.id.iv_arrow1, "field 'iv_arrow1'", ImageView.class);
        target.iv_arrow2 = Utils.findRequiredViewAsType(source, R.id.iv_arrow2, "field 'iv_arrow2'", ImageView.class);
        target.iv_arrow3 = Utils.findRequiredViewAsType(source, R.id.iv_arrow3, "field 'iv_arrow3'", ImageView.class);
        target.tv_me_checkIn_state = Utils.findRequiredViewAsType(source, R.id.tv_me_checkIn_state, "field 'tv_me_checkIn_state'", TextView.class);
        // The field has an ll prefix, but it is cast to RelativeLayout. The layout's element with
        // this id must be a RelativeLayout, or castView throws when the fragment is bound.
        view = Utils.findRequiredView(source, R.id.ll_me_checkIn, "field 'll_me_checkIn' and method 'checkIn'");
        target.ll_me_checkIn = Utils.castView(view, R.id.ll_me_checkIn, "field 'll_me_checkIn'", RelativeLayout.class);
        viewLlMeCheckIn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkIn();
            }
        });
        // The views from the check-in coin text through the red dot images are display fields
        // only. The fragment sets their text or visibility itself, and none of them is clickable
        // through this class.
        target.tv_me_checkIn_coin = Utils.findRequiredViewAsType(source, R.id.tv_me_checkIn_coin, "field 'tv_me_checkIn_coin'", TextView.class);
        target.iv_me_checkIn_coin = Utils.findRequiredViewAsType(source, R.id.iv_me_checkIn_coin, "field 'iv_me_checkIn_coin'", ImageView.class);
        target.iv_me_checkIn_arrow = Utils.findRequiredViewAsType(source, R.id.iv_me_checkIn_arrow, "field 'iv_me_checkIn_arrow'", ImageView.class);
        target.tv_me_coin = Utils.findRequiredViewAsType(source, R.id.tv_me_coin, "field 'tv_me_coin'", TextView.class);
        target.iv_me_coinSmall = Utils.findRequiredViewAsType(source, R.id.iv_me_coinSmall, "field 'iv_me_coinSmall'", ImageView.class);
        target.tv_me_coin_progress = Utils.findRequiredViewAsType(source, R.id.tv_me_coin_progress, "field 'tv_me_coin_progress'", TextView.class);
        target.iv_task_coin = Utils.findRequiredViewAsType(source, R.id.iv_task_coin, "field 'iv_task_coin'", ImageView.class);
        target.iv_me_comment_red = Utils.findRequiredViewAsType(source, R.id.iv_me_comment_red, "field 'iv_me_comment_red'", ImageView.class);
        target.iv_me_quan_red = Utils.findRequiredViewAsType(source, R.id.iv_me_quan_red, "field 'iv_me_quan_red'", ImageView.class);
        target.iv_me_contribution_red = Utils.findRequiredViewAsType(source, R.id.iv_me_contribution_red, "field 'iv_me_contribution_red'", ImageView.class);
        target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", NestedScrollView.class);
        target.tv_unsolvedComplainCount = Utils.findRequiredViewAsType(source, R.id.tv_unsolvedComplainCount, "field 'tv_unsolvedComplainCount'", TextView.class);
        target.iv_me_message_red = Utils.findRequiredViewAsType(source, R.id.iv_me_message_red, "field 'iv_me_message_red'", ImageView.class);
        // The exam card is bound without a listener. Exam clicks are handled by the ll_me_exam
        // view registered later.
        target.card_exam = Utils.findRequiredViewAsType(source, R.id.card_exam, "field 'card_exam'", CardView.class);
        view = Utils.findRequiredView(source, R.id.ll_me_myWallet, "field 'll_me_myWallet' and method 'myWallet'");
        target.ll_me_myWallet = Utils.castView(view, R.id.ll_me_myWallet, "field 'll_me_myWallet'", LinearLayout.class);
        viewLlMeMyWallet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myWallet();
            }
        });
        target.view_divider_assets = Utils.findRequiredView(source, R.id.view_divider_assets, "field 'view_divider_assets'");
        // The comment-management frame is kept as a field, while the click for comment management
        // is attached to the separate ll_me_commentManage view further down.
        target.fl_me_commentManage = Utils.findRequiredViewAsType(source, R.id.fl_me_commentManage, "field 'fl_me_commentManage'", FrameLayout.class);
        target.line_develop = Utils.findRequiredView(source, R.id.line_develop, "field 'line_develop'");
        // The developer-tools row and its divider are both bound, so the fragment can show or hide
        // them together. Only the row receives clicks.
        view = Utils.findRequiredView(source, R.id.ll_me_develop, "field 'll_me_develop' and method 'developTools'");
        target.ll_me_develop = Utils.castView(view, R.id.ll_me_develop, "field 'll_me_develop'", LinearLayout.class);
        viewLlMeDevelop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.developTools();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_me_ncenter, "field 'll_me_ncenter' and method 'nCenter'");
        target.ll_me_ncenter = Utils.castView(view, R.id.ll_me_ncenter, "field 'll_me_ncenter'", LinearLayout.class);
        viewLlMeNcenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nCenter();
            }
        });
        target.divider_n = Utils.findRequiredView(source, R.id.divider_n, "field 'divider_n'");
        // The account row and the divider that follows it are bound as a pair, like the develop
        // row and line_develop above.
        view = Utils.findRequiredView(source, R.id.ll_me_itAccount, "field 'll_me_itAccount' and method 'myITAccount'");
        target.ll_me_itAccount = Utils.castView(view, R.id.ll_me_itAccount, "field 'll_me_itAccount'", LinearLayout.class);
        viewLlMeItAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myITAccount();
            }
        });
        target.view_divider_it = Utils.findRequiredView(source, R.id.view_divider_it, "field 'view_divider_it'");
        target.iv_me_vip_tag = Utils.findRequiredViewAsType(source, R.id.iv_me_vip_tag, "field 'iv_me_vip_tag'", ImageView.class);
        target.iv_vip_lv_acce = Utils.findRequiredViewAsType(source, R.id.iv_vip_lv_acce, "field 'iv_vip_lv_acce'", ImageView.class);
        // The VIP card receives clicks that go to vip(). The tags and texts around it are bound
        // only as display fields.
        view = Utils.findRequiredView(source, R.id.card_vip, "field 'card_vip' and method 'vip'");
        target.card_vip = Utils.castView(view, R.id.card_vip, "field 'card_vip'", CardView.class);
        viewCardVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.vip();
            }
        });
        target.iv_vip_card_tag = Utils.findRequiredViewAsType(source, R.id.iv_vip_card_tag, "field 'iv_vip_card_tag'", ImageView.class);
        target.tv_vip_card_title = Utils.findRequiredViewAsType(source, R.id.tv_vip_card_title, "field 'tv_vip_card_title'", TextView.class);
        target.tv_vip_card_subtitle = Utils.findRequiredViewAsType(source, R.id.tv_vip_card_subtitle, "field 'tv_vip_card_subtitle'", TextView.class);
        // SwitchButton comes from the kyleduo switch library. No listener is attached to it here,
        // so its toggle handling is not part of these bindings.
        target.switch_dark_mode = Utils.findRequiredViewAsType(source, R.id.switch_dark_mode, "field 'switch_dark_mode'", SwitchButton.class);
        // From here on, views are looked up only to receive a click handler. The description
        // therefore names a method and no field, and no cast is done because a plain View can take
        // a listener.
        view = Utils.findRequiredView(source, R.id.fl_me_level, "method 'myLevel'");
        viewFlMeLevel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myLevel();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_me_prestige, "method 'myPrestige'");
        viewFlMePrestige = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myPrestige();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_me_medal, "method 'myMedal'");
        viewFlMeMedal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myMedal();
            }
        });
        // This is the exam click target, not card_exam. The two ids must both exist in the layout,
        // or the constructor throws.
        view = Utils.findRequiredView(source, R.id.ll_me_exam, "method 'exam'");
        viewLlMeExam = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.exam();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_me_test_jifen, "method 'testJifen'");
        viewLlMeTestJifen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.testJifen();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_me_goldMall, "method 'goldMall'");
        viewLlMeGoldMall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goldMall();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_me_subscribe, "method 'mySubscribe'");
        viewLlMeSubscribe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.mySubscribe();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_me_myMessage, "method 'myMessage'");
        viewLlMeMyMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_me_myContribution, "method 'myContribution'");
        viewLlMeMyContribution = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myContribution();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_me_goldTask, "method 'goldTask'");
        viewLlMeGoldTask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goldTask();
            }
        });
        // The view with id ll_me_task is wired to calendar(). The id and the handler name differ,
        // so a search for one will not find the other.
        view = Utils.findRequiredView(source, R.id.ll_me_task, "method 'calendar'");
        viewLlMeTask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.calendar();
            }
        });
        // Comment management is clicked through this view, while fl_me_commentManage and
        // iv_me_comment_red were bound earlier for display.
        view = Utils.findRequiredView(source, R.id.ll_me_commentManage, "method 'commentManage'");
        viewLlMeCommentManage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.commentManage();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_me_quanManage, "method 'quanManage'");
        viewLlMeQuanManage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.quanManage();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_me_favorite, "method 'myFavorite'");
        viewLlMeFavorite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myFavorite();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_me_settings, "method 'settings'");
        viewLlMeSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settings();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_me_helpAndFeedback, "method 'helpAndFeedback'");
        viewLlMeHelpAndFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.helpAndFeedback();
            }
        });
        // The last listener is installed here. After the constructor returns, every private view
        // field above is non-null, which unbind() relies on because it does no null checks.
        view = Utils.findRequiredView(source, R.id.ll_me_about, "method 'about'");
        viewLlMeAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.about();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The fragment is read into a local first, so the code below can keep using it after the
        // field has been cleared.
        MeFragment target = this.target;
        // A second call finds target null and throws. Callers must therefore unbind exactly once
        // for each constructed binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the view fields are nulled, so the instance already counts
        // as unbound for the rest of the teardown.
        this.target = null;

        // Nulling each fragment field drops the fragment's references to views of the discarded
        // layout. The views can then be collected even though the fragment object lives on. Fields
        // that hold only clicked views, such as fl_me_level, are not on the fragment and so are
        // not in this list.
        target.view_statusBar = null;
        target.rl_me_main = null;
        target.rl_login = null;
        target.iv_weixin = null;
        target.iv_qq = null;
        target.iv_weibo = null;
        target.ll_logout = null;
        target.card_login = null;
        target.tv_me_login = null;
        target.iv_me_avatar = null;
        target.tv_me_nickname = null;
        target.card_switchAccount = null;
        target.iv_switchAccount = null;
        target.ll_me_level = null;
        target.tv_me_level = null;
        target.ll_me_prestige = null;
        target.tv_me_prestige = null;
        target.ll_me_medal = null;
        target.tv_me_medal = null;
        target.iv_arrow1 = null;
        target.iv_arrow2 = null;
        target.iv_arrow3 = null;
        target.tv_me_checkIn_state = null;
        target.ll_me_checkIn = null;
        target.tv_me_checkIn_coin = null;
        target.iv_me_checkIn_coin = null;
        target.iv_me_checkIn_arrow = null;
        target.tv_me_coin = null;
        target.iv_me_coinSmall = null;
        target.tv_me_coin_progress = null;
        target.iv_task_coin = null;
        target.iv_me_comment_red = null;
        target.iv_me_quan_red = null;
        target.iv_me_contribution_red = null;
        target.sv_container = null;
        target.tv_unsolvedComplainCount = null;
        target.iv_me_message_red = null;
        target.card_exam = null;
        target.ll_me_myWallet = null;
        target.view_divider_assets = null;
        target.fl_me_commentManage = null;
        target.line_develop = null;
        target.ll_me_develop = null;
        target.ll_me_ncenter = null;
        target.divider_n = null;
        target.ll_me_itAccount = null;
        target.view_divider_it = null;
        target.iv_me_vip_tag = null;
        target.iv_vip_lv_acce = null;
        target.card_vip = null;
        target.iv_vip_card_tag = null;
        target.tv_vip_card_title = null;
        target.tv_vip_card_subtitle = null;
        // This is the last fragment field. Any new field bound in the constructor needs a matching
        // null assignment before this point, or its view stays referenced after unbind.
        target.switch_dark_mode = null;

        // Each stored view has its listener set to null. This is needed because the listeners
        // captured the fragment directly, so clearing this.target alone would leave
        // view-to-listener-to-fragment references in place.
        viewRlLogin.setOnClickListener(null);
        viewRlLogin = null;
        viewIvWeixin.setOnClickListener(null);
        viewIvWeixin = null;
        viewIvQq.setOnClickListener(null);
        viewIvQq = null;
        viewIvWeibo.setOnClickListener(null);
        viewIvWeibo = null;
        viewCardLogin.setOnClickListener(null);
        viewCardLogin = null;
        viewIvMeAvatar.setOnClickListener(null);
        viewIvMeAvatar = null;
        viewCardSwitchAccount.setOnClickListener(null);
        viewCardSwitchAccount = null;
        viewLlMeCheckIn.setOnClickListener(null);
        viewLlMeCheckIn = null;
        viewLlMeMyWallet.setOnClickListener(null);
        viewLlMeMyWallet = null;
        viewLlMeDevelop.setOnClickListener(null);
        viewLlMeDevelop = null;
        viewLlMeNcenter.setOnClickListener(null);
        viewLlMeNcenter = null;
        viewLlMeItAccount.setOnClickListener(null);
        viewLlMeItAccount = null;
        viewCardVip.setOnClickListener(null);
        viewCardVip = null;
        // These frame and row views exist only here, so clearing their listeners and dropping the
        // fields releases the last reference this class holds to them.
        viewFlMeLevel.setOnClickListener(null);
        viewFlMeLevel = null;
        viewFlMePrestige.setOnClickListener(null);
        viewFlMePrestige = null;
        viewFlMeMedal.setOnClickListener(null);
        viewFlMeMedal = null;
        viewLlMeExam.setOnClickListener(null);
        viewLlMeExam = null;
        viewLlMeTestJifen.setOnClickListener(null);
        viewLlMeTestJifen = null;
        viewLlMeGoldMall.setOnClickListener(null);
        viewLlMeGoldMall = null;
        viewLlMeSubscribe.setOnClickListener(null);
        viewLlMeSubscribe = null;
        viewLlMeMyMessage.setOnClickListener(null);
        viewLlMeMyMessage = null;
        viewLlMeMyContribution.setOnClickListener(null);
        viewLlMeMyContribution = null;
        viewLlMeGoldTask.setOnClickListener(null);
        viewLlMeGoldTask = null;
        // This is the view registered with id ll_me_task, whose listener called calendar(). Its
        // field name follows the id, not the handler.
        viewLlMeTask.setOnClickListener(null);
        viewLlMeTask = null;
        viewLlMeCommentManage.setOnClickListener(null);
        viewLlMeCommentManage = null;
        viewLlMeQuanManage.setOnClickListener(null);
        viewLlMeQuanManage = null;
        viewLlMeFavorite.setOnClickListener(null);
        viewLlMeFavorite = null;
        viewLlMeSettings.setOnClickListener(null);
        viewLlMeSettings = null;
        viewLlMeHelpAndFeedback.setOnClickListener(null);
        viewLlMeHelpAndFeedback = null;
        // The listener removal runs in the same order as the constructor's registrations. A new
        // clickable view must be added to both the field list and this sequence.
        viewLlMeAbout.setOnClickListener(null);
        viewLlMeAbout = null;
    }
}
