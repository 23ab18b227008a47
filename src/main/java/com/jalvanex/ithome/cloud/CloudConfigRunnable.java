/*
 * Refreshes remote configuration and locally cached resources, with every step blocking on network
 * or file I/O. run() fetches an encrypted config, retrying once on a second URL, decrypts it as
 * GBK text, cuts it to the outermost angle brackets and hands the XML to CloudConfigLoader and
 * RssParser. It then rebuilds the splash-screen list, stores it in sps3.dat and fetches the splash
 * media into the cache directory, and finally downloads six web assets into the files directory.
 * Each download compares the server's Last-modified header with a value kept in preferences and
 * skips content that has not changed. The static getters return the stored filenames of those
 * assets.
 */
package com.jalvanex.ithome.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvanex.ithome.account.CloudConfigLoader;
import com.jalvanex.ithome.entities.SplashDataEntity;
import com.jalvanex.ithome.entities.SplashDisplayEntity;
import com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.InstallationUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.config.RssParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Android rejects network access on the main thread, so run() belongs on a worker thread.
 */
@SuppressWarnings("unchecked")
public class CloudConfigRunnable implements Runnable {

    /**
     * Shared by all instances. It is set while downloadSplashResources loops, so a second call
     * that arrives during a pass returns at once and downloads nothing.
     */
    private static boolean sDownloading = false;
    /**
     * Supplies the cache and files directories, the preferences and the assets used by every
     * method.
     */
    private Context context;
    private static final String TAG = "CloudConfigRunnable";

    public CloudConfigRunnable(Context c) {
        this.context = c;
    }

