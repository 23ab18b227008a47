/*
 * Network and file helpers for the news app; the network methods block, so callers run them off
 * Android's main thread. Text GETs go through the HttpRequest builder: execute funnels into
 * doRequest and throws on failure, while send routes by mode to doGet or doPost and reports
 * failure in an HttpResult instead. The article, Lapin and list loaders download into files and
 * keep each server Last-modified value in the default SharedPreferences, keyed by file path or
 * list type. When that value matches, they skip the write, then hand the file to NewsListParser or
 * Gson. loadArticle fetches through the Retrofit service from ApiRequest and answers through
 * ArticleLoadCallback, while the byte uploads and the Last-modified loaders build a fresh Apache
 * DefaultHttpClient on each call.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.google.gson.Gson;
import com.jalvanex.ithome.account.NewsListParser;
import com.jalvanex.ithome.entities.ErrorCode;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.Lapin3;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.error.ErrorMapper;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP 工具类，提供 GET/POST 及文件相关网络请求
 *
 * 【快速使用】
 * 1. 简单获取字符串：fetchString(url)
 * 2. 带超时的GET：fetchWithTimeout(url, timeout)
 * 3. 自定义请求：newRequest(url, timeout).setUserAgent(true).execute()
 * 4. POST请求：postEmpty / postBody / postJson / postWithHeaders
 * 5. 资讯加载：loadArticle / loadArticleItem
 */
public class HttpUtils {

    /**
     * send() runs doGet only for this value; any other mode value goes to doPost. loadArticleItem
     * also compares its flag argument against the constants here.
     */
    public static final int MODE_AUTO = 0;
    /**
     * Value 1 has two roles: in HttpRequest.send it selects doPost, and in loadArticleItem a flag
     * equal to it forces the dynamic article URL.
     */
    public static final int MODE_DYNAMIC = 1;

    /**
     * The returned builder starts with no user agent, no gzip, the default charset, no save path,
     * empty headers and MODE_AUTO. Nothing goes over the network until execute or send is called.
     */
    public static HttpRequest newRequest(String url, int timeout) {
        return new HttpRequest(url, timeout);
    }

    /**
     * 带 User-agent 的 GET 请求
     * 核心：在请求头中设置 User-agent 为 AppConstants.CURRENT_TOKEN
     * 【重要】原生实现，未使用 OkHttp
     * @param url 请求地址
     * @param timeoutMs 超时毫秒数
     * @return 响应字符串
     */
    public static String fetchWithUserAgent(String url, int timeoutMs) throws Exception {
        // 【关键】设置 User-agent
        return newRequest(url, timeoutMs).setUserAgent(true).execute();
    }

    /** 默认10秒超时获取字符串 */
    public static String fetchString(String url) throws Exception {
        // The 10000 ms applies separately to the connect and to each blocking read, so a slow but
        // steady response can take longer than ten seconds in total. No User-agent header is sent.
        return newRequest(url, 10000).execute();
    }

    /** 自定义超时获取字符串 */
    public static String fetchWithTimeout(String url, int timeoutMs) throws Exception {
        // Same path as fetchString with a caller-chosen timeout. Like fetchString it sends no
        // User-agent header, unlike fetchWithUserAgent.
        return newRequest(url, timeoutMs).execute();
    }

    /** 自定义字符集获取字符串，如 gb2312 */
    public static String fetchWithCharset(String url, int timeoutMs, String charset) throws Exception {
        // The charset name goes straight to InputStreamReader. An unknown name throws
        // UnsupportedEncodingException after the connection is made, and doRequest's finally block
        // still disconnects.
        return new HttpRequest(url, timeoutMs).setCharset(charset).execute();
    }

    /** 将响应内容保存到文件并返回字符串 */
    public static String fetchToFile(String url, String path, int timeoutMs) throws Exception {
        // The file gets the untrimmed joined text, encoded with the platform default charset,
        // while the caller gets the trimmed text. Neither keeps the response's line breaks.
        return new HttpRequest(url, timeoutMs).setSavePath(path).execute();
    }

    /** GZIP GET 请求 */
    public static String fetchGzip(String url, int timeoutMs) throws Exception {
        // Decompression happens only when the server's Content-Encoding reports gzip, so an
        // uncompressed reply to the same request still decodes as plain text.
        return new HttpRequest(url, timeoutMs).setGzip(true).execute();
    }

