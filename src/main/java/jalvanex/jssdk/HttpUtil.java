/*
 * Builds and runs HTTP GET, HEAD and POST requests over HttpURLConnection and returns either the
 * response text or an HttpResponse2 that holds status, headers, body and a local error code.
 * HttpRequest gathers URL, timeout, headers, body, mode and an optional save path through chained
 * setters. send() picks a method by mode and reports failures as error codes, while execute() and
 * the static fetch, download and post helpers go through doGet or doPost and throw instead. When a
 * save path is given, copyToFile buffers the body so it can be written to disk and then decoded as
 * text. The static userAgent is shared by every request.
 */
package jalvanex.jssdk;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.blankj.utilcode.util.CloseUtils;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpUtil {

    public class HttpCode {
        public static final int CODE_OK = 0;
        public static final int CODE_NOT_FOUND = 404;

        /**
         * Codes from 1000 up are local to this class and go in HttpResponse2.errorCode. They are
         * kept apart from the server's HTTP status, which goes in responseCode.
         */
        public static final int CODE_NETWORK_ERROR = 1000;
        public static final int CODE_REQUEST_ERROR = 1001;
        public static final int CODE_TIMEOUT = 1002;
        public static final int CODE_RESPONSE_ERROR = 1006;
    }

    /**
     * errorCode starts at 0, which is CODE_OK, so a response counts as successful unless one of
     * the catch blocks overwrites it. responseCode holds the server's HTTP status.
     */
    public static class HttpResponse2 {
        public int errorCode;
        public int responseCode;
        public String body;
        public Map<String, List<String>> headers;

        /**
         * This reflects only whether the transfer threw. A HEAD request to a missing page gives
         * errorCode 0 and responseCode 404, so isSuccess is true; check responseCode as well.
         */
        public boolean isSuccess() {
            return this.errorCode == HttpCode.CODE_OK;
        }
    }

    /**
     * SOURCE retention means the compiler discards this annotation, so it cannot be seen through
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HttpMarker {
    }

    /**
     * These values are read only by send(); execute() always issues a GET.
     */
    public static final int MODE_GET = 0x00;
    public static final int MODE_POST = 0x01;
    public static final int MODE_HEAD = 0x02;

    /**
     * This value is shared by all requests and is sent only when a request has sendUserAgent set.
     * An empty value sends an empty User-agent header.
     */
    public static String userAgent = "";

    public static HttpRequest createRequest(String url, int timeout) {
        return new HttpRequest(url, timeout);
    }

    public static class HttpRequest {
        private String url;
        private int timeout;
        private String body;
        private String savePath;
        private String encoding;
        /**
         * A new request is a GET unless setMode changes it.
         */
        private int mode = MODE_GET;
        private boolean sendUserAgent;
        private boolean acceptGzip;
        private HashMap<String, String> headers;

        /**
         * The header map is created here, so addHeader and the header loops never see a null map.
         */
        private HttpRequest(String url, int timeout) {
            headers = new HashMap<>();
            this.url = url;
            this.timeout = timeout;
        }

        public HttpRequest setSavePath(String path) {
            this.savePath = path;
            return this;
        }

        public HttpRequest setEncoding(String encoding) {
            this.encoding = encoding;
            return this;
        }

        /**
         * Adding the same name twice keeps only the last value. Custom headers are applied after
         * User-agent and Accept-Encoding, so a custom header with one of those names replaces the
         * built-in value.
         */
        public HttpRequest addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpRequest setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * Only send() reads this mode.
         */
        public HttpRequest setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * This always runs a GET through doGet and ignores mode and body. It throws on failure,
         * including HttpResponseException for a status outside 200, 301 and 302, instead of
         * returning an error code.
         */
        public String execute() throws Exception {
            return doGet(url, timeout, savePath, encoding, sendUserAgent, acceptGzip, headers);
        }

        /**
         * Any mode other than GET or HEAD posts; for example, setMode(7) sends a POST.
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
         * Applies timeouts and headers, records the status and headers, optionally saves the body
         * to savePath, then decodes the body to text. Failures are returned as error codes rather
         * than thrown.
         */
        public HttpResponse2 sendGet() {
            final HttpResponse2 hp = new HttpResponse2();
            HttpURLConnection connection = null;
            InputStreamReader reader = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (sendUserAgent) {
                    connection.setRequestProperty("User-agent", userAgent);
                }

                if (acceptGzip) {
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                }

                if (headers != null && !headers.isEmpty()) {
                    Iterator<Map.Entry<String, String>> entries = headers.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, String> entry = entries.next();
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                connection.connect();
                // The status and headers are stored before the body is read, so they survive if
                // reading the body throws.
                hp.responseCode = connection.getResponseCode();
                hp.headers = connection.getHeaderFields();

                // HttpURLConnection throws here for error statuses. That case ends in the generic
                // catch as CODE_NETWORK_ERROR, with responseCode already set.
                InputStream in = connection.getInputStream();
                if (!TextUtils.isEmpty(savePath)) {
                    File dir = (new File(savePath)).getParentFile();
                    boolean dirExists = true;
                    // getParentFile returns null for a bare name such as "a.txt", and then no
                    // directory is created.
                    if (dir != null && !dir.exists()) {
                        dirExists = dir.mkdirs();
                    }
                    // If mkdirs fails, the body is still read and returned but not saved.
                    if (dirExists) {
                        fos = new FileOutputStream(savePath);
                        in = copyToFile(in, fos);
                    }
                }

                // With no encoding, the reader uses the platform default charset.
                if (TextUtils.isEmpty(encoding)) {
                    reader = new InputStreamReader(in);
                } else {
                    reader = new InputStreamReader(in, encoding);
                }

                BufferedReader br = new BufferedReader(reader);
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line terminators, so a body of "a\nb" becomes "ab".
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                String result = sb.toString();
                hp.body = result.trim();

                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                br.close();
                reader.close();

                connection.disconnect();
                return hp;
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                hp.errorCode = HttpCode.CODE_TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                hp.errorCode = HttpCode.CODE_NETWORK_ERROR;
            } finally {
                CloseUtils.closeIOQuietly(fos);
                CloseUtils.closeIOQuietly(reader);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return hp;
        }

        /**
         * No body is read; only the status and headers are filled in.
         */
        public HttpResponse2 sendHead() {
            final HttpResponse2 hp = new HttpResponse2();
            try {
                URL url = new URL(this.url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (sendUserAgent) {
                    connection.setRequestProperty("User-agent", userAgent);
                }

                if (acceptGzip) {
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                }

                if (headers != null && !headers.isEmpty()) {
                    Iterator<Map.Entry<String, String>> entries = headers.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, String> entry = entries.next();
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                connection.connect();
                hp.headers = connection.getHeaderFields();
                hp.responseCode = connection.getResponseCode();
                connection.disconnect();
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                hp.errorCode = HttpCode.CODE_TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                hp.errorCode = HttpCode.CODE_NETWORK_ERROR;
            }
            return hp;
        }

        /**
         * Applies only the headers map; sendUserAgent and acceptGzip are not consulted here.
         */
        public HttpResponse2 sendPost() {
            final HttpResponse2 hp = new HttpResponse2();
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                // Without doOutput, getOutputStream below would throw.
                connection.setDoOutput(true);
                if (headers != null && !headers.isEmpty()) {
                    Iterator<Map.Entry<String, String>> entries = headers.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, String> entry = entries.next();
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // With a null or empty body, nothing is written, and getResponseCode still sends
                // the request.
                if (!TextUtils.isEmpty(body)) {
                    OutputStream output = connection.getOutputStream();
                    // getBytes() encodes with the platform default charset.
                    output.write(body.getBytes());
                    output.flush();
                    output.close();
                }
                hp.responseCode = connection.getResponseCode();
                hp.headers = connection.getHeaderFields();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                hp.body = sb.toString().trim();
                connection.disconnect();
                return hp;
            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                hp.errorCode = HttpCode.CODE_TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                hp.errorCode = HttpCode.CODE_NETWORK_ERROR;
            } finally {
                CloseUtils.closeIOQuietly(reader);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return hp;
        }
    }

    /**
     * Uses an 8000 ms timeout, which applies to both the connect phase and each read.
     */
    public static String fetch(String url) throws Exception {
        return createRequest(url, 8000).execute();
    }

    public static String fetchWithTimeout(String url, int timeout) throws Exception {
        return createRequest(url, timeout).execute();
    }

    /**
     * The encoding is passed to InputStreamReader, for example "GBK", and must name a charset the
     * platform supports.
     */
    public static String fetchWithEncoding(String url, int timeout, String encoding) throws Exception {
        return new HttpRequest(url, timeout).setEncoding(encoding).execute();
    }

    /**
     * 下载到指定文件
     *
     * @param url      下载链接
     * @param savePath 保存文件
     * @param timeout  超时时间
     * @return String
     * @throws Exception
     */
    public static String downloadToFile(String url, String savePath, int timeout) throws Exception {
        // Besides writing the file, this returns the body decoded as text through the same doGet
        // path.
        return new HttpRequest(url, timeout).setSavePath(savePath).execute();
    }

    /**
     * 发送get请求
     *
     * @param url           请求地址
     * @param timeout       超时时间
     * @param savePath      保存的文件路径
     * @param encoding      编码
     * @param sendUserAgent 是否发送userAgent
     * @param acceptGzip    是否接受gzip
     * @param header        http 请求头
     * @return String
     * @throws Exception
     */
    private static String doGet(String url,
                                int timeout,
                                String savePath,
                                String encoding,
                                boolean sendUserAgent,
                                boolean acceptGzip,
                                final HashMap<String, String> header) throws Exception {
        // Throws on any failure. A status other than 200, 301 or 302 raises HttpResponseException
        // carrying that status; for example, 404 gives responseCode 404.
        URL urlconn = new URL(url);

        HttpURLConnection connection = (HttpURLConnection) urlconn
                .openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (sendUserAgent) {
            connection.setRequestProperty("User-agent",
                    userAgent);
        }
        if (acceptGzip) {
            connection.setRequestProperty("Accept-Encoding", "gzip");
        }

        if (header != null && !header.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        InputStreamReader reader = null;
        FileOutputStream fos = null;
        try {
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode != 200 && responseCode != 301 && responseCode != 302) {
                throw new HttpResponseException(responseCode);
            }

            InputStream in = connection.getInputStream();
            // When saving, copyToFile swaps `in` for an in-memory copy, so the body can be decoded
            // after it has been written.
            if (!TextUtils.isEmpty(savePath)) {
                File dir = (new File(savePath)).getParentFile();
                boolean dirExists = true;
                if (dir != null && !dir.exists()) {
                    dirExists = dir.mkdirs();
                }
                if (dirExists) {
                    fos = new FileOutputStream(savePath);
                    in = copyToFile(in, fos);
                }
            }

            if (TextUtils.isEmpty(encoding)) {
                reader = new InputStreamReader(in);
            } else {
                reader = new InputStreamReader(in, encoding);
            }

            BufferedReader br = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String result = sb.toString();
            // The file is flushed and closed only after the whole body has been read.
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            br.close();
            reader.close();
            return result.trim();
        } finally {
            CloseUtils.closeIOQuietly(fos);
            CloseUtils.closeIOQuietly(reader);
            connection.disconnect();
        }
    }

    /**
     * Posts with no data and no headers, using a 10000 ms timeout.
     */
    public static String postDefault(String url) throws Exception {
        return doPost(url, 10000, null, null);
    }

    public static String postWithTimeout(String url, int timeout, String data) throws Exception {
        return doPost(url, timeout, data, null);
    }

    /**
     * Returns the untrimmed body only for status 200 and returns null for any other status, for
     * example 201. I/O errors and timeouts are thrown to the caller.
     */
    public static String doPost(String url, int timeout, String data, HashMap<String, String> header) throws Exception {
        URL urlconn = new URL(url);

        HttpURLConnection conn = (HttpURLConnection) urlconn.openConnection();
        //使用POST的请求方式
        conn.setRequestMethod("POST");
        //设置超时时间
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        //默认情况下是false；当要使用POST请求的时候，需要output到OutputStream中
        conn.setDoOutput(true);

        if (header != null && !header.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        BufferedReader br = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                OutputStream os = conn.getOutputStream();
                //写入数据
                os.write(data.getBytes());//使用字节输出流
                os.flush();
                os.close();
            }
            int code = conn.getResponseCode();
            if (code == 200) {
                //获取流
                InputStream is = conn.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                return sb.toString();
            } else {
                return null;
            }
        } finally {
            CloseUtils.closeIOQuietly(br);
            conn.disconnect();
        }
    }

    /**
     * Reads the whole stream into memory in chunks of at most 4096 bytes and writes it to the file
     * in one call. It then returns a new stream over the same bytes, so the caller can still
     * decode the text after the original stream is used up.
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

    /**
     * Carries the HTTP status that caused doGet to reject the response.
     */
    public static class HttpResponseException extends Exception {
        public int responseCode;

        public HttpResponseException(int responseCode) {
            this.responseCode = responseCode;
        }
    }
}
