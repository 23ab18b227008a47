package com.jalvanex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

    /**
     * 把 url 下载到 savePath（先写临时文件，成功后改名），成功返回 true。需在子线程调用。
     */
    public static boolean download(String url, String savePath, int timeoutMs) {
        File target = new File(savePath);
        File temp = new File(savePath + ".tmp");
        HttpURLConnection connection = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            } finally {
                in.close();
                out.close();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