    /**
     * Shared GET path for execute and the fetch* helpers. It throws HttpStatusException for any
     * status other than 200, 204, 301 or 302. The body comes back trimmed, and a 204 yields "".
     */
    private static String doRequest(String url, int timeoutMs, String savePath, String charset, boolean userAgent, boolean gzip, HashMap<String, String> headers) throws Exception {
        // A malformed URL string throws MalformedURLException here, before any connection exists,
        // so the finally block below is never reached.
        URL u = new URL(url);
        HttpURLConnection con = (HttpURLConnection) u.openConnection();
        con.setConnectTimeout(timeoutMs);
        con.setReadTimeout(timeoutMs);
        if (userAgent) {
            con.setRequestProperty("User-agent", AppConstants.CURRENT_TOKEN);
        }
        if (gzip) {
            con.setRequestProperty("Accept-Encoding", "gzip");
        }
        // Caller headers are applied after User-agent and Accept-Encoding, so an entry with the
        // same key replaces those values on the request.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                con.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        FileOutputStream fos = null;
        try {
            con.connect();
            // getResponseCode sends the request if it has not gone yet. The status is checked
            // before the body is opened, so an error body is never read.
            int code = con.getResponseCode();
            if (code != HttpStatus.SC_OK && code != HttpStatus.SC_NO_CONTENT && code != HttpStatus.SC_MOVED_PERMANENTLY && code != HttpStatus.SC_MOVED_TEMPORARILY) {
                throw new HttpStatusException(code);
            }
            InputStream body = con.getInputStream();
            if (gzip && "gzip".equalsIgnoreCase(con.getContentEncoding())) {
                body = new GZIPInputStream(body);
            }
            // A null or empty charset falls back to the platform default decoder.
            InputStreamReader inStream = TextUtils.isEmpty(charset) ? new InputStreamReader(
                    body) : new InputStreamReader(
                    body, charset);
            // If the parent directory is missing and cannot be created, the file write is skipped
            // without error and the text is still returned.
            if (!TextUtils.isEmpty(savePath)) {
                File f = new File(savePath);
                File fileDir = f.getParentFile();
                boolean canWrite = true;
                if (!fileDir.exists()) {
                    canWrite = fileDir.mkdirs();
                }
                if (canWrite) {
                    // Opening the stream creates or empties the target file at once, but it is
                    // filled only after the whole body has been read.
                    fos = new FileOutputStream(savePath);
                }
            }
            BufferedReader reader = new BufferedReader(inStream);
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line terminators, so a body of "a\nb" becomes "ab" in both the return
            // value and the saved file.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String content = builder.toString();
            if (fos != null) {
                fos.write(content.getBytes());
                fos.flush();
                fos.close();
            }
            reader.close();
            inStream.close();
            return content.trim();
        } finally {
            // Runs on both success and exception: the file stream is closed quietly (a second
            // close after the one above is harmless), and the connection is released.
            CloseUtils.closeIOQuietly(fos);
            con.disconnect();
        }
    }

    /**
     * Thrown only by doRequest, so every fetch* helper and HttpRequest.execute can surface it.
     * statusCode holds the rejected code, for example 404 or 500.
     */
    public static class HttpStatusException extends Exception {
        public int statusCode;

        public HttpStatusException(int statusCode) {
            this.statusCode = statusCode;
        }
    }

    /**
     * Builder for a single request. execute always issues a GET and ignores postBody and mode;
     * only send() honors mode.
     */
    public static class HttpRequest {

        private String url;
        private int timeout;
        private String savePath;
        private String charset;
        private boolean userAgent;
        private boolean gzip;
        /**
         * The map starts empty, so putHeader never meets a null map. A HashMap keeps no insertion
         * order, so headers reach the connection in no set order.
         */
        private HashMap<String, String> headers = new HashMap<>();
        /**
         * Read only by doPost. An empty or null value means no body bytes are written.
         */
        private String postBody;
        /**
         * Read only by send(); execute, doGet and doPost never look at it.
         */
        private int mode = MODE_AUTO;

        /**
         * The constructor is private, so instances come only from newRequest or the fetch helpers
         * in this class.
         */
        private HttpRequest(String url, int timeout) {
            this.url = url;
            this.timeout = timeout;
        }

        public HttpRequest setSavePath(String savePath){
            this.savePath = savePath;
            return this;
        }

        public HttpRequest setCharset(String charset){
            this.charset = charset;
            return this;
        }

        public HttpRequest setUserAgent(boolean userAgent){
            this.userAgent = userAgent;
            return this;
        }

        public HttpRequest setGzip(boolean gzip){
            this.gzip = gzip;
            return this;
        }

        /**
         * Adding the same key twice keeps only the last value. The headers are applied by
         * doRequest, doGet and doPost alike.
         */
        public HttpRequest putHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public HttpRequest setPostBody(String body) {
            this.postBody = body;
            return this;
        }

        public HttpRequest setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Passes the builder's fields into doRequest, so setPostBody and setMode have no effect on
         * this call. Errors are thrown, not recorded.
         */
        public String execute() throws Exception {
            return doRequest(url, timeout, savePath, charset, userAgent, gzip, headers);
        }

        /**
         * Never throws: every failure ends up in the returned HttpResult's errorCode.
         */
        public HttpResult send() {
            if (mode == MODE_AUTO) {
                return doGet();
            } else {
                return doPost();
            }
        }

        /**
         * Unlike doRequest, any status is accepted until getInputStream. HttpURLConnection throws
         * IOException there for 4xx and 5xx replies, so a 404 yields responseCode 404, content
         * null and errorCode OTHER.
         */
        public HttpResult doGet() {
            HttpResult result = new HttpResult();
            HttpURLConnection con = null;
            FileOutputStream fos = null;
            try {
                URL u = new URL(url);
                con = (HttpURLConnection) u.openConnection();
                con.setConnectTimeout(timeout);
                con.setReadTimeout(timeout);
                if (userAgent) {
                    con.setRequestProperty("User-agent", AppConstants.CURRENT_TOKEN);
                }
                if (gzip) {
                    con.setRequestProperty("Accept-Encoding", "gzip");
                }
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        con.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                con.connect();
                // Set before the body is read, so the status survives a later read failure.
                result.responseCode = con.getResponseCode();
                InputStream body = con.getInputStream();
                if (gzip && "gzip".equalsIgnoreCase(con.getContentEncoding())) {
                    body = new GZIPInputStream(body);
                }
                // A null or empty charset uses the platform default decoder, the same rule
                // doRequest follows.
                InputStreamReader inStream = TextUtils.isEmpty(charset) ? new InputStreamReader(
                        body) : new InputStreamReader(
                        body, charset);
                // If the parent directory cannot be created, saving is skipped without error and
                // content is still filled in.
                if (!TextUtils.isEmpty(savePath)) {
                    File f = new File(savePath);
                    File fileDir = f.getParentFile();
                    boolean canWrite = true;
                    if (!fileDir.exists()) {
                        canWrite = fileDir.mkdirs();
                    }
                    if (canWrite) {
                        fos = new FileOutputStream(savePath);
                    }
                }
                BufferedReader reader = new BufferedReader(inStream);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                // Unlike execute, the trimmed text is what gets written to savePath.
                String content = builder.toString().trim();
                result.content = content;
                if (fos != null) {
                    fos.write(content.getBytes());
                    fos.flush();
                    fos.close();
                }
                reader.close();
                inStream.close();
            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                result.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                result.errorCode = ErrorCode.OTHER;
            } finally {
                CloseUtils.closeIOQuietly(fos);
                if (con != null) {
                    con.disconnect();
                }
            }
            return result;
        }

