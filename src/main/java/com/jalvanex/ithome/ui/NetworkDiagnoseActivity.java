/*
 * Runs a network diagnosis on a background thread and builds a growing text report: app and device
 * details, network type, public IP and carrier, GPS location, an optional help note, then a ping
 * of each API host stored in preferences. The worker appends to one SpannableStringBuilder and
 * calls showResult after each stage. showResult snapshots the builder and posts it to the
 * TextView, so the screen fills in step by step while the worker keeps appending. Copy and retry
 * are hidden when a run starts and shown again at its end; retry starts a new run with a fresh
 * builder.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.LocationHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDiagnoseActivity extends BaseToolBarActivity {

    @BindView(R.id.rl_main)
    RelativeLayout rl_main;
    @BindView(R.id.nsv_conent)
    NestedScrollView nsv_conent;
    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.btn_copy)
    Button copyBtn;
    @BindView(R.id.btn_retry)
    Button btn_retry;

    /**
     * Launches the screen with a plain intent; no extras are passed or read.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NetworkDiagnoseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_network_diagnose);
        ButterKnife.bind(this);
        setToolbarTitle("网络诊断");
        // The diagnosis starts only after ButterKnife has bound the views, because the worker
        // touches the buttons, text view and scroll view.
        runDiagnosis();
    }

    private void runDiagnosis() {

        // The IP lookups, location lookup and pings block, so all work runs off the main thread
        // and every view change is sent back with post().
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Hides copy and retry while a run is in progress; the final post near the end of
                // run() shows them again.
                copyBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        copyBtn.setVisibility(View.GONE);
                        btn_retry.setVisibility(View.GONE);
                    }
                });

                SpannableStringBuilder content = new SpannableStringBuilder();
                content.append("应用名称：示例应用\n");
                content.append("应用版本：" + CommonUtils.getVersionName(NetworkDiagnoseActivity.this) + " (" + CommonUtils.getVersionCode(NetworkDiagnoseActivity.this) + ")\n");
                String sha1 = CommonUtils.getAppSignature(NetworkDiagnoseActivity.this);
                // Only the last 11 characters of the signature are shown, and a signature of 11
                // characters or fewer adds no line. For a 40-character hex SHA-1, substring(29)
                // keeps indices 29 to 39.
                if (sha1.length() > 11)
                    content.append("应用指纹：" + sha1.substring(sha1.length() - 11) + "\n");
                // A device name saved under userCenterDevice takes precedence; the real model is
                // used only when nothing is stored there.
                String commentDeviceType = (String) SharePrefUtils.getPreference(NetworkDiagnoseActivity.this, "userCenterDevice", "");
                if (TextUtils.isEmpty(commentDeviceType))
                    commentDeviceType = CommonUtils.getDeviceModel(NetworkDiagnoseActivity.this);
                showResult(content);
                content.append("设备型号：" + commentDeviceType + "\n");
                content.append("系统版本：Android " + Build.VERSION.RELEASE + "\n");
                content.append("系统语言： " + context.getResources().getConfiguration().locale.getDisplayName() + "\n");
                content.append("当前时间：" + CommonUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm") + "\n");
                // Uses the short, non-daylight zone name; the blank line separates the device
                // block from the network block.
                content.append("当前时区：" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + "\n\n");
                showResult(content);
                String networkState = NetworkStateUtils.getNetworkTypeName();
                content.append("网络状态：" + networkState + "\n");
                showResult(content);

                // The literal compared here must match the not-connected label that
                // getNetworkTypeName returns, or the offline branch below is never taken.
                if (!"未联网".equals(networkState)) {

                    boolean ipSuccess = false;
                    try {
                        // First IP source is an HTML page decoded as gb2312 with a 5-second
                        // timeout. IP and carrier are cut out by text markers, so a changed page
                        // layout leaves ipSuccess false and the fallback runs.
                        String content138 = HttpUtils.fetchWithCharset("http://www.ip138.com/ips138.asp", 5000, "gb2312");
                        if (!TextUtils.isEmpty(content138) && content138.contains("您的IP地址是：[")) {
                            // The +9 skips the 9-character marker, leaving text that starts with
                            // the address and ends at ']'.
                            content138 = content138.substring(content138.indexOf("您的IP地址是：[") + 9);
                            // Requires at least 7 characters before ']', the length of the
                            // shortest dotted IPv4 address such as 1.1.1.1.
                            if (content138.contains("]") && content138.indexOf("]") > 6) {
                                String ip = content138.substring(0, content138.indexOf("]"));
                                if (content138.contains("来自：") && content138.contains("<br/>")) {
                                    // The +3 skips the 3-character label, and the carrier text
                                    // runs up to the first <br/>. If <br/> comes before the label,
                                    // substring throws, the catch below handles it, and ipSuccess
                                    // stays false.
                                    String ispDesc = content138.substring(content138.indexOf("来自：") + 3, content138.indexOf("<br/>"));
                                    // An empty carrier, or one of 50 or more characters, is
                                    // treated as a bad parse and nothing is written.
                                    if (!TextUtils.isEmpty(ispDesc) && ispDesc.length() < 50) {
                                        ipSuccess = true;
                                        content.append("IP地址：" + ip + "\n");
                                        content.append("运营商：" + ispDesc + "\n");
                                        showResult(content);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Fallback source, used only when the first did not give both IP and carrier.
                    // It reads query, isp, country, regionName and city from JSON; a missing field
                    // or bad JSON throws, and then the IP lines are left out.
                    if (!ipSuccess) {
                        try {
                            String locationResult = HttpUtils.fetchWithTimeout("http://ip-api.com/json/?lang=zh-CN", 5000);
                            JSONObject locationJsonObject = new JSONObject(locationResult);
                            content.append("IPAddress：" + locationJsonObject.getString("query") + "\n");
                            content.append("ISP：" + locationJsonObject.getString("isp") + " (" + locationJsonObject.getString("country") + locationJsonObject.getString("regionName") + locationJsonObject.getString("city") + ")" + "\n");
                            showResult(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {

                        content.append("GPS定位：");
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        String location = null;
                        if (locationManager == null || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            // An empty result from the helper becomes the failure text, so the GPS
                            // line is never left blank.
                            location = LocationHelper.getInstance().getProperLocation(getApplicationContext(), false);
                            if (TextUtils.isEmpty(location))
                                location = "定位获取失败";
                        } else {
                            location = "未开启";
                        }
                        content.append(location);

                        content.append("\n\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                        content.append("\n");
                    }

                    // Users flagged by isNoComment get a help note from resources. Its links are
                    // rebuilt so that the link with URL newscomment opens the user center scrolled
                    // down; any other link does nothing when tapped.
                    if (UserInfoController.getInstance().isNoComment()) {
                        SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml(getString(R.string.faq_desc_diagnose_news_comment));
                        URLSpan[] urlSpans = ssb.getSpans(0, ssb.length(), URLSpan.class);
                        for (final URLSpan urlSpan : urlSpans) {
                            int spanStart = ssb.getSpanStart(urlSpan);
                            int spanEnd = ssb.getSpanEnd(urlSpan);
                            // Each span is removed and replaced over the same range, because a
                            // URLSpan's click behaviour comes from its class.
                            ssb.removeSpan(urlSpan);
                            ssb.setSpan(new URLSpan(urlSpan.getURL()) {
                                @Override
                                public void onClick(View widget) {
                                    if (getURL().equals("newscomment")) {
                                        Intent intent = UserCenterActivity.createScrollDownIntent(NetworkDiagnoseActivity.this);
                                        startActivity(intent);
                                    }
                                }
                            }, spanStart, spanEnd, 0);
                        }
                        content.append(ssb);
                        content.append("\n\n");
                        showResult(content);
                    }

                    // Hosts come from the pipe-separated preference; an empty list goes straight
                    // to the finish line.
                    String[] apiHosts = getApiHosts();

                    for (String apiHost : apiHosts) {
                        // The host label is shown before ping() blocks, so the user can see which
                        // host is being tested.
                        content.append("Ping [" + apiHost + "]");
                        showResult(content);
                        JSONObject pingResultJsonObject = NetworkStateUtils.ping(apiHost);
                        // Per host the line reads: host, [i-] the DNS IP, one [d-] per resolved
                        // address, [p-] the pinged IP, then the loss text. optString returns empty
                        // text for a missing key, so a tag can appear with nothing after its
                        // prefix.
                        content.append(" [i-" + pingResultJsonObject.optString("ipFromDns") + "]");

                        JSONArray allIpsFromDnsJsonArray = pingResultJsonObject.optJSONArray("allIpsFromDns");
                        if (allIpsFromDnsJsonArray != null) {
                            for (int i = 0; i < allIpsFromDnsJsonArray.length(); i++) {
                                try {
                                    content.append(" [d-" + allIpsFromDnsJsonArray.getString(i) + "]");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                        content.append(" [p-" + pingResultJsonObject.optString("pingIP") + "]");
                        if (!TextUtils.isEmpty(pingResultJsonObject.optString("pingLoss"))) {
                            String lossString = " [" + pingResultJsonObject.optString("pingLoss") + "]";
                            // The colour range 2 to length-1 skips the leading " [" and the
                            // closing "]", so for a loss text x only x is coloured.
                            SpannableString ss = new SpannableString(lossString);
                            // Highlight the loss value when any packets were lost
                            if (Float.parseFloat(pingResultJsonObject.optString("pingLossPercent")) > 0)
                                ss.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getIthomeRedColor()), 2, ss.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            content.append(ss);
                        }
                        content.append("\n");
                        showResult(content);
                    }

                    // Marks the end of a connected run; the offline branch writes a reconnect
                    // prompt instead and skips every lookup.
                    content.append("\n完成诊断");

                } else {
                    content.append("\n");
                    content.append("请联网后重试");
                    content.append("\n");
                }
                // This post restores the buttons and shows the full report. It is posted to the
                // main thread after every earlier showResult post, so the last text set is the
                // complete report.
                copyBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        copyBtn.setVisibility(View.VISIBLE);
                        btn_retry.setVisibility(View.VISIBLE);
                        showResult(content);
                    }
                });

            }
        }).start();

    }

    /**
     * Splits the stored string on '|', so "a.com|b.com" gives [a.com, b.com]. A missing or empty
     * preference gives an empty array. split drops trailing empty pieces, so "a.com|" gives just
     * [a.com].
     */
    public String[] getApiHosts() {
        String apiHostsStorageString = PreferenceManager.getDefaultSharedPreferences(this).getString("apiHostsList", "");
        if (!TextUtils.isEmpty(apiHostsStorageString)) {
            String[] apiHosts = apiHostsStorageString.split("\\|");
            if (apiHosts.length > 0) {
                List<String> apiHostArray = new ArrayList<>();
                for (String apiHostsString : apiHosts) {
                    apiHostArray.add(apiHostsString);
                }
                return apiHostArray.toArray(new String[apiHosts.length]);
            }
        }
        return new String[0];
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        RecyclerViewUtils.setEdgeGlowColor(nsv_conent, ThemeHelper.getInstance().getColorAccent());
        rl_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        tv_result.setTextColor(ThemeHelper.getInstance().getDescTextColor(this));
    }

    /**
     * Posts a copy of the builder taken on the calling thread. The view shows what it held when
     * this method was called.
     */
    private void showResult(final SpannableStringBuilder content) {
        final SpannableStringBuilder snapshot = new SpannableStringBuilder(content);
        tv_result.post(new Runnable() {
            @Override
            public void run() {
                // LinkMovementMethod lets the help-note links respond to taps. The scroll target
                // is the text height plus 50dp, so the view scrolls to its end and the newest
                // lines come into view.
                tv_result.setMovementMethod(new LinkMovementMethod());
                tv_result.setLinkTextColor(ThemeHelper.getInstance().getColorAccent());
                tv_result.setText(snapshot);
                nsv_conent.smoothScrollTo(0, tv_result.getHeight() + CommonUtils.dp2px(NetworkDiagnoseActivity.this, 50.0F));
            }
        });
    }

    @OnClick(R.id.btn_retry)
    public void onRetryClick() {
        runDiagnosis();
    }

    @OnClick(R.id.btn_copy)
    public void onCopyClick() {
        // Copies plain text only; toString() drops colour and link spans.
        CommonUtils.copyToClipboard(this, tv_result.getText().toString());
        Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
    }
}
