/*
 * Routes an incoming link to the matching screen, and every path ends by calling finish. A msgid
 * parameter first marks that message as read. Links matched by UriJumpHelper.isIthomeUri or
 * isHttpOrHttpsUri are handed straight to UriJumpHelper. Other links are sorted by their query
 * parameters into a jump type plus an item id, URL or date. An unusable link falls back to the
 * current launcher component or to CommonUtils.launchMainOrIconActivity.
 */
package com.jalvanex.ithome.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvanex.ithome.account.MessageRepository;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.MessageEntity;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Opens the screen that an incoming link points to.
 */
public class WebOpenActivity extends BaseActivity {
    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        Intent intent = getIntent();
        Uri uri = intent.getData();

        // A launch with no data URI has nothing to route, so the activity closes at once.
        if (uri == null) {
            finish();
            return;
        }

        // msgid is handled before routing and does not affect which screen opens; a missing or
        // non-numeric value leaves messageId at 0, so nothing is marked read.
        if (uri.getQueryParameterNames().contains("msgid")) {
            String msgid = uri.getQueryParameter("msgid");
            int messageId = 0;
            try {
                messageId = Integer.parseInt(msgid);
            } catch (Exception e) {
            }
            if (messageId > 0) {
                // Only the id is set on this entity before it is marked read.
                MessageEntity entity = new MessageEntity();
                entity.setId(messageId);
                MessageRepository.markMessageRead(getApplicationContext(), entity, null);
            }
        }

