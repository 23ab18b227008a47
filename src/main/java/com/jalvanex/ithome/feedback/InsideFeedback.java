/*
 * Builds and sends a feedback report about an HTTP download. makeHijackInfo reads the target host,
 * request URI, Content-Length and status code from an Apache HttpClient context and response into
 * a HijackInfo. sendFeedBack then combines those values with the app version, DNS and disk info,
 * encrypts part of it, and fires a GET on a background thread. Nothing is returned to the caller,
 * and failures are only printed.
 */
package com.jalvanex.ithome.feedback;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class InsideFeedback {
    public static void sendFeedBack(HijackInfo info, Handler handler, final Context context) {
        if (info == null) {
            return;
        }

        String str_uid = "";
        long l_aid = 0;

        String str_disk = CommonUtils.getDiskInfo(context);
        // Fields are "key:value;" pairs. The filename, path and redown value go inside the
        // encrypted part, while the status code and size travel as plain query parameters in uid.
        String str_n = "n:" + info.getStrFilename() + ";d:;v:" + CommonUtils.getVersionName(context) + ";s:;dns:" + NetworkUtils.getDns(context) + ";o:;disk:" +
                str_disk + ";path:" + info.getStrPath() + ";redown:" + info.getbReDown() + ";size:;";
        try {
            str_uid = CryptoUtils.encrypt(str_n, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The r parameter carries the current time in milliseconds, so no two report URLs are the
        // same.
        final String uid = str_uid + "&v=" + info.getnStatusCode() + "&s=" + info.getnFileSizeHijact() + "&e=" + l_aid + "&a=" + "&r="
                + System.currentTimeMillis();
        // Nothing is reported when the info could not be encrypted
        if (TextUtils.isEmpty(str_uid)) {
            return;
        }
        // The request runs on a new thread so the caller never waits on the network; its 20000 ms
        // timeout and any errors stay inside that thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = ServerInterfaceHelper.getInstance().get("upgradeFeedback") + "?from=android_ithome&uid=" + uid;
                    HttpUtils.fetchWithTimeout(url, 20000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public static HijackInfo makeHijackInfo(HttpContext context, HttpResponse response) {
        HijackInfo info = new HijackInfo();
        try {
            // These are the attributes HttpClient stores in the execution context. If a missing
            // attribute or header makes a later call throw, the catch returns info holding only
            // the fields set before that point.
            HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
            HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            String currentHost = String.valueOf(targetHost);
            String currentPath = String.valueOf(currentReq.getURI());
            info.setStrPath(currentHost + currentPath);

            Header header = response.getFirstHeader("Content-Length");
            String value = header.toString();
            // Header.toString gives text such as "Content-Length: 1234". The text after the first
            // colon is trimmed and parsed, so 1234 is stored; a non-numeric value throws and is
            // caught below.
            int separator = value.indexOf(':');
            value = value.substring(separator + 1).trim();
            info.setnFileSizeHijact(Integer.valueOf(value));

            info.setnStatusCode(response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }
}
