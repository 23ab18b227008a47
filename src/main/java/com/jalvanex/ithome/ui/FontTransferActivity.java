/*
 * Runs a small HTTP server on port 8848 while the page is open. It serves an upload form, and a
 * font posted from it is added to the custom fonts. initialize looks up the Wi-Fi address, shows
 * the URL and starts a background thread that accepts one connection at a time. handle reads the
 * request line and headers. It answers GET with the form and a multipart POST with the message
 * from saveUploadedFont. The running flag and serverSocket are shared between the UI thread and
 * the server thread; onDestroy clears one and closes the other to end the accept loop.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.CustomFontsEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.TtfNameReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

/**
 * Wi-Fi font transfer: while the page is open, a small HTTP server on the phone's Wi-Fi address
 * serves an upload form. A font file uploaded from a computer in the same network is added to the
 * custom fonts, and the page finishes with RESULT_OK when at least one font arrived.
 */
public class FontTransferActivity extends BaseToolBarActivity {

    /**
     * This port is both bound by the server and shown in the URL.
     */
    private static final int PORT = 8848;
    /**
     * 50 MiB (52,428,800 bytes). handle checks it against Content-Length before reading the body,
     * so a larger upload is refused without being read.
     */
    private static final int MAX_FONT_SIZE = 50 * 1024 * 1024;

    RelativeLayout rl_settings_main;
    LinearLayout ll_main_container;
    ImageView iv_wifi;
    TextView tv_ip_address;
    TextView tv_wifi_state;
    TextView tv_fontTransfer_wifi;
    View line_fontTransfer;
    TextView tv_fontTransfer_des1;
    TextView tv_fontTransfer_des2;
    TextView tv_fontTransfer_des3;
    TextView tv_fontTransfer_des4;
    ImageView iv_fontTransfer_des;

    /**
     * volatile because the server thread sets it and the UI thread closes it in stopServer.
     */
    private volatile ServerSocket serverSocket;
    private Thread serverThread;
    /**
     * Read by the server thread on each loop and in its catch block, and written by the UI thread.
     */
    private volatile boolean running;

