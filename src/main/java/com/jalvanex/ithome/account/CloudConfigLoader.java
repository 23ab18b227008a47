/*
 * Holds the cloud configuration text in a lazily created singleton. It loads that text from an
 * encrypted file in the app cache directory, or from an encrypted bundled asset when the file is
 * missing, unreadable or empty. Both sources are DES-decrypted with CryptoUtil, decoded as GBK and
 * cut to run from the first '<' to the last '>'. Whatever loadConfig returns is also kept in
 * memory for later memoryOnly reads, and saveConfig writes a fresh load back out through
 * RssParser.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.text.TextUtils;

import com.jalvanex.ithome.cloud.CloudConfigRunnable;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.config.RssParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class CloudConfigLoader {

    /**
     * Empty until setConfig or loadConfig assigns it. While it is empty, memoryOnly reads still go
     * to disk.
     */
    private String config = "";

    public static CloudConfigLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call.
     */
    private static class InstanceHolder {
        public static CloudConfigLoader INSTANCE = new CloudConfigLoader();
    }

    private CloudConfigLoader() {
    }

    public void refreshConfig(Context context) {
        // Calls run directly, so the work happens on the caller's thread rather than a new one.
        new CloudConfigRunnable(context).run();
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void saveConfig(Context context) {
        // Reloads from the file or asset rather than saving the in-memory value, and that reload
        // also overwrites the in-memory value.
        String config = loadConfig(context, false);
        if (!TextUtils.isEmpty(config)) {
            try {
                new RssParser(context).saveFile(context, config, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String loadConfig(Context context, boolean memoryOnly) {
        // A memoryOnly call still reads from disk when nothing is cached yet.
        if (memoryOnly && !TextUtils.isEmpty(config)) {
            return config;
        }
        boolean loadSuccess = false;
        String cachePath = context.getCacheDir() + "/cloud0x0023";
        String config = "";
        try (FileInputStream fileInputStream = new FileInputStream(cachePath)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (-1 != read) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    bytes = CryptoUtil.decryptDes(bytes, "DATA_KEY");
                    config = new String(bytes, "gbk");
                    // Example: trimmed text ab<c/>z becomes <c/>z and then <c/>. If no '<' is
                    // present, indexOf gives -1, substring throws, and the asset fallback is used.
                    boolean notEmpty = !TextUtils.isEmpty(config);
                    if (notEmpty) {
                        config = config.trim();
                        if (!config.startsWith("<")) {
                            config = config.substring(config.indexOf("<"));
                        }
                        if (!config.endsWith(">")) {
                            config = config.substring(0, config.lastIndexOf(">") + 1);
                        }
                    }
                    byteArrayOutputStream.close();
                    fileInputStream.close();
                    // Only counts as loaded once the whole read, trim and close went through
                    loadSuccess = notEmpty;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when the file is missing, decryption fails or the text decodes to empty.
        if (!loadSuccess) {
            config = readAssetConfig(context);
        }
        this.config = config;
        return this.config;
    }

    private String readAssetConfig(Context context) {
        String config = "";
        // Any failure here is only printed, and the method returns whatever config held at that
        // point, at worst an empty string.
        try (InputStream inputStream = context.getAssets().open("cloud_config_134_encrypt.xml")) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, length);
            }
            byte[] configBytes = outputStream.toByteArray();
            configBytes = CryptoUtil.decryptDes(configBytes, "DATA_KEY");
            config = new String(configBytes, "gbk");
            if (!TextUtils.isEmpty(config)) {
                config = config.trim();
                if (!config.startsWith("<")) {
                    config = config.substring(config.indexOf("<"));
                }
                if (!config.endsWith(">")) {
                    config = config.substring(0, config.lastIndexOf(">") + 1);
                }
            }
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }
}
