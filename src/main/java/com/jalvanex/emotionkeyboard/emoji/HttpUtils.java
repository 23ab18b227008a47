/*
 * Sends HTTP GET, HEAD and POST requests through HttpURLConnection and reads the response as one
 * string. It also has small helpers to read and write files and to build a cache path. There are
 * two request paths. The HttpRequest builder's send methods catch every exception and report it
 * through HttpResponse2.errorCode, while the static execute and post helpers throw to the caller.
 * Both GET paths can copy the response bytes into a file at savePath through copyToFile before
 * turning them into text. The static userAgent is shared by every request but is only sent when a
 * request's useUserAgent flag is set.
 */
package com.jalvanex.emotionkeyboard.emoji;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntDef;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.blankj.utilcode.util.CloseUtils;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpUtils {

    /**
     * Request modes read by HttpRequest.send(). RequestMode has source retention, so setMode still
     * accepts any int at runtime.
     */
    public static final int MODE_GET  = 0;
    public static final int MODE_POST = 1;
    public static final int MODE_HEAD = 2;

    /**
     * Shared across all requests and empty until assigned. It is sent only when useUserAgent is
     * true, and never by the POST paths.
     */
    public static String userAgent = "";

    @IntDef(value = {MODE_GET, MODE_POST, MODE_HEAD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMode {}

    /**
     * The timeout is in milliseconds and is applied to both the connect and the read phase.
     */
    public static HttpRequest newRequest(String url, int timeout) {
        return new HttpRequest(url, timeout);
    }

    /**
     * Fluent builder: each setter returns this so calls can be chained. Finish with execute(),
     * which throws on failure, or send(), which puts the failure into HttpResponse2.
     */
    public static class HttpRequest {

        private String                 url;
        private int                    timeout;
        private String                 charset;
        /**
         * These entries are applied after User-agent and Accept-Encoding, so a key with the same
         * name here replaces those values. Calling addHeader again with a key overwrites the
         * earlier value.
         */
        private HashMap<String, String> headers;
        private boolean                useUserAgent;
        private String                 body;
        private boolean                acceptGzip;
        private String                 savePath;
        /**
         * Only send() reads the mode; execute() ignores it.
         */
        private int                    mode = MODE_GET;

        private HttpRequest(String url, int timeout) {
            headers = new HashMap<>();
            this.url = url;
            this.timeout = timeout;
        }

        public HttpRequest setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public HttpRequest setCharset(String charset) {
            this.charset = charset;
            return this;
        }

        public HttpRequest addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public HttpRequest setBody(String body) {
            this.body = body;
            return this;
        }

        public HttpRequest setMode(@RequestMode int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Takes the static path, which ignores mode and body and issues the connection's default
         * GET. Statuses other than 200, 301 and 302 are thrown as HttpStatusException.
         */
        public String execute() throws Exception {
            return HttpUtils.execute(this.url, this.timeout, this.savePath, this.charset, this.useUserAgent, this.acceptGzip, this.headers);
        }

        /**
         * Any mode other than MODE_GET or MODE_HEAD is sent as a POST, including values outside
         * RequestMode.
         */
        public HttpResponse2 send() {
            if (mode == MODE_GET) {
                return sendGet();
            } else if (mode == MODE_HEAD) {
                return sendHead();
            } else {
                return sendPost();
            }
        }

        /**
         * readLine drops line terminators, so the body is all lines joined with no separator and
         * then trimmed. A file written via savePath gets the response bytes as they arrive.
         */
        public HttpResponse2 sendGet() {
            // errorCode starts at 0, which is ErrorCode.SUCCESS, and changes only in the catch
            // blocks.
            HttpResponse2 response2 = new HttpResponse2();
            HttpURLConnection connection = null;
            InputStreamReader isr = null;
            FileOutputStream fos = null;
            BufferedReader br = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);

                if (this.useUserAgent) {
                    connection.setRequestProperty("User-agent",  HttpUtils.userAgent);
                }
                if (this.acceptGzip) {
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                }
                if ((headers != null) && !headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                connection.connect();

                // Status and headers are captured before getInputStream(), which throws for 4xx
                // and 5xx responses. In that case the caller still gets statusCode, alongside
                // NETWORK_ERROR.
                response2.statusCode = connection.getResponseCode();
                response2.headers = connection.getHeaderFields();

                InputStream in = connection.getInputStream();
                if (!TextUtils.isEmpty(this.savePath)) {
                    // A bare file name has no parent directory to create. If the directory cannot
                    // be created, the body is still returned but nothing is saved.
                    File saveDir = new File(this.savePath).getParentFile();
                    if (saveDir == null || saveDir.exists() || saveDir.mkdirs()) {
                        fos = new FileOutputStream(this.savePath);
                        in = copyToFile(in, fos);
                    }
                }

                // If the charset is null or empty, the reader decodes with the platform default
                // charset.
                if (TextUtils.isEmpty(this.charset)) {
                    isr = new InputStreamReader(in);
                } else {
                    isr = new InputStreamReader(in, this.charset);
                }

                br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();

                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                response2.body = sb.toString().trim();

                // The file is closed only after the whole body has been decoded. The quiet closes
                // in finally then have nothing left to do.
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                br.close();
                isr.close();
                connection.disconnect();

            } catch (ConnectTimeoutException | SocketTimeoutException e1) { //超时
                // A timeout while connecting or reading maps to TIMEOUT. Any other exception, such
                // as an unknown charset or an unopenable save path, maps to NETWORK_ERROR.
                response2.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) { //其他错误
                e.printStackTrace();
                response2.errorCode = ErrorCode.NETWORK_ERROR;
            } finally {
                // This runs on the success path too, so each stream may be closed twice;
                // closeIOQuietly absorbs any error from that.
                CloseUtils.closeIOQuietly(fos);
                CloseUtils.closeIOQuietly(br);
                CloseUtils.closeIOQuietly(isr);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return response2;
        }

        public HttpResponse2 sendHead() {
            HttpResponse2 response2 = new HttpResponse2();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // HEAD returns no body, so only the headers and status are recorded and body stays
                // null.
                connection.setRequestMethod("HEAD");

                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);

                if (this.useUserAgent) {
                    connection.setRequestProperty("User-agent", HttpUtils.userAgent);
                }
                if (this.acceptGzip) {
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                }
                if ((headers != null) && !headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                connection.connect();

                response2.headers = connection.getHeaderFields();
                response2.statusCode = connection.getResponseCode();

                connection.disconnect();

            } catch (ConnectTimeoutException | SocketTimeoutException e1) { //超时
                response2.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) { //其他错误
                e.printStackTrace();
                response2.errorCode = ErrorCode.NETWORK_ERROR;
            }
            return response2;
        }

        /**
         * Unlike the GET and HEAD paths, this adds neither User-agent nor Accept-Encoding and uses
         * neither charset nor savePath.
         */
        public HttpResponse2 sendPost() {
            HttpResponse2 response2 = new HttpResponse2();
            HttpURLConnection connection = null;
            OutputStream out = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(this.url);
                connection =  (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setDoOutput(true);

                if ((headers != null) && !headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                // A null or empty body writes nothing. Otherwise the string is encoded with the
                // platform default charset.
                if (!TextUtils.isEmpty(body)) {
                    out = connection.getOutputStream();
                    out.write(body.getBytes());
                    out.flush();
                    out.close();
                }

                response2.statusCode  = connection.getResponseCode();
                response2.headers = connection.getHeaderFields();

                // The response is decoded with the platform default charset, and lines are joined
                // without separators.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                response2.body = sb.toString().trim();
                connection.disconnect();

            } catch (ConnectTimeoutException | SocketTimeoutException e1) { //超时
                response2.errorCode = ErrorCode.TIMEOUT;
            } catch (Exception e) { //其他错误
                e.printStackTrace();
                response2.errorCode = ErrorCode.NETWORK_ERROR;
            } finally {
                CloseUtils.closeIOQuietly(out);
                CloseUtils.closeIOQuietly(reader);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return response2;
        }
    }

    public static String get(String url) throws Exception {
        // Fixed 8000 ms timeout for both connect and read.
        return newRequest(url, 8000).execute();
    }

    public static String getWithTimeout(String url, int timeout) throws Exception {
        return newRequest(url, timeout).execute();
    }

    public static String getWithCharset(String url, int timeout, String charset) throws Exception {
        return newRequest(url, timeout).setCharset(charset).execute();
    }

    public static String downloadToFile(String url, String path, int timeout) throws Exception {
        // Returns the trimmed text as well as writing the raw bytes to path.
        return newRequest(url, timeout).setSavePath(path).execute();
    }

    /**
     * Throws instead of reporting errors: connection failures, unexpected statuses and file errors
     * all reach the caller, while the finally block closes the streams and disconnects.
     */
    private static String execute(String url, int timeout, String path, String charset, boolean isUseUserAgent, boolean acceptGzip, HashMap<String, String> headers) throws Exception {
        URL url2 = new URL(url);
        HttpURLConnection con = (HttpURLConnection) url2.openConnection();
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        if (isUseUserAgent) {
            con.setRequestProperty("User-agent", userAgent);
        }
        if (acceptGzip) {
            con.setRequestProperty("Accept-Encoding", "gzip");
        }
        if ((headers != null) && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                con.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        InputStreamReader isr = null;
        FileOutputStream fos = null;
        BufferedReader br = null;
        try {
            con.connect();
            int code = con.getResponseCode();
            // Example: a 404 throws HttpStatusException with statusCode 404 before any body is
            // read.
            if ((code != HttpURLConnection.HTTP_OK) && (code != HttpURLConnection.HTTP_MOVED_PERM) && (code != HttpURLConnection.HTTP_MOVED_TEMP)) {
                throw new HttpStatusException(code);
            }
            InputStream in = con.getInputStream();
            if (!TextUtils.isEmpty(path)) {
                File saveDir = new File(path).getParentFile();
                if (saveDir == null || saveDir.exists() || saveDir.mkdirs()) {
                    fos = new FileOutputStream(path);
                    in = copyToFile(in, fos);
                }
            }
            if (TextUtils.isEmpty(charset)) {
                isr = new InputStreamReader(in);
            } else {
                isr = new InputStreamReader(in, charset);
            }
            br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            // The saved file gets the response bytes, while the caller gets the trimmed text.
            String result = sb.toString();

            if (fos != null) {
                fos.flush();
                fos.close();
            }
            br.close();
            isr.close();
            return result.trim();
        } finally {
            CloseUtils.closeIOQuietly(fos);
            CloseUtils.closeIOQuietly(br);
            CloseUtils.closeIOQuietly(isr);
            con.disconnect();
        }
    }

    /**
     * Reads the whole stream into memory, writes it to the file in one go, and returns a fresh
     * stream over the same bytes so the caller can still decode them. Memory use grows with the
     * response size.
     */
    private static InputStream copyToFile(InputStream in, FileOutputStream fos) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        byte[] data = bos.toByteArray();
        fos.write(data);
        return new ByteArrayInputStream(data);
    }

    public static String postDefault(String url) throws Exception {
        // Sends no body and no headers, with a 10000 ms timeout.
        return post(url, 10000, null, null);
    }

    public static String postWithBody(String url, int timeout, String body) throws Exception {
        return post(url, timeout, body, null);
    }

    /**
     * Exceptions propagate to the caller. The body is written before getResponseCode(), because
     * the request is sent only once the output is done.
     */
    public static String post(String url, int timeout, String body, HashMap<String, String> headers) throws Exception {
        URL url2 = new URL(url);
        HttpURLConnection con = (HttpURLConnection) url2.openConnection();
        con.setRequestMethod("POST");
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        con.setDoOutput(true);

        if ((headers != null) && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                con.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        BufferedReader reader = null;
        try {
            if (!TextUtils.isEmpty(body)) {
                OutputStream out = con.getOutputStream();
                out.write(body.getBytes());
                out.flush();
                out.close();
            }

            int code = con.getResponseCode();

            String result = null;

            // Only 200 produces text. Any other status, for example 201 or 500, returns null
            // rather than an empty string.
            if (code == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                result = sb.toString();
            }
            return result;
        } finally {
            CloseUtils.closeIOQuietly(reader);
            con.disconnect();
        }
    }

    /**
     * Example: category 3 gives <cacheDir>/emotion_click_count/emoji_click_count_3.
     */
    public static String getClickCountPath(Context context, int emotionCategoryId) {
        String folderName = "emoji_click_count_" + emotionCategoryId;
        return context.getCacheDir() + File.separator + "emotion_click_count" + File.separator + folderName;
    }

    /**
     * Any failure, including a missing file, is printed and turned into an empty string, so
     * callers can't tell a missing file from an empty one.
     */
    public static String readFileOrEmpty(String path) {
        try {
            return readFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes data in the platform default charset, replacing any existing file. If path is empty
     * or the directory can't be created, nothing is written. IO errors are printed, not thrown.
     */
    public static void writeFile(String data, String path) {
        try {
            FileOutputStream fos = null;
            if (!TextUtils.isEmpty(path)) {
                File saveDir = new File(path).getParentFile();
                if (saveDir.exists() || saveDir.mkdirs()) {
                    fos = new FileOutputStream(path);
                }
            }
            if (fos != null) {
                fos.write(data.getBytes());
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
     * Reads the whole file and decodes it with the platform default charset. A missing file throws
     * FileNotFoundException from the constructor.
     */
    public static String readFile(String path) throws Exception {
        FileInputStream inputStream = new FileInputStream(path);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;

        while ((len = inputStream.read(buffer)) != (-1)) {
            outputStream.write(buffer, 0, len);
        }
        String result = outputStream.toString();
        outputStream.close();
        inputStream.close();
        return result;
    }

    /**
     * Thrown by execute() for unaccepted statuses; statusCode holds the server's code.
     */
    public static class HttpStatusException extends Exception {

        public int statusCode;

        public HttpStatusException(int code) {
            this.statusCode = code;
        }
    }

    /**
     * statusCode is an HTTP status, while errorCode is one of the ErrorCode values; the two are
     * independent.
     */
    public static class HttpResponse2 {

        public int                      statusCode;
        public String                   body;
        public int                      errorCode;
        public Map<String, List<String>> headers;

        /**
         * Only checks whether an exception was caught, not the HTTP status.
         */
        public boolean isSuccess() {
            return errorCode == ErrorCode.SUCCESS;
        }
    }

    /**
     * Constants for HttpResponse2.errorCode. SUCCESS is 0 so that a new response counts as
     * successful by default.
     */
    public class ErrorCode {

        public static final int SUCCESS       = 0;
        public static final int NOT_FOUND     = 404;
        public static final int NETWORK_ERROR = 1000;//网络错误
        public static final int IO_ERROR      = 1001;
        public static final int TIMEOUT       = 1002;//超时错误
        public static final int UNKNOWN_ERROR = 1006;
    }
}