        // These links skip the parameter table below; when handleJump declines one, the main or
        // icon activity opens instead.
        if (UriJumpHelper.isIthomeUri(uri) || UriJumpHelper.isHttpOrHttpsUri(uri)) {
            if (!UriJumpHelper.handleJump(this, uri, true, true)) {
                CommonUtils.launchMainOrIconActivity(this);
            }
            finish();
            return;
        }
        String jumpType = "";
        int itemId = 0;
        String jumpScheme = "";
        String jumpUrl = "";
        String coinShopUrl = "";
        String pushTime = "";
        // Parameters are checked in a fixed priority: slink, newsid, postid, proid, coinshopurl,
        // url, then action or appinsidepage, so a link carrying both newsid and url routes as
        // news.
        Set<String> uriParams = uri.getQueryParameterNames();
        if (uriParams.contains("slink")) {
            jumpScheme = uri.getQueryParameter("slink");
            jumpType = "scheme";
        } else if (uriParams.contains("newsid")) {
            String newsId = uri.getQueryParameter("newsid");
            try {
                // A non-numeric id leaves itemId at 0, which the validity check below turns into a
                // launcher fallback; for example newsid=abc opens the launcher component.
                itemId = Integer.valueOf(newsId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jumpType = "news";
        } else if (uriParams.contains("postid")) {
            String postId = uri.getQueryParameter("postid");
            try {
                itemId = Integer.valueOf(postId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jumpType = "quan";
        } else if (uriParams.contains("proid")) {
            String proId = uri.getQueryParameter("proid");
            try {
                itemId = Integer.valueOf(proId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jumpType = "lapin";
        } else if (uriParams.contains("coinshopurl")) {
            jumpType = "goldMall";
            coinShopUrl = uri.getQueryParameter("coinshopurl");
        } else if (uriParams.contains("url")) {
            jumpType = "url";
            jumpUrl = uri.getQueryParameter("url");
        } else {
            // Only action=qiandao or appinsidepage=cointask are recognised here; any other value
            // leaves jumpType empty.
            if (uriParams.contains("action")) {
                String action = uri.getQueryParameter("action");
                if (action.equals("qiandao")) {
                    jumpType = "qiandao";
                    // itemId is not read again for these jumps; its nonzero value only lets them
                    // pass the itemId == 0 check below.
                    itemId = 5;
                }
            } else if (uriParams.contains("appinsidepage") && "cointask".equals(uri.getQueryParameter("appinsidepage"))) {
                jumpType = "cointask";
                itemId = 5;
            }
        }

        // Scheme links bypass the pushtime and live overrides and the validity check, so an empty
        // slink still reaches handleJump.
        if (!"scheme".equals(jumpType)) {
            if (uriParams.contains("pushtime")) {
                pushTime = uri.getQueryParameter("pushtime");
                // pushtime overrides any type chosen above, and itemId 1 is never read afterwards;
                // it only lets this case pass the validity check.
                jumpType = "pushtime";
                itemId = 1;
            }
            final String live = "live";
            final String param = uri.getQueryParameter(live);
            // live=1 overrides even pushtime and reuses whatever itemId was parsed, so
            // newsid=12&live=1 opens live item 12, while live=1 alone leaves itemId 0 and falls
            // back to the launcher.
            if (uriParams.contains(live) && "1".equals(param)) {
                jumpType = live;
            }
            // A link is rejected when no type was chosen, or when itemId, the coin-shop URL and
            // the URL are all unset; for example url= with an empty value is rejected. A rejected
            // link opens the component returned by ChangeLauncherIconActivity.getCurrentLauncher.
            if (TextUtils.isEmpty(jumpType) || (itemId == 0 && TextUtils.isEmpty(coinShopUrl) && TextUtils.isEmpty(jumpUrl))) {
                ComponentName componentName = new ComponentName(this, ChangeLauncherIconActivity.getCurrentLauncher(this));
                Intent errorIntent = new Intent();
                errorIntent.setComponent(componentName);
                startActivity(errorIntent);
                finish();
                return;
            }
        }

        switch (jumpType) {
            case "url":
                if (!UriJumpHelper.handleJump(this, jumpUrl)) {
                    CommonUtils.launchMainOrIconActivity(this);
                }
                finish();
                break;
            case "scheme":
                if (!UriJumpHelper.handleJump(this, jumpScheme)) {
                    CommonUtils.launchMainOrIconActivity(this);
                }
                finish();
                break;
            case "quan":
                Intent postIntent = QuanPostActivity.buildIntent(this, itemId, null);
                // CLEAR_TOP closes any activities stacked above an existing instance of the target
                // in its task, so repeated links do not pile up copies of the screen.
                postIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                postIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(postIntent);
                finish();
                break;
            case "goldMall":
                Intent goldMallIntent = GoldMallActivity.createIntent(this, coinShopUrl);
                goldMallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goldMallIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goldMallIntent);
                finish();
                break;
            case "lapin":
                Intent lapinIntent = LapinInfoActivity.createProductIntent(this, String.valueOf(itemId));
                lapinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lapinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(lapinIntent);
                finish();
                break;
            case "news": {
                // "o": 0 opens the article, 1 opens its comments
                String commentType = uri.getQueryParameter("o");
                if (TextUtils.isEmpty(commentType)) {
                    commentType = "0";
                }
                // Any value of "o" other than 0 or 1 opens the current launcher component instead.
                switch (commentType) {
                    case "0":
                        Intent newsIntent = NewsInfoActivity.createFlagsIntent(this, itemId, false, true);
                        newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(newsIntent);
                        finish();
                        break;
                    case "1":
                        Intent commentIntent = CommentListActivity.createIntent(this, itemId, CommentListActivity.OPEN_TYPE_FROM_NEWS);
                        commentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        commentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(commentIntent);
                        finish();
                        break;
                    default:
                        ComponentName defaultComponentName = new ComponentName(this, ChangeLauncherIconActivity.getCurrentLauncher(this));
                        Intent defaultIntent = new Intent();
                        defaultIntent.setComponent(defaultComponentName);
                        startActivity(defaultIntent);
                        finish();
                }
            }
            break;
            case "pushtime":
                // pushtime must match yyyy-MM-dd; a parse failure falls back to the main or icon
                // activity.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                long time;
                try {
                    Date date = simpleDateFormat.parse(pushTime);
                    time = date.getTime();
                    final DateTime dateTime = new DateTime(time);
                    // Joda months run from 1 to 12, so subtracting 1 passes a zero-based month; a
                    // March date arrives as 2.
                    NewsCalendarActivity.startWithDate(this, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth(), true);
                    finish();
                } catch (Exception e) {
                    CommonUtils.launchMainOrIconActivity(this);
                    finish();
                }
                break;
            case "live":
                LiveActivity.start(this, itemId, true);
                finish();
                break;
            case "qiandao":
            case "cointask": {
                // The check-in page URL comes from settings, and the built-in default is used when
                // no value is stored; qiandao and cointask both open this page.
                String url = (String) SettingsStore.getValue("checkInH5Url", "https://account.example/app/user/signin.html?hidemenu=1&appver=2");

                Intent qiandaoIntent = WebActivity.createIntent(this, url);
                qiandaoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                qiandaoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(qiandaoIntent);
                finish();
            }
        }
    }
}
