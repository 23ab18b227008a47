/*
 * Turns a push payload into navigation. openPushTarget reads fields through getPushExtra, either
 * from the launching Intent when this activity is started directly or from a JSON object passed by
 * UmengChannelNotifyClickActivity. It picks one target type, marks the referenced message read,
 * starts the matching screen and finishes the caller. Later checks overwrite the type, so a
 * payload with several keys resolves to the last one that matches. Every path finishes the
 * activity except a pushtime date that fails to parse.
 */
package com.jalvanex.ithome;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvanex.ithome.account.MessageRepository;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.MessageEntity;
import com.jalvanex.ithome.helpers.JalvanexUriHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.ChangeLauncherIconActivity;
import com.jalvanex.ithome.ui.CommentListActivity;
import com.jalvanex.ithome.ui.GoldMallActivity;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsCalendarActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class UmengPushActivity extends BaseActivity {

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Passes its own Intent, so getPushExtra takes its Intent branch.
        openPushTarget(this, getIntent());
    }

    /**
     * intentObject must be an Intent or a JSONObject; anything else, including null, makes every
     * lookup return null and leads to the launcher fallback.
     */
    public static void openPushTarget(final Activity activity, Object intentObject) {
        final Intent intent;
        String type = "";
        // Stays 0 unless a numeric id is parsed or pushtime sets it to 1, and 0 means "no target"
        // in the fallback check below.
        int target_id = 0;
        // Sits outside the else-if chain below, so a postid, proid, coinshopurl, url or slink in
        // the same payload replaces "news" while the parsed target_id is kept.
        if (getPushExtra(intentObject,"newsid")!=null) {
            type = "news";
            String id = getPushExtra(intentObject,"newsid");
            try {
                // A non-numeric id such as "abc" leaves target_id at 0. With no URL fields
                // present, the fallback check then sends the user to the launcher.
                target_id = Integer.valueOf(id);
            } catch (Exception e) {
                target_id = 0;
            }
        }
        String coinshopurl = "";
        String url = "";
        String slink = "";
        if (getPushExtra(intentObject,"postid")!=null) {
            type = "quan";
            String id = getPushExtra(intentObject,"postid");
            try {
                target_id = Integer.valueOf(id);
            } catch (Exception e) {
                target_id = 0;
            }
        } else if (getPushExtra(intentObject,"proid")!=null) {
            type = "lapin";
            String id = getPushExtra(intentObject,"proid");
            try {
                target_id = Integer.valueOf(id);
            } catch (Exception e) {
                target_id = 0;
            }
        } else if (getPushExtra(intentObject,"coinshopurl")!=null) {
            type = "goldMall";
            coinshopurl = getPushExtra(intentObject,"coinshopurl");
        } else if (getPushExtra(intentObject,"url")!=null) {
            type = "url";
            url = getPushExtra(intentObject,"url");
        } else if (getPushExtra(intentObject,"slink")!=null) {
            type = "slink";
            slink = getPushExtra(intentObject,"slink");
        }

        String msgid = getPushExtra(intentObject,"msgid");

        int nMsgId = 0;
        try {
            // A missing msgid gives null, and parseInt throws NumberFormatException, so nMsgId
            // stays 0 and nothing is marked read.
            nMsgId = Integer.parseInt(msgid);
        } catch (Exception e) {
        }

        if (nMsgId > 0) {
            MessageEntity msg = new MessageEntity();
            msg.setId(nMsgId);
            MessageRepository.markMessageRead(activity.getApplicationContext(),msg,null);
        }

        // Date and live pushes; without any target the launcher is opened instead
        String date = "";
        // An slink push skips the pushtime and live overrides and the fallback check. getPushExtra
        // never returns an empty string, so slink always holds a link here.
        if (!"slink".equals(type)) {
            if (getPushExtra(intentObject,"pushtime")!=null) {
                date = getPushExtra(intentObject,"pushtime");
                type = "pushtime";
                // Set to 1 only so the fallback check below does not treat a date-only push as
                // empty.
                target_id = 1;
            }
            // Only the exact value "1" counts. Live overrides any earlier type but reuses
            // target_id, so live=1 with newsid=42 opens LiveActivity for 42, while live=1 alone
            // has target_id 0 and falls back to the launcher.
            if (getPushExtra(intentObject,"live")!=null && getPushExtra(intentObject,"live").equals("1")) {
                type = "live";
            }

            // Example: a payload with only msgid=7 marks message 7 read, leaves type empty, and
            // opens the launcher activity.
            if (TextUtils.isEmpty(type) || (target_id == 0 && TextUtils.isEmpty(coinshopurl)
                    && TextUtils.isEmpty(url) && TextUtils.isEmpty(slink))) {
                activity.startActivity(new Intent().setComponent(new ComponentName(activity,
                        ChangeLauncherIconActivity.getCurrentLauncher(activity))));
                activity.finish();
                return;
            }
        }

        switch (type) {
            case "news":
                // "o" selects the comment list ("1") or the article ("0"). A missing value
                // defaults to the article, and any other value opens the launcher.
                String to = getPushExtra(intentObject,"o");
                if(TextUtils.isEmpty(to)) to = "0";
                switch (to) {
                    case "1":
                        intent = CommentListActivity.createIntent(activity, target_id, 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // CLEAR_TOP removes activities above an existing instance of the target in
                        // its task instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                    case "0":
                        intent = NewsInfoActivity.createFlagsIntent(activity, target_id, false, true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                    default:
                        activity.startActivity(new Intent().setComponent(new ComponentName(activity,
                                ChangeLauncherIconActivity.getCurrentLauncher(activity))));
                        activity.finish();
                        break;
                }
                break;
            case "quan":
                intent = QuanPostActivity.buildIntent(activity, target_id, null);
                intent.putExtra("useCdnApi", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;

            case "lapin":
                intent = LapinInfoActivity.createProductIntent(activity, String.valueOf(target_id));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;

            case "pushtime":
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    // A date not in yyyy-MM-dd form throws here. The catch swallows it and nothing
                    // is started or finished.
                    long time = simpleDateFormat.parse(date).getTime();
                    DateTime dateTime = new DateTime(time);
                    // Joda months are 1-based, so a March date gives 3 and the callee receives a
                    // zero-based 2.
                    NewsCalendarActivity.startWithDate(activity, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth(), true);
                    activity.finish();
                } catch (Exception e) {

                }
                break;

            case "live":
                LiveActivity.start(activity,target_id,true);
                activity.finish();
                break;

            case "goldMall":
                intent = GoldMallActivity.createIntent(activity, coinshopurl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;

            case "url":
                // The helper's intent is started directly only when it is flagged
                // isOpenQuanPostDetail; otherwise it is dropped and UriJumpHelper tries the URL.
                // If that reports false, the main or icon activity opens.
                if ((intent = JalvanexUriHelper.getJalvanexUriIntent(activity, Uri.parse(url), true)) != null
                        && intent.getBooleanExtra("isOpenQuanPostDetail", false)) {
                    intent.putExtra("useCdnApi", true);
                    activity.startActivity(intent);
                } else if (!UriJumpHelper.handleJump(activity, url)) {
                    CommonUtils.launchMainOrIconActivity(activity);
                }
                activity.finish();
                break;

            case "slink":
                // Follows the same routing as the url case, applied to the slink value.
                if ((intent = JalvanexUriHelper.getJalvanexUriIntent(activity, Uri.parse(slink), true)) != null
                        && intent.getBooleanExtra("isOpenQuanPostDetail", false)) {
                    intent.putExtra("useCdnApi", true);
                    activity.startActivity(intent);
                } else if (!UriJumpHelper.handleJump(activity, slink)) {
                    CommonUtils.launchMainOrIconActivity(activity);
                }
                activity.finish();
                break;

            default:
                CommonUtils.launchMainOrIconActivity(activity);
                activity.finish();
                break;
        }
    }

    // Reads a push field from an Intent or JSONObject; empty values become null
    private static String getPushExtra(Object intentObject, String name) {
        String value = null;
        if (intentObject instanceof Intent) {
            value = ((Intent) intentObject).getStringExtra(name);
            return TextUtils.isEmpty(value) ? null : value;
        } else if (intentObject instanceof JSONObject) {
            // optString returns an empty string for an absent key, so absent and empty values both
            // become null.
            value = ((JSONObject) intentObject).optString(name);
            value = TextUtils.isEmpty(value) ? null : value;
            Logger.logError(UmengChannelNotifyClickActivity.TAG, name + ": " + value);
            return value;
        } else {
            return null;
        }
    }
}