        /**
         * Ignores the builder's userAgent, gzip, charset and savePath. Only the url, timeout,
         * headers and postBody take part, and the reply is decoded with the platform default
         * charset.
         */
        public HttpResult doPost() {
            HttpResult result = new HttpResult();
            HttpURLConnection con = null;
            try {
                URL u = new URL(url);
                con = (HttpURLConnection) u.openConnection();
                con.setRequestMethod("POST");
                con.setConnectTimeout(timeout);
                con.setReadTimeout(timeout);
                con.setDoOutput(true);
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        con.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // The body is encoded with the platform default charset and written only when
                // non-empty. The request still goes out as a POST either way.
                if (!TextUtils.isEmpty(postBody)) {
                    OutputStream os = con.getOutputStream();
                    os.write(postBody.getBytes());
                    os.flush();
                    os.close();
                }
                // Reading the status after the body is written is what sends the request. As in
                // doGet, an error status makes getInputStream throw, so the result gets OTHER.
                result.responseCode = con.getResponseCode();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                result.content = builder.toString().trim();
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                result.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                result.errorCode = ErrorCode.OTHER;
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return result;
        }

    }

    /**
     * A plain result holder. content stays null and responseCode stays 0 when failure strikes
     * before they are set, and errorCode keeps the int default 0 unless a catch assigns it.
     */
    public static class HttpResult {

        public int responseCode;
        public String content;
        public int errorCode;

        /**
         * Looks only at errorCode. An HTTP status such as 204 recorded in responseCode does not
         * affect the answer.
         */
        public boolean isSuccess() {
            return errorCode == ErrorCode.SUCCESS;
        }
    }

    /**
     * Returns null in two cases: a non-200 status, or an unchanged Last-modified value when
     * readCacheIf304 is false. Otherwise it returns either the cached file or the fresh body,
     * which is also written to cacheFile.
     */
    public static String fetchWithCache(Context context, String url, int timeout, String cacheFile, boolean readCacheIf304) throws Exception {
        URL u = new URL(url);
        HttpURLConnection con = (HttpURLConnection) u.openConnection();
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        con.connect();
        if (con.getResponseCode() != HttpStatus.SC_OK) {
            return null;
        }
        File cacheFileObj = new File(cacheFile);
        // The stored value is keyed by the cacheFile path string and defaults to "" when nothing
        // has been saved yet.
        String lastModified = (String) SharePrefUtils.getPreference(context, cacheFile, "");
        String newLastModified = con.getHeaderField("Last-modified");
        // Both conditions are needed. For example, if the stored value is "A" and the header is
        // "A" but the file was deleted, the code downloads again. TextUtils.equals also treats two
        // nulls as equal.
        if (TextUtils.equals(newLastModified, lastModified) && cacheFileObj.exists()) {
            if (readCacheIf304) {
                FileInputStream fileInput = new FileInputStream(cacheFileObj);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fileInput.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }
                fileInput.close();
                // ByteArrayOutputStream.toString decodes with the default charset and keeps line
                // breaks, while the network branch below joins lines without them. Cached and
                // fresh results for the same body can therefore differ in line breaks.
                return output.toString();
            }
        } else {
            InputStreamReader inStream = new InputStreamReader(con.getInputStream());
            BufferedReader reader = new BufferedReader(inStream);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String content = builder.toString();
            // The parent directory is created if missing; the result of mkdirs is not checked
            // before the file is opened.
            File fileDir = new File(cacheFile).getParentFile();
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(cacheFile);
            fos.write(content.getBytes());
            fos.flush();
            fos.close();
            reader.close();
            inStream.close();
            // The stamp is saved only after the file is fully written, so a failed write keeps the
            // old stamp and the next call downloads again.
            SharePrefUtils.putPreference(context, cacheFile, newLastModified);
            return content;
        }
        return null;
    }