    @Override
    public void run() {
        String url = ServerInterfaceHelper.getInstance().get("cloudConfigHttps");

        // The cache path is used both as the saved file and as the preference key under which
        // fetchCloudConfig keeps its Last-modified stamp.
        String fname = context.getCacheDir() + "/cloud0x0023";
        Logger.logError(TAG, "开始下载云端文件");
        // Attempt 1 allows one fallback. The result is null when the content is unchanged or both
        // attempts fail, so the config is re-parsed only when new bytes arrived.
        byte[] cloudbytes = fetchCloudConfig(url, fname, 1);
        if (cloudbytes != null && cloudbytes.length > 0) {
            try {

                String cloudStr = new String(CryptoUtil.decryptDes(cloudbytes, "DATA_KEY"), "gbk");
                // Drops anything after the last '>', e.g. "<a/>" plus two padding bytes, length 6:
                // lastpos 3 < 5, so the result is "<a/>". With no '>' lastpos is -1 and the string
                // becomes empty, which the check below skips.
                int lastpos = cloudStr.lastIndexOf(">");
                if (lastpos < cloudStr.length() - 1) {
                    cloudStr = cloudStr.substring(0, lastpos + 1);
                }
                if (!TextUtils.isEmpty(cloudStr)) {
                    cloudStr = cloudStr.trim();
                    // Drops text before the first '<'. If there is none, indexOf returns -1 and
                    // substring throws, which the catch below swallows, so nothing is parsed.
                    if (!cloudStr.startsWith("<")) {
                        cloudStr = cloudStr.substring(cloudStr.indexOf("<"));
                    }
                    lastpos = cloudStr.lastIndexOf(">");
                    if (!cloudStr.endsWith(">")) {
                        cloudStr = cloudStr.substring(0, lastpos + 1);
                    }
                    Logger.logError(TAG, "开始第二次的解析");
                    // The raw XML goes to the loader before RssParser applies it.
                    CloudConfigLoader.getInstance().setConfig(cloudStr);
                    RssParser parser = new RssParser(context);
                    parser.parseConfigXml(context, cloudStr, false);
                    // Read after parsing, defaulting to false when the setting is absent.
                    NewsListFilterKeywordHelper.getInstance().setEnableCloud((Boolean) SettingsStore.getValue("enableNewsListKeywordFilter", false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Splash data and web assets refresh whether or not the config step succeeded.
        loadSplashData();
        downloadAllResources();
    }

    /**
     * Uses fresh data on an HTTP 200 when the stamp changed, otherwise the encrypted copy in
     * sps3Info.dat. It decodes the JSON into splash entries for the current screen size, writes
     * them to sps3.dat, stores the stamp and downloads their media. When logging is on and
     * splashTest is set, fixed test entries replace the list.
     */
    private void loadSplashData() {
        InputStream is = null;
        byte[] encryptedData = null;
        String timeStamp = null;
        // 请求失败或数据未更新时读取本地缓存
        boolean needDownload = false;
        try {
            String url = ServerInterfaceHelper.getInstance().get("splashData");
            URL url2 = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) url2.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            urlConnection.connect();

            // Holds the raw encrypted response, so the list can be rebuilt from disk when the
            // server has nothing new.
            String fname = context.getFilesDir() + File.separator + "sps3Info.dat";
            String lastProcess = "";
            // needDownload stays false on any non-200 reply, so the local copy is read instead.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                lastProcess = (String) SharePrefUtils.getPreference(context, "splashDataTimestamp", "");
                timeStamp = urlConnection.getHeaderField("Last-modified") == null ? "" : urlConnection.getHeaderField("Last-modified");
                // Example: stored "A", header "A", file present gives false and the local file is
                // read. A missing header (empty) always forces a download.
                needDownload = TextUtils.isEmpty(timeStamp) || !TextUtils.equals(lastProcess, timeStamp) || !(new File(fname).exists());
            }
            // With a non-200 reply and no local file, FileInputStream throws, the outer catch logs
            // it, and encryptedData stays null.
            if (needDownload) {
                is = urlConnection.getInputStream();
            } else {
                is = new FileInputStream(fname);
            }

            if (is != null) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                FileOutputStream fos = null;
                try {
                    if (needDownload) {
                        fos = new FileOutputStream(fname);
                    }
                    // Each chunk goes to memory for parsing and, on a fresh download, also to the
                    // cache file.
                    while ((len = is.read(buffer)) != -1) {
                        result.write(buffer, 0, len);
                        if (fos != null) {
                            fos.write(buffer, 0, len);
                        }
                    }
                    encryptedData = result.toByteArray();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                    result.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs for both fresh and cached bytes, so the list and sps3.dat are rebuilt on every run
        // that has data.
        if (encryptedData != null && encryptedData.length > 0) {
            try {
                String cloudStr = new String(CryptoUtil.decryptDes(encryptedData, "DATA_KEY"), "gbk");
                // Drops anything after the last '}', as the config step does with '>'.
                int lastpos2 = cloudStr.lastIndexOf("}");
                if (lastpos2 < cloudStr.length() - 1) {
                    cloudStr = cloudStr.substring(0, lastpos2 + 1);
                }

                Gson gson = new Gson();
                SplashDataEntity sde = gson.fromJson(cloudStr, SplashDataEntity.class);
                // Stores "n" when the flag is set and "r" otherwise.
                SharePrefUtils.putPreference(context, "splashMode", sde.isN() ? "n" : "r");
                List<SplashDisplayEntity> l = new ArrayList<>();
                for (SplashDataEntity.DataBean i : sde.getData()) {
                    SplashDisplayEntity sdde = new SplashDisplayEntity();
                    try {
                        // If a date fails to parse, the entry keeps its default date values but is
                        // still added.
                        sdde.setStartDate(CommonUtils.toMillis(i.getS()));
                        sdde.setEndDate(CommonUtils.toMillis(i.getE()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A switch on a null String throws NullPointerException, so null becomes "".
                    // Unknown types leave resourceType unset, so no filename is set and the media
                    // download skips the entry.
                    String type = i.getTp();
                    if (type == null) {
                        type = "";
                    }
                    switch (type) {
                        case "jpg":
                            sdde.setResourceType("jpg");
                            break;
                        case "gif":
                            sdde.setResourceType("gif");
                            break;
                        case "mp4":
                            sdde.setResourceType("mp4");
                            break;
                        default:
                    }

                    String url_ = "";
                    String si = "";
                    // The screen category picks the URL and expected size for that aspect. Any
                    // category other than 169, 189 or 199 leaves the URL empty, so nothing is
                    // downloaded for the entry.
                    switch (CommonUtils.getScreenHeightCategory(context)) {
                        case 169:
                            url_ = i.getU();
                            si = String.valueOf(i.getSi());
                            break;
                        case 189:
                            url_ = i.getUx();
                            si = String.valueOf(i.getSxi());
                            break;
                        case 199:
                            url_ = i.getUxx();
                            si = String.valueOf(i.getSxxi());
                            break;
                        default:
                    }

                    sdde.setUrl(url_);
                    sdde.setSizeVerify(si);
                    sdde.setClickBehavior(i.getCu());
                    sdde.setDuration(i.getLen());
                    sdde.setIsad(i.isAd());
                    // Icon entries get splash type 0, all others 1.
                    if(i.isIcon()){
                        sdde.setSplashType(0);
                    } else {
                        sdde.setSplashType(1);
                    }
                    if (!TextUtils.isEmpty(sdde.getUrl()) && !TextUtils.isEmpty(sdde.getResourceType())) {
                        // The name is the URL's last 8 characters, e.g. "/abc12345.jpg" gives
                        // "2345.jpg". A URL shorter than 8 characters throws here, and the outer
                        // catch abandons the whole list.
                        String filename = sdde.getUrl().substring(sdde.getUrl().length() - 8);
                        filename = ensureExtension(filename, sdde.getResourceType());
                        sdde.setFilename(filename);
                    }
                    l.add(sdde);
                }
                // ObjectOutputStream needs SplashDisplayEntity to be Serializable. The list is
                // written before the media download, so any size filled in later from
                // Content-Length is not in this file.
                String fname_out = context.getFilesDir() + File.separator + "sps3.dat";
                try (FileOutputStream fos = new FileOutputStream(fname_out);
                     ObjectOutputStream out = new ObjectOutputStream(fos)) {
                    out.writeObject(l);
                }

                // Saved only after parsing and writing succeed, so a failure leaves the old stamp
                // and the next run downloads again.
                SharePrefUtils.putPreference(context, "splashDataTimestamp", timeStamp);
                downloadSplashResources(l);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The debug path runs even when the block above already wrote a list. A non-zero
        // splashTest overwrites sps3.dat with fixed entries, and 0 leaves the real list in place.
        if (Logger.isEnabled()) {
            List<SplashDisplayEntity> l = new ArrayList<>();
            int testmode = (int) SharePrefUtils.getPreference(context, "splashTest", 0);
            if (testmode == 0) {
                return;
            }
            l.clear();

            SplashDisplayEntity sp = new SplashDisplayEntity();
            sp.setDuration(3000);
            sp.setClickBehavior("https://www.news.example/html/it/360004.htm");
            // 设置开始和截止日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                sp.setStartDate(sdf.parse("2017-01-01 00:00:00").getTime());
                sp.setEndDate(sdf.parse("2027-01-01 00:00:00").getTime());
            } catch (Exception e) {
            }
            // testmode picks a single test entry. Case 7 adds two more ahead of it, so the order
            // is sp4, sp5, sp. Values above 7 add an entry with no URL, which the download skips.
            switch (testmode) {
                case 1:
                    sp.setUrl("http://ww1.sinaimg.cn/large/006maLokgy1fltd96nciwj30u0183qhk.jpg");
                    sp.setSizeVerify("549617");
                    sp.setResourceType("jpg");
                    sp.setSplashType(0);
                    sp.setFilename("3qhk.jpg");
                    sp.setDuration(5000);
                    break;
                case 2:
                    sp.setUrl(CommonUtils.isTallScreen(context) ? "http://ww1.sinaimg.cn/large/5ea9cff2ly1fpjgrtq3z5j20v91votgx.jpg" : "http://ww1.sinaimg.cn/large/5ea9cff2ly1fpjgrvjo9aj20yi1pcn5a.jpg");
                    sp.setSizeVerify(CommonUtils.isTallScreen(context) ? "313205" : "309916");
                    sp.setResourceType("jpg");
                    sp.setSplashType(1);
                    sp.setFilename("ok6o.jpg");
                    break;
                case 3:
                    sp.setUrl("http://wx4.sinaimg.cn/large/8cb57f0dly1flz15t6lujg20yi1pcnka.gif");
                    sp.setSizeVerify("862894");
                    sp.setResourceType("gif");
                    sp.setSplashType(0);
                    sp.setFilename("cnka.gif");
                    break;
                case 4:
                    sp.setUrl("http://wx4.sinaimg.cn/large/8cb57f0dly1flz15t6lujg20yi1pcnka.gif");
                    sp.setSizeVerify("862894");
                    sp.setResourceType("gif");
                    sp.setSplashType(1);
                    sp.setFilename("cnka.gif");
                    break;
                case 5:
                    sp.setUrl("https://img.news.example/test/video.mp4");
                    sp.setSizeVerify("493025");
                    sp.setResourceType("mp4");
                    sp.setSplashType(0);
                    sp.setFilename("ideo.mp4");
                    break;
                case 6:
                    sp.setUrl("https://img.news.example/test/video.mp4");
                    sp.setSizeVerify("493025");
                    sp.setResourceType("mp4");
                    sp.setSplashType(1);
                    sp.setFilename("ideo.mp4");
                    break;
                case 7:
                    // 全屏静态图在后
                    sp.setUrl("http://ww1.sinaimg.cn/large/5ea9cff2ly1fphzqgrj5hj20v91vok6o.jpg");
                    sp.setSizeVerify("574048");
                    sp.setResourceType("jpg");
                    sp.setSplashType(1);
                    sp.setFilename("ok6o.jpg");

                    SplashDisplayEntity sp4 = new SplashDisplayEntity();
                    try {
                        sp4.setStartDate(sdf.parse("2017-01-01 00:00:00").getTime());
                        sp4.setEndDate(sdf.parse("2027-01-01 00:00:00").getTime());
                    } catch (Exception e) {
                    }
                    sp4.setUrl("http://ww1.sinaimg.cn/large/006maLokgy1fltd96nciwj30u0183qhk.jpg");
                    sp4.setSizeVerify("549617");
                    sp4.setResourceType("jpg");
                    sp4.setSplashType(0);
                    sp4.setFilename("3qhk.jpg");
                    sp4.setDuration(3000);
                    l.add(sp4);

                    SplashDisplayEntity sp5 = new SplashDisplayEntity();
                    try {
                        sp5.setStartDate(sdf.parse("2017-01-01 00:00:00").getTime());
                        sp5.setEndDate(sdf.parse("2027-01-01 00:00:00").getTime());
                    } catch (Exception e) {
                    }
                    sp5.setUrl("http://wx4.sinaimg.cn/large/8cb57f0dly1flz15t6lujg20yi1pcnka.gif");
                    sp5.setSizeVerify("862894");
                    sp5.setResourceType("gif");
                    sp5.setSplashType(1);
                    sp5.setFilename("cnka.gif");
                    sp5.setDuration(3000);
                    l.add(sp5);
                    break;
            }
            l.add(sp);
            // Here the media download runs before the write, so sizes filled from Content-Length
            // are included in the cached list.
            downloadSplashResources(l);
            // 缓存数据
            String fname_out = context.getFilesDir() + File.separator + "sps3.dat";
            try (FileOutputStream fos = new FileOutputStream(fname_out);
                 ObjectOutputStream out = new ObjectOutputStream(fos)) {
                out.writeObject(l);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads each entry's media into the cache directory unless a file of the expected size
     * already exists. Failures are caught per entry, so the loop goes on.
     */
    private void downloadSplashResources(List<SplashDisplayEntity> l) {
        if (sDownloading) {
            return;
        }
        sDownloading = true;
        long now = System.currentTimeMillis();
        for (SplashDisplayEntity i : l) {
            String url = i.getUrl();
            String rt = i.getResourceType();
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(rt)) {
                continue;
            }
            // 检查日期
            if (i.getStartDate() > now || i.getEndDate() > now) {
                if (i.getStartDate() > i.getEndDate()) {
                    continue;
                }
            } else {
                continue;
            }
            String si = i.getSizeVerify();
            String fname = context.getCacheDir() + File.separator + i.getFilename();
            File ftest = new File(fname);
            // Compares the expected size string with the size CommonUtils.getDirectorySize reports
            // for the file. An empty expected size never matches, so such files download again on
            // every run.
            boolean needDownload = !ftest.exists() || !TextUtils.equals(si, String.valueOf(CommonUtils.getDirectorySize(ftest)));
            if (needDownload) {
                try {
                    URL url2 = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) url2.openConnection();
                    urlConnection.setConnectTimeout(20000);
                    urlConnection.setReadTimeout(20000);
                    urlConnection.connect();
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                        ftest = new File(fname);
                        // Creates the cache subdirectory if a filename holds a path part.
                        File fdir =ftest.getParentFile();
                        if (!fdir.exists()){
                            fdir.mkdirs();
                        }
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(fname);
                            int len;
                            byte[] buffer = new byte[1024];
                            while ((len = inputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            // Fills a missing size from Content-Length on the passed-in entry, so
                            // later size checks have a value to compare.
                            if (TextUtils.isEmpty(i.getSizeVerify())) {
                                i.setSizeVerify(urlConnection.getHeaderField("Content-Length"));
                            }
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                            inputStream.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reset after the loop, so later calls can download again.
        sDownloading = false;
    }


    /**
     * Appends the extension for jpg, gif or mp4 unless the name already ends with it, e.g.
     * "ab12.png" with "jpg" gives "ab12.png.jpg". Other types return the name unchanged.
     */
    private String ensureExtension(String url, String resourceType) {
        switch (resourceType) {
            case "jpg":
                if (!url.endsWith(".jpg")) {
                    url = url + ".jpg";
                }
                break;
            case "gif":
                if (!url.endsWith(".gif")) {
                    url = url + ".gif";
                }
                break;
            case "mp4":
                if (!url.endsWith(".mp4")) {
                    url = url + ".mp4";
                }
                break;
        }
        return url;
    }

    /**
     * Waits 5 seconds, then reads the cloud_config_test.xml asset into memory. Returns null if
     * opening or reading fails.
     */
    private byte[] readTestCloudConfigAsset(){
        InputStream is;
        byte[] cloudbytes = null;
        try {
            SystemClock.sleep(5000);
            is = context.getAssets().open("cloud_config_test.xml");
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            cloudbytes = result.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloudbytes;
    }


    /**
     * Six sequential downloads. downloadResource catches its own exceptions, so one failure does
     * not stop the rest.
     */
    private void downloadAllResources(){
        // Lapin卡片CSS
        downloadLapinCardCss();
        // 链接卡片CSS
        downloadLinkCardCss();
        // JS-SDK
        downloadJsSdkMin();
        // News-Info-JS
        downloadNewsInfoJs();
        // Quan-Info-JS
        downloadQuanInfoJs();
        // Lapin-Info-JS
        downloadLapinInfoJs();
    }

    /**
     * Each wrapper passes a server key, a preference key for the stamp, a base filename, a temp
     * filename and a preference key for the saved name.
     */
    private void downloadLapinCardCss(){
        String url = ServerInterfaceHelper.getInstance().get("lapinCardAdCss");
        downloadResource(url, "lapinCardCssTimestamp", "LapinCardCss.css", "LapinCardCssTemp.css", "lapinCardCssFilename");
    }

    private void downloadLinkCardCss(){
        String url = ServerInterfaceHelper.getInstance().get("linkCardCSS");
        downloadResource(url, "linkCardCSSTimestamp", "LinkCardCss.css", "LinkCardCssTemp.css", "linkCardCssFilename");
    }

    private void downloadJsSdkMin(){
        String url = ServerInterfaceHelper.getInstance().get("jsSdkMin");
        downloadResource(url, "jsSdkMinTimestamp", "rm-js-sdk.min.js", "rm-js-sdk-temp.min.js", "jsSdkMinFilename");
    }

    private void downloadNewsInfoJs(){
        String url = ServerInterfaceHelper.getInstance().get("appNewsDetailJs");
        downloadResource(url, "newsInfoJsTimestamp", "app-news-detail.js", "app-news-detail-temp.js", "newsInfoJsFilename");
    }

    private void downloadQuanInfoJs(){
        String url = ServerInterfaceHelper.getInstance().get("appQuanDetailJs");
        downloadResource(url, "quanInfoJsTimestamp", "app-quan-detail.js", "app-quan-detail-temp.js", "quanInfoJsFilename");
    }

    private void downloadLapinInfoJs(){
        String url = ServerInterfaceHelper.getInstance().get("appLapinInfoDetailJs");
        downloadResource(url, "lapinInfoJsTimestamp", "app-lapin-detail.js", "app-lapin-detail-temp.js", "lapinInfoJsFilename");
    }


    /**
     * GETs url with 10-second timeouts. On a 200 whose Last-modified differs from the stored
     * value, it streams the body to a temp file and renames it to a time-prefixed name, then
     * records both the stamp and that name. A missing header (null) never equals the default "",
     * so such resources download on every run.
     */
    private void downloadResource(String url, String keyForTimestamp, String finalFileName, String tempFileName, String keyForFileName){
        DefaultHttpClient client = null;
        try {
            HttpGet get = new HttpGet(url);
            // HTTPParameters
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            client = new DefaultHttpClient(httpParameters);
            // 使用默认主机名校验
            SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
            sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpResponse response = client.execute(get);
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == 200) {
                // 比较修改时间
                Header lastModifiedHeader = response.getLastHeader("Last-modified");
                String lastModifiedString = lastModifiedHeader != null ? lastModifiedHeader.getValue() : null;
                String timestamp = (String)SettingsStore.getValue(keyForTimestamp, "");
                if (!TextUtils.equals(lastModifiedString, timestamp)){
                    String path = context.getFilesDir() + File.separator;
                    File directory = new File(path);
                    if (!directory.exists()){
                        directory.mkdirs();
                    }
                    String tempFilePath = path + tempFileName;
                    // The prefix is the time in millis divided by 1,000,000, e.g.
                    // 1,700,000,000,000 gives "1700000_LapinCardCss.css". It changes about every
                    // 1000 seconds.
                    String timestampFileName = ((System.currentTimeMillis() / 1000000) + "_" + finalFileName);
                    String finalFilePath = path + timestampFileName;
                    BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
                    FileOutputStream fosHttp = null;
                    try {
                        fosHttp = new FileOutputStream(tempFilePath);
                        byte[] byteBuffer = new byte[1024];
                        int length;
                        while ((length = bis.read(byteBuffer)) != -1){
                            fosHttp.write(byteBuffer, 0, length);
                        }
                    } finally {
                        if (fosHttp != null) {
                            fosHttp.close();
                        }
                        bis.close();
                    }
                    File finalFile = new File(finalFilePath);
                    // Removes any file already at the target, because File.renameTo may fail when
                    // the destination exists.
                    CommonUtils.deleteRecursively(finalFile);
                    File tempFile = new File(tempFilePath);
                    boolean success = tempFile.renameTo(finalFile);
                    // Stamp and filename are stored only after a successful rename. A failed
                    // download keeps the old values, and the next run retries.
                    if (success) {
                        // 成功保存后才修改时间
                        SettingsStore.putValue(keyForTimestamp, lastModifiedString);
                        SettingsStore.putValue(keyForFileName, timestampFileName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 记录异常
        } finally {
            if (client != null) {
                // Releases the client's connections on every path, including after exceptions.
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * These getters return the name saved by downloadResource, or the plain base name before any
     * download. The files live in the files directory.
     */
    public static String getLapinCardCssFilename(){
        return (String)SettingsStore.getValue("lapinCardCssFilename", "LapinCardCss.css");
    }

    public static String getLinkCardCssFilename(){
        return (String)SettingsStore.getValue("linkCardCssFilename", "LinkCardCss.css");
    }

    public static String getJsSdkMinFilename(){
        return (String)SettingsStore.getValue("jsSdkMinFilename", "rm-js-sdk.min.js");
    }

    public static String getNewsInfoJsFilename(){
        return (String)SettingsStore.getValue("newsInfoJsFilename", "app-news-detail.js");
    }

    public static String getLapinInfoJsFilename(){
        return (String)SettingsStore.getValue("lapinInfoJsFilename", "app-lapin-detail.js");
    }

    public static String getQuanInfoJsFilename(){
        return (String)SettingsStore.getValue("quanInfoJsFilename", "app-quan-detail.js");
    }

    /**
     * s is the attempt number ("1" primary, else the fallback) and t the HTTP status or "000" for
     * an exception. Both branches share one preference stamp, so at most one report goes out per
     * 24 hours. The stamp is saved before sending, so a failed send still counts.
     */
    private void reportDownloadFailure(final String s, final String t, final String url){
        if ("1".equals(s)) {
            long lastSendTimestamp = (long) SharePrefUtils.getPreference(context, "lastDownloadCloudSendFeedbackHttps", 0L);
            // 24*60*60*1000 = 86,400,000 ms, which fits in an int.
            int emailDelay = 24 * 60 * 60 * 1000;
            if (System.currentTimeMillis() - lastSendTimestamp < emailDelay) {
                return;
            } else {
                SharePrefUtils.putPreference(context, "lastDownloadCloudSendFeedbackHttps", System.currentTimeMillis());
            }
        } else {
            long lastSendTimestamp = (long) SharePrefUtils.getPreference(context, "lastDownloadCloudSendFeedbackHttps", 0L);
            int emailDelay = 24 * 60 * 60 * 1000;
            if (System.currentTimeMillis() - lastSendTimestamp < emailDelay) {
                return;
            } else {
                SharePrefUtils.putPreference(context, "lastDownloadCloudSendFeedbackHttps", System.currentTimeMillis());
            }
        }

        // 异步上报下载失败信息
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String ver = CommonUtils.getVersionName(context);
                String ver2 = s;
                String n = "android cloud";
                String d = "android cloud failed!";
                String dns = NetworkStateUtils.getDnsServers(context);
                String o = NetworkStateUtils.getHostAddress(url);

                String u = InstallationUtils.getInstallationId(context);
                String p = url;
                String r = "";
                String size = "";

                StringBuilder sbDetail = new StringBuilder();
                // Builds semicolon-separated key:value pairs; the fields after path are sent
                // empty.
                sbDetail.append("n:").append(n).append(";").append("d:").append(d).append(";").append("v:").append(ver)
                        .append(";").append("s:").append(ver2).append(";").append("dns:").append(dns).append(";")
                        .append("o:").append(o).append(";").append("disk:").append(u).append(";").append("path:").append(p)
                        .append(";").append("redown:").append(r).append(";").append("size:").append(size).append(";");

                String std = "";
                try {
                    // If encryption fails std stays "", and the query parameters below are still
                    // sent.
                    std = CryptoUtil.encryptDes(sbDetail.toString(), "SEND_KEY");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The parameters are appended straight after the cipher text and are not
                // URL-encoded.
                std += "&v="+t+"&s=0&e=0&a=&r="+System.currentTimeMillis();

                String emailUrl;
                // A URL stored under downloadFailedSendUrl takes precedence over the
                // server-interface default.
                String urlTemp = (String) SharePrefUtils.getPreference(context, "downloadFailedSendUrl", "");
                if (!TextUtils.isEmpty(urlTemp)) {
                    emailUrl = urlTemp;
                } else {
                    emailUrl = ServerInterfaceHelper.getInstance().get("upgradeFeedback");
                }
                try {
                    emailUrl += "?from=android_ithome&uid=" + std;
                    // Any send error is ignored. The report is best effort.
                    HttpUtils.fetchWithTimeout(emailUrl, 20 * 1000);
                } catch (Exception ex) {
                }
            }
        };
        Thread t_ = new Thread(runnable);
        t_.start();
    }

    /**
     * Returns the body only when it was freshly downloaded, and null when unchanged or on failure.
     * saveFileName is both the file path and the preference key for the stamp. Attempt 1 falls
     * back once to attempt 2, so the recursion stops after two calls.
     */
    private byte[] fetchCloudConfig(String url, String saveFileName, int s){
        byte[] cloudbytes = null;
        try {
            URL url2 = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) url2.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            urlConnection.connect();

            // 执行是否成功？
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 判断更新时间
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // A missing header is recorded as "s_null", and an absent stored value reads as
                // "d_null".
                String tt = urlConnection.getHeaderField("Last-modified") == null ? "s_null" : urlConnection.getHeaderField("Last-modified");
                String shemo = sp.getString(saveFileName, "d_null");
                // Example: stored "X", header "X", file present means no download and null is
                // returned. A stored "s_null" always downloads again.
                boolean download = shemo.equals("s_null") || !shemo.equals(tt) || !new File(saveFileName).exists();
                if (download) {

                        // The stamp is cleared before writing, so an interrupted write leaves
                        // "d_null", which never matches a real header and forces a fresh download
                        // next time.
                        sp.edit().remove(saveFileName).apply();
                        InputStream ins = urlConnection.getInputStream();
                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(saveFileName);
                            while ((len = ins.read(buffer)) != -1) {
                                result.write(buffer, 0, len);
                                fos.write(buffer, 0, len);
                            }
                            cloudbytes = result.toByteArray();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                            ins.close();
                            result.close();
                        }
                        // The stamp is stored only after the file is fully written and closed.
                        sp.edit().putString(saveFileName, tt).apply();

                }
            } else {
                // A non-200 reply is reported. The first attempt then retries on the cloudConfig
                // URL with the current millis appended, so each retry URL differs.
                reportDownloadFailure(String.valueOf(s), String.valueOf(urlConnection.getResponseCode()), url);
                if (s == 1) {
                    String urlWww = ServerInterfaceHelper.getInstance().get("cloudConfig") + System.currentTimeMillis();
                    cloudbytes = fetchCloudConfig(urlWww, saveFileName, 2);
                }
            }
        } catch (Exception e) {
            // Exceptions are reported with status "000" and get the same single fallback as a
            // non-200 reply.
            reportDownloadFailure(String.valueOf(s), "000", url);
            if (s == 1) {
                String urlWww = ServerInterfaceHelper.getInstance().get("cloudConfig") + System.currentTimeMillis();
                cloudbytes = fetchCloudConfig(urlWww, saveFileName, 2);
            }

            e.printStackTrace();
        }
        return cloudbytes;
    }


}
