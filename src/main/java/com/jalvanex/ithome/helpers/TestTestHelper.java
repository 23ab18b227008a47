/*
 * Probes three fixed endpoints in turn, first over HTTPS and, if that fails, over HTTP, and
 * reports each failed endpoint to a feedback URL. downloadTestFile checks network availability and
 * a stored preference, then starts one background thread. That thread's Runnable sleeps, calls
 * testUrl1, testUrl2 and testUrl3 in order, and keeps per-endpoint status, reason and path fields
 * that the HTTP retry reads and updates. A probe passes only when the server answers 200 with a
 * body that, once trimmed, equals RESULT. Each report is encrypted and sent from its own thread,
 * so the probe sequence does not wait for it.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.InstallationUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 测试链接是否可用，失败时上报反馈
 */
public class TestTestHelper {
    /**
     * Each endpoint has an HTTPS form tried first and an HTTP form used only as the fallback.
     */
    private static final String TEST_1_HTTPS = "https://dyn.mirror.example/probe.htm";
    private static final String TEST_1_HTTP = "http://dyn.mirror.example/probe.htm";
    private static final String TEST_2_HTTPS = "https://my.vendor.example/probe.htm";
    private static final String TEST_2_HTTP = "http://my.vendor.example/probe.htm";
    private static final String TEST_3_HTTPS = "https://d.vendor.example/probe.htm";
    private static final String TEST_3_HTTP = "http://d.vendor.example/probe.htm";
    /**
     * The exact body, after trimming, that a passing probe must return; any other body counts as a
     * failure.
     */
    private static final String RESULT = "vendor.example";
    private static final String TAG = "TestTestHelper";
    private Context mContext;
    private String mUrl;
    public TestTestHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Does nothing unless the network is up and the preference has been stored as true, because it
     * defaults to false; otherwise all probing runs off the calling thread.
     */
    public void downloadTestFile() {
        if (!NetworkStateUtils.isNetworkAvailable(mContext))
            return;
        boolean spBool = (boolean) SharePrefUtils.getPreference(mContext, "testtesttest161209", false);
        if (!spBool) {
            return;
        }
        // A fresh Runnable is created on every call, so its status fields start at zero for each
        // run.
        new Thread(getRunnable()).start();

    }
    private Runnable getRunnable() {
        return new Runnable() {
            // The s fields hold 0 when untouched, 1 when HTTPS failed and 2 when the HTTP retry
            // also failed. The redown fields hold 1, 2 or 3 when HTTPS, HTTP or both returned a
            // wrong body. The path fields hold the URL of the last failed attempt.
            private int s1 = 0;
            private int redown1 = 0;
            private String path1 = "";

            private int s2 = 0;
            private int redown2 = 0;
            private String path2 = "";

            private int s3 = 0;
            private int redown3 = 0;
            private String path3 = "";

            public void run() {
                // Waits 20 seconds before the first probe and 5 seconds between probes; the calls
                // run one after another on this thread.
                SystemClock.sleep(20000);
                Logger.logError(TAG, "开始测试第一个链接");
                testUrl1(1);
                SystemClock.sleep(5000);
                Logger.logError(TAG, "开始测试第二个链接");
                testUrl2(1);
                SystemClock.sleep(5000);
                Logger.logError(TAG, "开始测试第三个链接");
                testUrl3(1);
            }

            // Level 1 tries HTTPS; on any failure it sets s1 to 1 and recurses once with level 2
            // for HTTP, then returns so that only the inner call reports. For example, if HTTPS
            // times out and HTTP returns 200 with a wrong body, the result is s1=2, redown1=2 and
            // path1 = the HTTP URL. If HTTPS fails and HTTP passes, s1 stays 1 and the report
            // names the HTTPS path.
            private void testUrl1(int level) {
                String url;
                if (level == 1)
                    url = TEST_1_HTTPS;
                else
                    url = TEST_1_HTTP;
                HttpURLConnection conn = null;
                try {
                    URL getUrl = new URL(url);
                    conn = (HttpURLConnection) getUrl.openConnection();
                    // Each attempt waits at most 10 seconds to connect and 10 seconds to read.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        String body = getStringFromInputStream(conn.getInputStream()).trim();
                        // An unreadable stream yields an empty body, which also fails this
                        // comparison.
                        if (!body.equals(RESULT)) {
                            if (level == 1) {
                                s1 = 1;
                                redown1 = 1;
                                path1 = TEST_1_HTTPS;
                                testUrl1(2);
                                return;
                            } else {
                                s1 = 2;
                                // redown1 is already 1 only if HTTPS also returned a wrong body,
                                // so 3 marks both bodies wrong and 2 marks only the HTTP body
                                // wrong.
                                if (redown1 == 0)
                                    redown1 = 2;
                                else
                                    redown1 = 3;
                                path1 = TEST_1_HTTP;
                            }
                        }
                    } else {
                        // A non-200 answer changes status and path but leaves redown1 as it was.
                        if (level == 1) {
                            s1 = 1;
                            path1 = TEST_1_HTTPS;
                            testUrl1(2);
                            return;
                        } else {
                            s1 = 2;
                            path1 = TEST_1_HTTP;
                        }
                    }
                } catch (IOException e) {
                    // Connection errors and timeouts are handled like a non-200 answer.
                    e.printStackTrace();
                    if (level == 1) {
                        s1 = 1;
                        path1 = TEST_1_HTTPS;
                        testUrl1(2);
                        return;
                    } else {
                        s1 = 2;
                        path1 = TEST_1_HTTP;
                    }
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
                // Runs only in the call that made the last attempt, because level 1 returns early
                // after retrying; a passing HTTPS probe leaves s1 at 0 and sends nothing.
                if (s1 != 0)
                    sendFailedFeedback(String.valueOf(s1), path1, String.valueOf(redown1));
            }

            // Same flow as testUrl1, applied to the second endpoint and its own s2, redown2 and
            // path2 fields.
            private void testUrl2(int level) {
                String url;
                if (level == 1)
                    url = TEST_2_HTTPS;
                else
                    url = TEST_2_HTTP;
                HttpURLConnection conn = null;
                try {
                    URL getUrl = new URL(url);
                    conn = (HttpURLConnection) getUrl.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        String body = getStringFromInputStream(conn.getInputStream()).trim();
                        if (!body.equals(RESULT)) {
                            if (level == 1) {
                                s2 = 1;
                                redown2 = 1;
                                path2 = TEST_2_HTTPS;
                                testUrl2(2);
                                return;
                            } else {
                                s2 = 2;
                                if (redown2 == 0)
                                    redown2 = 2;
                                else
                                    redown2 = 3;
                                path2 = TEST_2_HTTP;
                            }
                        }
                    } else {
                        if (level == 1) {
                            s2 = 1;
                            path2 = TEST_2_HTTPS;
                            testUrl2(2);
                            return;
                        } else {
                            s2 = 2;
                            path2 = TEST_2_HTTP;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (level == 1) {
                        s2 = 1;
                        path2 = TEST_2_HTTPS;
                        testUrl2(2);
                        return;
                    } else {
                        s2 = 2;
                        path2 = TEST_2_HTTP;
                    }
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
                if (s2 != 0)
                    sendFailedFeedback(String.valueOf(s2), path2, String.valueOf(redown2));
            }

            // Same flow as testUrl1, applied to the third endpoint and its own s3, redown3 and
            // path3 fields.
            private void testUrl3(int level) {
                String url;
                if (level == 1)
                    url = TEST_3_HTTPS;
                else
                    url = TEST_3_HTTP;
                HttpURLConnection conn = null;
                try {
                    URL getUrl = new URL(url);
                    conn = (HttpURLConnection) getUrl.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        String body = getStringFromInputStream(conn.getInputStream()).trim();
                        if (!body.equals(RESULT)) {
                            if (level == 1) {
                                s3 = 1;
                                redown3 = 1;
                                path3 = TEST_3_HTTPS;
                                testUrl3(2);
                                return;
                            } else {
                                s3 = 2;
                                if (redown3 == 0)
                                    redown3 = 2;
                                else
                                    redown3 = 3;
                                path3 = TEST_3_HTTP;
                            }
                        }
                    } else {
                        if (level == 1) {
                            s3 = 1;
                            path3 = TEST_3_HTTPS;
                            testUrl3(2);
                            return;
                        } else {
                            s3 = 2;
                            path3 = TEST_3_HTTP;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (level == 1) {
                        s3 = 1;
                        path3 = TEST_3_HTTPS;
                        testUrl3(2);
                        return;
                    } else {
                        s3 = 2;
                        path3 = TEST_3_HTTP;
                    }
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
                if (s3 != 0)
                    sendFailedFeedback(String.valueOf(s3), path3, String.valueOf(redown3));
            }

            // Sends the report on a new thread, so the probe thread goes on to its next sleep
            // without waiting for the upload.
            private void sendFailedFeedback(String status, String path, String redown) {
                Runnable r = new Runnable() {
                    public void run() {
                        String versionName = CommonUtils.getVersionName(mContext);
                        String dns = NetworkStateUtils.getDnsServers(mContext);
                        String disk = InstallationUtils.getInstallationId(mContext);
                        String host = NetworkStateUtils.getHostAddress(path);
                        String size = "";
                        // Builds a semicolon-separated list of key:value pairs, with d and size
                        // left empty, for example "...;s:2;...;redown:3;size:;".
                        String crypt = "n:" + "android server test" + ";d:" + size +";v:" + versionName + ";s:" + status + ";dns:" + dns + ";o:" + host + ";disk:" + disk + ";path:" + path + ";redown:" + redown + ";size:" + size + ";";
                        try {
                            crypt = CryptoUtil.encryptDes(crypt, "YOUR_DES_KEY");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If encryption throws, the request is still sent, with an empty
                            // payload in place of the encrypted text.
                            crypt = "";
                        }
                        // The current time in milliseconds at the end makes each request URL
                        // different.
                        String url = crypt + "&v=0&s=0&e=0&a=&r=" + System.currentTimeMillis();
                        // A URL stored in preferences takes precedence; the server-interface entry
                        // is used only when that is empty.
                        String feedbackUrl = (String) SharePrefUtils.getPreference(mContext, "downloadFailedSendUrl", "");
                        if (TextUtils.isEmpty(feedbackUrl)) {
                            feedbackUrl = ServerInterfaceHelper.getInstance().get("upgradeFeedback");
                        }
                        try {
                            // The payload rides in the uid query parameter, with 20000 passed as
                            // the timeout; errors are only printed.
                            HttpUtils.fetchWithTimeout(feedbackUrl + "?from=android_ithome&uid=" + url, 20000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                new Thread(r).start();
            }

            // Reads the stream to its end in 1 KB chunks; on an IOException it returns an empty
            // string, because result is set only after the full read.
            private String getStringFromInputStream(InputStream is) {
                String result = "";
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    byte[] data = baos.toByteArray();
                    // Decodes the bytes with the platform default charset.
                    result = new String(data);
                    baos.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
    }
}