    /**
     * An empty path writes nothing, and IO errors are printed rather than thrown. content must be
     * non-null: getBytes on null raises a NullPointerException that these catch blocks do not
     * cover.
     */
    public static void saveStringToFile(String content, String path) {
        FileOutputStream fos = null;
        try {
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                File fileDir = f.getParentFile();
                boolean canWrite = true;
                if (!fileDir.exists()) {
                    canWrite = fileDir.mkdirs();
                }
                if (canWrite) {
                    fos = new FileOutputStream(path);
                }
            }
            if (fos != null) {
                fos.write(content.getBytes());
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this only reads the local file at the given path through readFileToString.
     * It makes no network request and returns "" on any failure, such as a missing file.
     */
    public static String fetchSafely(String url) {
        try {
            return readFileToString(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 下载资源到字节数组
     * 【重要】原生实现，未使用 OkHttp
     * @param downloadUrl 下载地址
     * @param timeoutMs 超时毫秒
     * @param bufferSize 缓冲区大小
     * @return 字节数据
     */
    public static byte[] downloadBytes(String downloadUrl, int timeoutMs, int bufferSize) throws Exception {
        // bufferSize sets only the size of the read chunk that is reused on each pass; the whole
        // body still builds up in memory.
        byte[] data = new byte[bufferSize];
        URL url = new URL(downloadUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        try {
            conn.connect();
            // No status check is made here; HttpURLConnection's getInputStream throws IOException
            // for 4xx and 5xx replies, and that exception reaches the caller.
            InputStream input = conn.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int length;
            while (-1 != (length = input.read(data))) {
                output.write(data, 0, length);
            }
            byte[] content = output.toByteArray();
            output.close();
            input.close();
            return content;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 下载文件到本地路径
     * 【重要】原生实现，未使用 OkHttp
     * @param fileUrl 下载地址
     * @param targetPath 保存路径
     * @param timeoutMs 超时毫秒
     * @return 是否下载成功
     */
    public static boolean downloadToFile(String fileUrl, String targetPath, int timeoutMs) throws Exception {
        URL url = new URL(fileUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        BufferedInputStream input = null;
        FileOutputStream output = null;
        try {
            conn.connect();
            // Any status other than 200 returns false without creating or touching the target
            // file. Network and file errors are thrown.
            if (conn.getResponseCode() == 200) {
                input = new BufferedInputStream(conn.getInputStream());
                File file = new File(targetPath);
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                // Writes straight to the target path, truncating any existing file, and copies in
                // 1024-byte chunks.
                output = new FileOutputStream(targetPath);
                int len;
                byte[] bytes = new byte[1024];
                while ((len = input.read(bytes)) != -1) {
                    output.write(bytes, 0, len);
                }
                output.close();
                input.close();
                return true;
            }
            return false;
        } finally {
            // Closes quietly after the explicit closes, so exception paths also release both
            // streams and the connection.
            CloseUtils.closeIOQuietly(output);
            CloseUtils.closeIOQuietly(input);
            conn.disconnect();
        }
    }

    /**
     * loadArticle calls exactly one of these methods, once, on the thread that called loadArticle.
     */
    public static interface ArticleLoadCallback {
        /** 加载成功 */
        void onSuccess(@androidx.annotation.NonNull IthomeRssItem article);

        /** 加载失败，携带错误消息 */
        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * 以字节流提交数据
     * 【重要】原生实现，未使用 OkHttp
     * @param postUrl 提交地址
     * @param timeoutMs 超时毫秒
     * @param bytes 提交字节数据
     */
    public static String postBytes(String postUrl, int timeoutMs, byte[] bytes) {
        // The whole array becomes the entity with its exact length. bytes must be non-null,
        // because its length is read before the try block.
        ByteArrayInputStream input = new ByteArrayInputStream(bytes, 0, bytes.length);
        HttpPost httppost = new HttpPost(postUrl);
        httppost.addHeader("Content-Type", "application/octet-stream");
        httppost.setEntity(new InputStreamEntity(input, bytes.length));
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMs);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutMs);
        DefaultHttpClient dhchpc = new DefaultHttpClient(httpParameters);
        try {
            HttpResponse response = dhchpc.execute(httppost);
            // Any status other than 200 returns "", and so does an IOException. The response lines
            // are joined without separators.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            } else {
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 以字节流提交文件内容
     * 【重要】原生实现，未使用 OkHttp
     * @param uploadUrl 提交地址
     * @param timeoutMs 超时毫秒
     * @param filePath 提交文件路径
     */
    public static String uploadFile(String uploadUrl, int timeoutMs, String filePath) {
        try {
            File file = new File(filePath);
            // File.length() is 0 for both an empty and a missing file, so either case returns ""
            // without making a request.
            if (file.length() == 0) {
                return "";
            }
            FileInputStream input = new FileInputStream(file);
            HttpPost httppost = new HttpPost(uploadUrl);
            httppost.addHeader("Content-Type", "application/octet-stream");
            httppost.setEntity(new InputStreamEntity(input, file.length()));
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMs);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutMs);
            DefaultHttpClient dhchpc = new DefaultHttpClient(httpParameters);
            HttpResponse response;
            // The file stream is closed whether execute succeeds or throws. An IOException from
            // execute is caught below and turns into "".
            try {
                response = dhchpc.execute(httppost);
            } finally {
                input.close();
            }
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String result = builder.toString();
                reader.close();
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the raw bytes in 1024-byte chunks and decodes them all at once with the default
     * charset, so line breaks are kept, unlike the readLine-based readers here.
     */
    public static String readFileToString(String filePath) throws Exception {
        FileInputStream fileInput = new FileInputStream(filePath);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = fileInput.read(buffer)) != -1) {
            output.write(buffer, 0, length);
        }
        String content = output.toString();
        output.close();
        fileInput.close();
        return content;
    }

    /**
     * 读取文本文件为字符串
     * @param path 文件路径
     * @param charset 字符集
     * @return 内容字符串，读取失败返回空
     */
    public static String readTextFile(String path, String charset) throws Exception {
        FileInputStream fis = null;
        InputStreamReader res_sr = null;
        BufferedReader res_rd = null;
        String s;
        StringBuilder builder = new StringBuilder();
        try {
            fis = new FileInputStream(path);
            // s first holds the charset name, defaulting to "utf-8" when charset is empty, and is
            // then reused for each line read.
            s = TextUtils.isEmpty(charset) ? "utf-8" : charset;
            res_sr = new InputStreamReader(fis, s);
            res_rd = new BufferedReader(res_sr);
            // Lines are joined without separators, so a two-line file "a\nb" yields "ab".
            while ((s = res_rd.readLine()) != null) {
                builder.append(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partial text is dropped and "" is returned, so the caller cannot
            // tell a read error from an empty file.
            builder = new StringBuilder();
        } finally {
            try {
                if (res_rd != null) {
                    // Closing the BufferedReader also closes the InputStreamReader and
                    // FileInputStream it wraps.
                    res_rd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * 资讯详情加载（回调方式）
     * @param context 上下文
     * @param newsId 资讯 ID
     * @param flag 1=动态详情，2=IT号预览
     * @param articleType IT号文章状态（pending/review），仅 flag 为 2 时使用
     * @param callback 加载完成回调，必不为 null（success: article, failure: errorCode/errorMsg）
     */
    public static void loadArticle(Context context, String newsId, int flag, String articleType, boolean isLoadMoreItem, ArticleLoadCallback callback) {
        // The "itaccount_" prefix for flag 2 keeps a preview copy apart from the published copy of
        // the same id.
        String cacheFilePath = CachePaths.getCacheFilePath(context, flag == 2 ? "itaccount_" + newsId : newsId);
        String[] urls = buildArticleUrls(context, newsId, isLoadMoreItem);
        String dynamicUrl = urls[0];
        String staticUrl = urls[1];
        String requestUrl;
        switch (flag) {
            case 1:
                requestUrl = dynamicUrl;
                break;
            case 2:
                // articleType must be non-null when flag is 2, because a switch on a null String
                // throws NullPointerException. Any value other than the two shown selects the
                // draft preview address.
                switch (articleType) {
                    case "pending":
                        requestUrl = ServerInterfaceHelper.getInstance().get("itAccountPreviewNews");
                        break;
                    case "review":
                        requestUrl = ServerInterfaceHelper.getInstance().get("itAccountPreviewNewsAdmin");
                        break;
                    default:
                        requestUrl = ServerInterfaceHelper.getInstance().get("itAccountPreviewDraft");
                        break;
                }
                requestUrl = new UrlBuilder(requestUrl, true).addParam("id", newsId).toString();
                break;
            case 0:
            default:
                // Flag 0 and any unknown flag prefer the static URL. buildArticleUrls returns ""
                // when the static lookup throws, and then the dynamic URL is used instead.
                requestUrl = TextUtils.isEmpty(staticUrl) ? dynamicUrl : staticUrl;
                break;
        }
        Logger.logError("WebUtils", "getNewsArticleData2: " + requestUrl);
        int errorCode = ErrorCode.OTHER;
        retrofit2.Response<okhttp3.ResponseBody> response = null;
        try {
            // Retrofit's execute() is synchronous. If the call throws, errorCode takes the mapped
            // code; a non-successful HTTP response that does not throw leaves errorCode at OTHER.
            response = ApiRequest.getService().fetchUrl(requestUrl).execute();
        } catch (Exception e) {
            errorCode = ErrorMapper.toApiException(e).code;
        }
        // 首选地址失败时回退到动态地址
        if (response == null || !response.isSuccessful()) {
            try {
                // For flag 1 this requests the same dynamic URL a second time. For flag 2 it falls
                // back to the published dynamic article, which is then stored under the
                // "itaccount_" path.
                response = ApiRequest.getService().fetchUrl(dynamicUrl).execute();
            } catch (Exception e) {
                errorCode = ErrorMapper.toApiException(e).code;
            }
        }
        if (response != null && response.isSuccessful() && response.body() != null) {
            InputStream inputStream = response.body().byteStream();
            try {
                // The body is written atomically through saveStreamToFile. errorCode becomes
                // SUCCESS only after the whole stream has been saved.
                saveStreamToFile(context, cacheFilePath, inputStream);
                errorCode = ErrorCode.SUCCESS;
            } catch (Exception e) {
                errorCode = ErrorMapper.toApiException(e).code;
            }
        }
        IthomeRssItem article = null;
        // Parses whatever file is present, including one left by an earlier load, so a failed
        // download can still end in onSuccess with the older content.
        if (new File(cacheFilePath).exists()) {
            article = NewsListParser.getInstance().parseArticleByType(context, cacheFilePath, newsId, flag, true);
        }
        IthomeRssItem resultArticle = null;
        int resultCode = ErrorCode.OTHER;
        String resultMsg = "";
        // Outcomes: a parsed article with isSuccess true goes to onSuccess. One with isSuccess
        // false goes to onFailure(NOT_FOUND_404, its message) whatever the network result was.
        // With no article and a request that threw a timeout mapped to TIMEOUT, the call is
        // onFailure(TIMEOUT, "").
        if (article != null) {
            if (!article.isSuccess()) {
                resultArticle = null;
                resultCode = ErrorCode.NOT_FOUND_404;
                resultMsg = article.getMessage();
            } else {
                resultArticle = article;
                resultCode = errorCode;
            }
        } else if (errorCode != ErrorCode.SUCCESS) {
            resultCode = errorCode;
        }
        if (resultArticle != null) {
            callback.onSuccess(resultArticle);
        } else {
            callback.onFailure(resultCode, resultMsg);
        }
    }

    /**
     * Builds a new client with the given connect and socket read timeouts and returns the response
     * with its entity still unread, so the caller must consume it.
     */
    private static HttpResponse executeGet(String url, int timeoutMs) throws Exception {
        HttpGet httpget = new HttpGet(url);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMs);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutMs);
        DefaultHttpClient dhchpc = new DefaultHttpClient(httpParameters);
        return dhchpc.execute(httpget);
    }

    /**
     * Streams the entity straight into the atomic save; the Last-modified value is recorded only
     * after the file is in place.
     */
    private static void saveResponseToFile(Context context, String cacheFilePath, HttpResponse response, String newLastModified) throws Exception {
        InputStream inputStream = response.getEntity().getContent();
        saveStreamAndLastModified(context, cacheFilePath, inputStream, newLastModified);
    }

    /**
     * Passes a null stamp, so no preference is written; loadArticle uses this path.
     */
    private static void saveStreamToFile(Context context,String cacheFilePath,InputStream inputStream) throws Exception {
        saveStreamAndLastModified(context, cacheFilePath, inputStream, null);
    }

    /**
     * The stream is always closed here. Parent directories are created before the temporary file,
     * because createTempFile needs the directory to exist.
     */
    private static void saveStreamAndLastModified(Context context, String cacheFilePath, InputStream inputStream, String newLastModified) throws Exception {
        BufferedInputStream input = new BufferedInputStream(inputStream);
        File file = new File(cacheFilePath);
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        // Written beside the cache file and renamed over it, so a loader reading the same path
        // meanwhile (every registered CommentLoader loads the article of its id) gets the old or
        // the new copy whole, never a half-written one.
        // A download that fails midway leaves no partial file behind; once renamed, there is none.
        File part = File.createTempFile(file.getName() + ".part", null, parentDir);
        try {
            FileOutputStream output = new FileOutputStream(part);
            try {
                int len;
                byte[] bytes = new byte[1024];
                while ((len = input.read(bytes)) != -1) {
                    output.write(bytes, 0, len);
                }
            } finally {
                output.close();
            }
            // Renaming within the same directory replaces the cache file in one step. After a
            // successful rename the temporary path no longer exists, so the delete in finally has
            // nothing to remove; if the rename fails, the old cache file stays and the temporary
            // file is deleted.
            part.renameTo(file);
        } finally {
            part.delete();
            input.close();
        }
        // The key is the cache path itself. The "s_null" marker is non-empty, so it is stored like
        // a real header value.
        if (!TextUtils.isEmpty(newLastModified)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(cacheFilePath, newLastModified);
            editor.apply();
        }
    }

    /**
     * Index 0 holds the dynamic URL and index 1 the static one. Either becomes "" when its address
     * lookup throws, and the two lookups are independent.
     */
    private static String[] buildArticleUrls(Context context, String newsId, boolean isLoadMoreItem) {
        String dynamicUrl;
        String staticUrl;
        try {
            dynamicUrl = ServerInterfaceHelper.getInstance().get("rssDynamicDetailNew") + newsId;
        } catch (Exception e) {
            dynamicUrl = "";
        }
        try {
            staticUrl = ServerInterfaceHelper.getInstance().get("rssStaticDetailNew") + newsId;
        } catch (Exception e) {
            staticUrl = "";
        }
        return new String[]{dynamicUrl, staticUrl};
    }

    /**
     * 加载资讯详情（同步缓存+转换）
     * @param context 上下文
     * @param newsId 资讯 ID
     * @param flag 1=动态详情
     * @return IthomeRssItem 封装后的资讯对象，可用于 UI 渲染
     */
    public static IthomeRssItem loadArticleItem(Context context, String newsId, int flag, boolean isLoadMoreItem) {
        // The cache file is named by the raw newsId directly under the app cache directory, and
        // the same path string is the preference key for its Last-modified stamp.
        String innerPath = context.getCacheDir() + "/" + newsId;
        try {
            // If this lookup throws, the outer catch skips all network work and the method just
            // parses whatever is cached.
            String baseUrl = ServerInterfaceHelper.getInstance().get("rssDynamicDetailNew");
            String dynamicUrl = baseUrl + newsId;
            String staticUrl;
            try {
                staticUrl = ServerInterfaceHelper.getInstance().get("rssStaticDetailNew") + newsId;
            } catch (Exception e) {
                staticUrl = "";
            }
            // Either a flag equal to MODE_DYNAMIC or a failed static lookup points both the first
            // request and the fallback at the dynamic URL.
            if (TextUtils.isEmpty(staticUrl) || flag == MODE_DYNAMIC) {
                staticUrl = dynamicUrl;
            }
            Logger.logError("TAG", "getNewsArticleData: " + staticUrl);
            HttpGet get = new HttpGet(staticUrl);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            DefaultHttpClient dhchpc = new DefaultHttpClient(httpParameters);
            HttpResponse response = dhchpc.execute(get);
            boolean check = true;
            int statuCode = response.getStatusLine().getStatusCode();
            // "s_null" marks a reply that had no Last-modified header, and "d_null" means no stamp
            // has been stored yet. check becomes true if the stored value is "s_null", differs
            // from the header, or the file is missing. For example, stored "A", header "A" and the
            // file present give false, so nothing is rewritten.
            String lastModified = "";
            if (statuCode == HttpStatus.SC_OK) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                Header lastModifiedHeader = response.getLastHeader("Last-modified");
                if (lastModifiedHeader == null) {
                    lastModified = "s_null";
                } else {
                    lastModified = lastModifiedHeader.getValue();
                }
                String lastModifiedPre = sp.getString(innerPath, "d_null");
                check = lastModifiedPre.equals("s_null") || !lastModifiedPre.equals(lastModified) || !new File(innerPath).exists();
            }
            if (check) {
                // On a 200 the already-open response is saved. Otherwise the same static URL is
                // fetched once more through downloadWithLastModified.
                if (statuCode == HttpStatus.SC_OK) {
                    try {
                        saveResponseToFile(context, innerPath, response, lastModified);
                        check = false;
                    } catch (Exception e) {
                        check = true;
                    }
                } else {
                    check = !downloadWithLastModified(context, staticUrl, innerPath, 10000);
                }
                // 静态地址失败时回退到动态地址
                if (check) {
                    // The result is ignored: parsing below goes ahead whether or not this download
                    // succeeded.
                    downloadWithLastModified(context, dynamicUrl, innerPath, 10000);
                }
            }
        } catch (Exception e) {
        }
        // Always runs, even after every network step failed or threw, so an older cached file is
        // still parsed. What comes back for a missing file is decided by the parser.
        return NewsListParser.getInstance().parseArticle(context, innerPath, newsId, true);
    }

    public static IthomeRssItem loadDynamicArticleItem(Context context, String newsId) {
        String innerPath = context.getCacheDir() + "/" + newsId;
        // This lookup sits outside the try block, so an exception here reaches the caller instead
        // of being swallowed.
        String dynamicUrl = ServerInterfaceHelper.getInstance().get("rssDynamicDetailNew") + newsId;
        try {
            HttpGet get = new HttpGet(dynamicUrl);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            DefaultHttpClient dhchpc = new DefaultHttpClient(httpParameters);
            HttpResponse response = dhchpc.execute(get);
            // check starts false, so only a 200 with a changed, missing or "s_null" stamp rewrites
            // the cache. Any other status leaves the file as it is, with no retry or fallback.
            boolean check = false;
            int statuCode = response.getStatusLine().getStatusCode();
            String lastModified = "";
            if (statuCode == HttpStatus.SC_OK) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                Header lastModifiedHeader = response.getLastHeader("Last-modified");
                if (lastModifiedHeader == null) {
                    lastModified = "s_null";
                } else {
                    lastModified = lastModifiedHeader.getValue();
                }
                String lastModifiedPre = sp.getString(innerPath, "d_null");
                check = lastModifiedPre.equals("s_null") || !lastModifiedPre.equals(lastModified) || !new File(innerPath).exists();
            }
            if (check) {
                // An exception here is swallowed by the empty catch, and the cached file, old or
                // absent, is parsed anyway.
                saveResponseToFile(context, innerPath, response, lastModified);
            }
        } catch (Exception e) {
        }
        return NewsListParser.getInstance().parseArticle(context, innerPath, newsId, false);
    }

    public static LapinContent loadLapinContent(Context context, int contentId) {
        String innerPath = context.getCacheDir() + "/" + contentId;
        LapinContent lapinContent = null;
        try {
            Lapin3 lapin;
            String respStr;
            // The content id and the fixed "/ithome_android.json" suffix are appended to the
            // looked-up base address.
            String dynamicUrl = ServerInterfaceHelper.getInstance().get("lapinDetailNew") + contentId + "/ithome_android.json";
            HttpGet get = new HttpGet(dynamicUrl);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            DefaultHttpClient dhchpc = new DefaultHttpClient(httpParameters);
            HttpResponse response = dhchpc.execute(get);
            boolean check = true;
            int statuCode = response.getStatusLine().getStatusCode();
            String lastModified = "";
            if (statuCode == HttpStatus.SC_OK) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                Header lastModifiedHeader = response.getLastHeader("Last-modified");
                if (lastModifiedHeader == null) {
                    lastModified = "s_null";
                } else {
                    lastModified = lastModifiedHeader.getValue();
                }
                String lastModifiedPre = sp.getString(innerPath, "d_null");
                // Uses the same Last-modified comparison and sentinels as loadArticleItem, with
                // the cache path as the key.
                check = lastModifiedPre.equals("s_null") || !lastModifiedPre.equals(lastModified) || !new File(innerPath).exists();
            }
            if (check) {
                if (statuCode == HttpStatus.SC_OK) {
                    try {
                        saveResponseToFile(context, innerPath, response, lastModified);
                    } catch (Exception e) {
                    }
                } else {
                    // A non-200 reply triggers one more request to the same URL; a failure there
                    // is not reported, and the read below uses whatever file exists.
                    downloadWithLastModified(context, dynamicUrl, innerPath, 10000);
                }
            }
            // A missing file throws FileNotFoundException, which the outer catch turns into a null
            // result.
            BufferedReader res_rd = new BufferedReader(new InputStreamReader(new FileInputStream(innerPath)));
            StringBuilder builder = new StringBuilder();
            String s;
            while ((s = res_rd.readLine()) != null) {
                builder.append(s);
            }
            res_rd.close();
            respStr = builder.toString();
            // Any parse failure, or a null result from Gson for empty text, ends in the catch
            // block, so the method returns null for every failure as well as when isSuccess is
            // false.
            lapin = new Gson().fromJson(respStr, Lapin3.class);
            if (lapin.isSuccess()) {
                lapinContent = lapin.getContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lapinContent;
    }

    /**
     * Overwrites innerPath directly (append is false) and then stores the header value, or
     * "s_null", under the path key. Returns true only for a 200 whose body was fully written; any
     * other status or exception returns false.
     */
    private static boolean downloadWithLastModified(Context context, String url, String innerPath, int timeout) {
        try {
            HttpGet get1 = new HttpGet(url);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
            HttpConnectionParams.setSoTimeout(httpParameters, timeout);
            DefaultHttpClient dhchpc = new DefaultHttpClient(httpParameters);
            HttpResponse response = dhchpc.execute(get1);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                BufferedInputStream inputStream = new BufferedInputStream(response.getEntity().getContent());
                File dest = new File(innerPath);
                if(!dest.getParentFile().exists()){
                    dest.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(innerPath, false);
                try {
                    int len;
                    byte[] bytes = new byte[1024];
                    while ((len = inputStream.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);
                    }
                } finally {
                    fos.close();
                    inputStream.close();
                }
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                SharedPreferences.Editor editor = sp.edit();
                // The header is looked up twice; when it is absent, the "s_null" marker is stored
                // so the next comparison always triggers a download.
                editor.putString(innerPath, response.getLastHeader("Last-modified") == null ? "s_null" : response.getLastHeader("Last-modified").getValue());
                editor.apply();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 离线列表同步
     * @param context 上下文
     * @param url 请求地址
     * @param innerPath 本地文件路径
     * @param timeout 超时毫秒
     * @param type 列表类型
     * @return 是否同步成功，失败返回 false
     */
    public static boolean syncListOffline(Context context, String url, String innerPath, int timeout, String type) {
        try {
            HttpGet get1 = new HttpGet(url);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
            HttpConnectionParams.setSoTimeout(httpParameters, timeout);
            DefaultHttpClient dhchpc = new DefaultHttpClient(httpParameters);
            HttpResponse response = dhchpc.execute(get1);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                SharedPreferences.Editor editor = sp.edit();
                boolean check = true;
                String lastModified;
                Header lastModifiedHeader = response.getLastHeader("Last-modified");
                if (lastModifiedHeader == null) {
                    lastModified = "s_null";
                } else {
                    lastModified = lastModifiedHeader.getValue();
                }
                // The stamp is keyed by "LastList-" plus the list type, not by the file path, and
                // uses the same sentinel values as the article loaders.
                String lastModifiedPre = sp.getString("LastList-" + type, "d_null");
                check = lastModifiedPre.equals("s_null") || !lastModifiedPre.equals(lastModified) || !new File(innerPath).exists();
                if (check) {
                    BufferedInputStream inputStream = new BufferedInputStream(response.getEntity().getContent());
                    File dest = new File(innerPath);
                    if(!dest.getParentFile().exists()){
                        dest.getParentFile().mkdirs();
                    }
                    // Written straight to innerPath, unlike the temporary-file rename in
                    // saveStreamAndLastModified.
                    FileOutputStream fos = new FileOutputStream(innerPath);
                    try {
                        int len;
                        byte[] bytes = new byte[1024];
                        while ((len = inputStream.read(bytes)) != -1) {
                            fos.write(bytes, 0, len);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                        inputStream.close();
                    }
                    // The new stamp is recorded only after the file has been fully written.
                    editor.putString("LastList-" + type, lastModified);
                }
                // The sync time is recorded on every 200 reply, even when the file was left
                // unchanged, so true means the server answered, not that the list was rewritten.
                editor.putString("LastUpdatDate-offline-" + type, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                editor.apply();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 空体 POST 请求
     * 【重要】原生实现，未使用 OkHttp
     * @param postUrl 请求地址
     * @return 响应字符串
     */
    public static String postEmpty(String postUrl) throws Exception {
        // No body and no extra headers, with a 10000 ms timeout. It still goes out as a POST
        // because postWithHeaders sets the method.
        return postWithHeaders(postUrl, 10000, null, null);
    }

    /**
     * 纯文本 POST
     * 【重要】原生实现，未使用 OkHttp
     * @param postUrl 请求地址
     * @param timeout 超时毫秒
     * @param postText 提交文本
     * @return 响应字符串
     */
    public static String postBody(String postUrl, int timeout, String postText) throws Exception {
        // An empty postText also sends no body. This code sets no Content-Type header, so whatever
        // default the connection applies is used.
        return postWithHeaders(postUrl, timeout, postText, null);
    }

    /**
     * JSON POST 请求
     * 核心：请求头设置 content-type 为 application/json
     * 【重要】原生实现，未使用 OkHttp
     * @param postUrl 请求地址
     * @param timeout 超时毫秒
     * @param jsonText JSON 文本
     * @return 响应字符串
     */
    public static String postJson(String postUrl, int timeout, String jsonText) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        // The header key is lowercase; it is the only header added before delegating.
        headers.put("content-type", "application/json");
        return postWithHeaders(postUrl, timeout, jsonText, headers);
    }

    /**
     * 带自定义请求头的 POST 请求
     * 【重要】原生实现，未使用 OkHttp
     * @param postUrl 请求地址
     * @param timeout 超时毫秒
     * @param postText 提交文本（null 表示不写入 body）
     * @param headers 请求头，可传 null 或空 Map 代表不额外设置
     * @return 响应字符串，失败返回 null
     */
    public static String postWithHeaders(String postUrl, int timeout, String postText, HashMap<String, String> headers) throws Exception {
        URL url = new URL(postUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        con.setDoOutput(true);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                con.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        try {
            // The text is encoded with the platform default charset, and the body is written only
            // when the text is non-empty.
            if (!TextUtils.isEmpty(postText)) {
                OutputStream os = con.getOutputStream();
                os.write(postText.getBytes());
                os.flush();
                os.close();
            }
            // Any status other than 200 returns null, but connection and IO errors are thrown
            // rather than turned into null. The reply lines are joined without separators.
            if (con.getResponseCode() == HttpStatus.SC_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                return builder.toString();
            }
            return null;
        } finally {
            // Disconnects on every exit, whether the method returns a body, returns null or
            // throws.
            con.disconnect();
        }
    }

    /** 请求方式：MODE_AUTO 为 GET，MODE_DYNAMIC 为 POST */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMode {}
}