    /**
     * Started for a result: RESULT_OK is set once any font is added.
     */
    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FontTransferActivity.class), requestCode);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_font_transfer);
        ButterKnife.bind(this);
        setToolbarTitle("WiFi传字体");
        // The server only starts when there is a Wi-Fi address to show; otherwise the page just
        // explains why.
        String ip = getWifiIpAddress();
        if (TextUtils.isEmpty(ip)) {
            tv_wifi_state.setText("未连接WiFi，请连接WiFi后重试");
            tv_ip_address.setVisibility(View.GONE);
        } else {
            tv_wifi_state.setText("WiFi已连接");
            tv_ip_address.setText("http://" + ip + ":" + PORT);
            tv_ip_address.setVisibility(View.VISIBLE);
            startServer();
        }
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        rl_settings_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_ip_address.setTextColor(ThemeHelper.getInstance().getColorAccent());
        // The theme colors are applied again each time the status bar refreshes.
        SettingsActivity.applyThemeToViews(this, ThemeHelper.getInstance().isColorReverse(), ll_main_container);
    }

    /**
     * The Wi-Fi IPv4 address, or null when Wi-Fi is off or not connected.
     */
    private String getWifiIpAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) return null;
        WifiInfo info = wifiManager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        // 0 means no address has been assigned.
        if (ip == 0) return null;
        // The lowest byte of the int is the first octet. For example, 0x0501A8C0 gives
        // 192.168.1.5. The mask after each shift also keeps the top byte right when the int is
        // negative.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    private void startServer() {
        // Set before the thread starts so its loop runs; stopServer clears it.
        running = true;
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerSocket ss = new ServerSocket(PORT);
                    // The socket is published first so stopServer can close it. The check that
                    // follows covers stopServer having run before the socket existed, when there
                    // was nothing for it to close.
                    serverSocket = ss;
                    if (!running) {
                        ss.close();
                        return;
                    }
                    while (running) {
                        // This blocks until a client connects. Closing the socket from stopServer
                        // makes accept throw, and the catch below ends the thread.
                        Socket socket = ss.accept();
                        try {
                            // Requests are handled one at a time on this thread. A failure in one
                            // request only drops that connection, and the socket is always closed,
                            // which matches the "Connection: close" reply.
                            handle(socket);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                socket.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } catch (IOException e) {
                    // When running is false, the exception came from stopServer closing the
                    // socket, so no error is shown. Otherwise it is a real failure, such as the
                    // port being busy.
                    if (running) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_wifi_state.setText("服务启动失败，请重新打开本页");
                            }
                        });
                    }
                }
            }
        }, "FontTransferServer");
        serverThread.start();
    }

    private void stopServer() {
        // Cleared before closing, so the server thread's catch sees false and does not report a
        // failure.
        running = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        // For example "POST /upload HTTP/1.1". A null means the client closed the connection
        // without sending anything.
        String requestLine = readLine(in);
        if (requestLine == null) return;
        int contentLength = 0;
        String boundary = null;
        String line;
        // Headers end at the first empty line; the body starts right after it in the same stream.
        while ((line = readLine(in)) != null && line.length() > 0) {
            String lower = line.toLowerCase(Locale.US);
            if (lower.startsWith("content-length:")) {
                // 15 is the length of "content-length:". A non-numeric value throws, and the
                // server loop then closes the connection without a reply.
                contentLength = Integer.parseInt(line.substring(15).trim());
            } else if (lower.startsWith("content-type:") && lower.contains("boundary=")) {
                // 9 is the length of "boundary=". The index found in the lower-cased line is
                // applied to the original line, so the boundary keeps its case. For example,
                // boundary="AbC" becomes AbC once the quotes are stripped.
                boundary = line.substring(lower.indexOf("boundary=") + 9).trim();
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        OutputStream out = socket.getOutputStream();
        // An upload must be a POST with a multipart boundary and a length from 1 to MAX_FONT_SIZE.
        if (requestLine.startsWith("POST") && boundary != null && contentLength > 0 && contentLength <= MAX_FONT_SIZE) {
            byte[] body = readFully(in, contentLength);
            String result = saveUploadedFont(body, boundary);
            respond(out, result);
        } else if (requestLine.startsWith("GET")) {
            // A GET to any path gets the bare form with no message.
            respond(out, null);
        } else {
            respond(out, "上传失败：文件为空或过大");
        }
    }

    /**
     * Reads the first file part of the multipart body into the fonts directory.
     *
     * @return the message for the browser
     */
    private String saveUploadedFont(byte[] body, String boundary) {
        // The closing delimiter includes the CRLF before it, so those two bytes are not saved as
        // part of the file.
        byte[] delimiter = ("\r\n--" + boundary).getBytes();
        // The body opens with "--boundary" and has no CRLF before it, so the start is searched for
        // without one.
        int headerStart = indexOf(body, ("--" + boundary).getBytes(), 0);
        // The part headers end at the first blank line (CRLF CRLF) after the opening boundary.
        int headerEnd = headerStart < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(), headerStart);
        if (headerEnd < 0) return "上传失败：无法解析文件";
        String partHeader = new String(body, headerStart, headerEnd - headerStart);
        // The +4 skips the CRLF CRLF.
        int dataStart = headerEnd + 4;
        int dataEnd = indexOf(body, delimiter, dataStart);
        // If the closing delimiter is missing, dataEnd is -1, and that case is reported as an
        // empty file too.
        if (dataEnd <= dataStart) return "上传失败：文件为空";

        String originalName = "";
        int nameIndex = partHeader.indexOf("filename=\"");
        if (nameIndex >= 0) {
            // 10 is the length of `filename="`; the name ends at the next quote.
            int nameEnd = partHeader.indexOf('"', nameIndex + 10);
            if (nameEnd > nameIndex) originalName = partHeader.substring(nameIndex + 10, nameEnd);
        }
        // "MyFont.OTF" gives "otf", and a name without a dot counts as ttf. An upload with no
        // filename at all therefore passes this check with an empty font name.
        String extension = originalName.contains(".") ? originalName.substring(originalName.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "ttf";
        if (!"ttf".equals(extension) && !"otf".equals(extension) && !"ttc".equals(extension)) {
            return "上传失败：仅支持 ttf / otf / ttc 字体";
        }
        String fontName = originalName.contains(".") ? originalName.substring(0, originalName.lastIndexOf('.')) : originalName;
        // The file on disk is named by the current time in milliseconds, such as
        // "1700000000000.ttf", so the uploaded name is never used as a path.
        String fileName = System.currentTimeMillis() + "." + extension;
        File fontFile = new File(CustomFontManager.getFontsDir(getApplicationContext()), fileName);
        try {
            FileOutputStream fos = new FileOutputStream(fontFile);
            try {
                fos.write(body, dataStart, dataEnd - dataStart);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "上传失败：保存出错";
        }
        // If reading the name table fails, the name from the upload is kept.
        try {
            // 优先使用字体文件内记录的字体名
            TtfNameReader ttfNameUtil = new TtfNameReader();
            ttfNameUtil.loadFromFile(fontFile.getAbsolutePath());
            String tempFontName = ttfNameUtil.getFontName();
            if (!TextUtils.isEmpty(tempFontName)) fontName = tempFontName;
        } catch (IOException e) {
            e.printStackTrace();
        }
        CustomFontsEntity.FontInfo fontInfo = new CustomFontsEntity.FontInfo();
        fontInfo.setFileName(fileName);
        fontInfo.setFontName(fontName);
        fontInfo.setFontSize(fontFile.length());
        // The font is recorded only after the file is fully written.
        CustomFontManager.addFontInfo(getApplicationContext(), fontInfo);
        final String addedName = fontName;
        // This runs on the server thread, so setResult and the toast are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                ToastHelper.showShort("已添加字体「{fontName}」".replace("{fontName}", addedName));
            }
        });
        // This message is shown in the browser above a fresh form.
        return "上传成功：" + fontName;
    }

    private void respond(OutputStream out, String message) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>WiFi传字体</title></head><body>");
        if (message != null) {
            // htmlEncode escapes the message, which can include the uploaded file name, before it
            // goes into the page.
            html.append("<p>").append(TextUtils.htmlEncode(message)).append("</p>");
        }
        html.append("<form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">")
                .append("<input type=\"file\" name=\"font\" accept=\".ttf,.otf,.ttc\">")
                .append("<input type=\"submit\" value=\"上传\"></form></body></html>");
        byte[] bytes = html.toString().getBytes("utf-8");
        // Content-Length counts UTF-8 bytes, not characters, because the Chinese text takes three
        // bytes per character.
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
        out.write(bytes);
        out.flush();
    }

    /**
     * Reads one byte at a time up to LF and drops every CR, so "Host: x\r\n" gives "Host: x".
     * Reading byte by byte leaves the body unread for readFully.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') line.write(c);
        }
        // null only when the stream ended with nothing read. An empty line returns "", which ends
        // the header loop.
        if (c == -1 && line.size() == 0) return null;
        return line.toString("utf-8");
    }

    /**
     * read can return fewer bytes than asked for, so the loop repeats. If the stream ends early,
     * the remaining bytes of the array stay zero.
     */
    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) break;
            read += n;
        }
        return data;
    }

    /**
     * A plain byte-by-byte search. For example, pattern {2,3} in {1,2,3} from 0 gives 1, and a
     * pattern longer than the remaining data gives -1.
     */
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        // Stopping first closes the listening socket, which releases the port and ends the server
        // thread while the activity is torn down.
        stopServer();
        super.onDestroy();
    }
}
