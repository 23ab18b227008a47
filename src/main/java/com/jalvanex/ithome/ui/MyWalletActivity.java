/*
 * Wallet screen showing the balance, yesterday's income, contribution income and coins, and reward
 * payouts, with links to detail screens. Data moves through EventBus. The screen posts a
 * RefreshWalletEvent when it starts and on pull-to-refresh, and onShowData fills the views when a
 * WalletDataEvent arrives, storing the entity for the reward-payout link. A sticky
 * ThemeChangeEvent recolors the app bar, dividers, rows and texts, and scrolling the collapsing
 * app bar fades the subtitle.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.managers.UserManager;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.MyWalletEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class MyWalletActivity extends BaseActivity {

  private static final int REQUEST_CODE = 100;


  /**
   * Opens the wallet screen from any activity.
   */
  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, MyWalletActivity.class));
  }

  /**
   * The fields below are filled by ButterKnife.bind through the generated binding and set back to
   * null on unbind.
   */
  @BindView(R.id.appbar_wallet)
  AppBarLayout mAppBarLayout;
  @BindView(R.id.toolbar_wallet)
  Toolbar mToolbar;
  @BindView(R.id.srl_wallet)
  SwipeRefreshLayout srl_wallet;
  @BindView(R.id.rl_wallet_subtitle)
  RelativeLayout rl_wallet_subtitle;
  @BindView(R.id.tv_wallet_balance)
  TextView tv_wallet_balance;
  @BindView(R.id.tv_wallet_yesterdayIncome)
  TextView tv_wallet_yesterdayIncome;
  @BindView(R.id.tv_wallet_contributeIncome)
  TextView tv_wallet_contributeIncome;
  @BindView(R.id.tv_wallet_contributeCoinIncome)
  TextView tv_wallet_contributeCoinIncome;
  @BindView(R.id.tv_wallet_rewardPayout)
  TextView tv_wallet_rewardPayout;
  @BindView(R.id.tv_wallet_withdraw)
  TextView tv_wallet_withdraw;
  @BindView(R.id.view_wallet_1)
  View view_wallet_1;
  @BindView(R.id.view_wallet_2)
  View view_wallet_2;
  @BindView(R.id.view_wallet_3)
  View view_wallet_3;
  @BindView(R.id.ll_wallet_contributeIncome)
  LinearLayout ll_wallet_contributeIncome;
  @BindView(R.id.ll_wallet_incomeSum)
  LinearLayout ll_wallet_incomeSum;
  @BindView(R.id.ll_wallet_rewardPayout)
  LinearLayout ll_wallet_rewardPayout;
  @BindView(R.id.ll_wallet_rewardSum)
  LinearLayout ll_wallet_rewardSum;


  /**
   * The collapse distance in pixels (102dp) and its reciprocal, set in setupViews and used by the
   * offset listener.
   */
  private float scrollThreshold;
  private float scrollRatio;


  /**
   * The last wallet data received. It stays null until the first successful onShowData, and the
   * reward-payout link checks it.
   */
  private MyWalletEntity walletEntity;


  @Override
  protected void initialize(Bundle savedInstanceState) {
    super.initialize(savedInstanceState);
    // The night layout is chosen when the theme is color-reversed. bind must follow setContentView
    // so the annotated views exist.
    setContentView(
        ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_my_wallet_night : R.layout.activity_my_wallet);
    ButterKnife.bind(this);
    loadData();
  }

  /**
   * Views are set up before the refresh event is posted, so the reply finds bound, configured
   * views.
   */
  private void loadData() {
    onInitHook();
    setupViews();
    EventBus.getDefault().post(new UserManager.RefreshWalletEvent(getApplicationContext()));
  }

  private void setupViews() {
    scrollThreshold = CommonUtils.dip2px(getApplicationContext(), 102f);
    scrollRatio = 1f / scrollThreshold;


    mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Alpha falls twice as fast as the offset: with a 306px threshold, an offset of 153px
        // gives 1 - 153*2/306 = 0. Offsets beyond the threshold are ignored, which leaves the last
        // value in place.
        if (Math.abs(verticalOffset) <= scrollThreshold) {
          rl_wallet_subtitle.setAlpha(1f - Math.abs(verticalOffset) * scrollRatio * 2);
        }
      }
    });

    srl_wallet.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Pull-to-refresh posts the same event as the first load, and onShowData stops the
        // spinner.
        srl_wallet.setRefreshing(true);
        EventBus.getDefault().post(new UserManager.RefreshWalletEvent(getApplicationContext()));
      }
    });

    setSupportActionBar(mToolbar);
    mToolbar.setTitle(R.string.me_my_wallet);
    // The title is set on the toolbar and also on the support action bar when one exists.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.me_my_wallet);
    }
    mToolbar.setNavigationContentDescription(R.string.backward);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressedSupport();
      }
    });

    // A placeholder amount is shown until the data arrives.
    setBalanceText("...");
  }


  /**
   * Shows the amount in 32dp text. The span starts at index 8, so it covers exactly the amount
   * only when the prefix plus its space is eight characters; for "..." it runs from 8 to 11.
   */
  private void setBalanceText(String balance) {
    SpannableString spannableString = new SpannableString(
        getString(R.string.wallet_balance_prefix) + " " + balance);
    spannableString.setSpan(new AbsoluteSizeSpan(32, true), 8, 8 + balance.length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    tv_wallet_balance.setText(spannableString);
  }


  @OnClick(R.id.ll_wallet_contributeIncome)
  public void contributeIncome() {
    ContributeIncomeActivity.start(this);
  }

  @OnClick(R.id.ll_wallet_rewardPayout)
  public void rewardPayout() {
    // The payout list needs the loaded entity, so a tap before the data arrives only shows a
    // toast.
    if (walletEntity == null) {
      Toast.makeText(this, R.string.wallet_data_not_prepared, Toast.LENGTH_SHORT).show();
      return;
    }
    RewardPayoutListActivity.start(this, walletEntity);
  }

  @OnClick(R.id.ll_wallet_withdrawRecord)
  public void withdrawRecord() {
    startActivity(new Intent(MyWalletActivity.this, WithdrawRecordActivity.class));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onShowData(WalletDataEvent event) {
    // The spinner stops on every reply, failures included; a null entity leaves the previous
    // values on screen.
    srl_wallet.setRefreshing(false);
    if (event.entity == null) {
      Toast.makeText(this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
      return;
    }
    walletEntity = event.entity;
    // Amounts use two decimals in the default locale, so 12.5 shows as 12.50; the contribution and
    // reward rows get + and - signs.
    setBalanceText(String.format(Locale.getDefault(), "%1.2f", walletEntity.getBalance()));
    String sumYesterday = String.format(Locale.getDefault(), "%1.2f", walletEntity.getYM());
    String sumYesterdayText = getString(R.string.wallet_yesterday_balance_prefix) + " " + sumYesterday;
    tv_wallet_yesterdayIncome.setText(sumYesterdayText);
    String sumMoney = String.format(Locale.getDefault(), "+%1.2f", walletEntity.getTotalMoney());
    tv_wallet_contributeIncome.setText(sumMoney);
    String sumCoin = "+" + walletEntity.getTotalCoins();
    tv_wallet_contributeCoinIncome.setText(sumCoin);
    String rewardMoney = String.format(Locale.getDefault(), "-%1.2f", walletEntity.getRewardMoney());
    tv_wallet_rewardPayout.setText(rewardMoney);
  }


  /**
   * Because the subscription is sticky, the latest theme event already posted is delivered on
   * registration, as well as later changes.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onChangeMode(ThemeChangeEvent event) {
    mAppBarLayout.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
    view_wallet_1.setBackgroundColor(ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
    view_wallet_2.setBackgroundColor(ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
    view_wallet_3.setBackgroundColor(ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
    tv_wallet_rewardPayout.setTextColor(ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
    tv_wallet_withdraw.setTextColor(ThemeHelper.getInstance().getThemeColor(getApplicationContext()));

    srl_wallet.setColorSchemeColors(ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
    // The refresh spinner's background uses the night color resource in night mode and white
    // otherwise.
    srl_wallet.setProgressBackgroundColorSchemeColor(
        event.nightMode ? ContextCompat.getColor(getApplicationContext(), R.color.swipe_refresh_progress_background)
            : Color.WHITE);

    ll_wallet_contributeIncome.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    ll_wallet_incomeSum.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    ll_wallet_rewardPayout.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    ll_wallet_rewardSum.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

    mToolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
    mToolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());

    tv_wallet_balance.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
    tv_wallet_yesterdayIncome.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
  }


  /**
   * An empty hook that loadData calls before setting up the views.
   */
  private void onInitHook() {
  }


  @Override
  public boolean isSlidrEnabled() {
    return true;
  }

  /**
   * Payload delivered to onShowData; a null entity signals a failed load.
   */
  public static class WalletDataEvent {
    public MyWalletEntity entity;

    public WalletDataEvent(MyWalletEntity entity) {
      this.entity = entity;
    }
  }

}
