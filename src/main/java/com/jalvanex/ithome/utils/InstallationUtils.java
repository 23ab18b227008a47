/*
 * Gives the app a per-install id: a random UUID written once to a file in the app's files
 * directory and read back on later calls. After the first load the value is cached in a static
 * field. The load is synchronized, so concurrent first callers cannot both create the file.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationUtils {

    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";
    private static String cachedInstallationId;

    public static String getInstallationId(Context context) {
        return loadInstallationId(context);
    }

    public synchronized static String loadInstallationId(Context context) {
        if (cachedInstallationId == null) {
            // The file outlives the process, so later launches read the same id instead of making
            // a new one.
            File installationFile = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try {
                if (!installationFile.exists()) {
                    writeRandomUuid(installationFile);
                }
                cachedInstallationId = readFileText(installationFile);
            } catch (Exception e) {
                // Any read or write failure becomes an unchecked RuntimeException, and the cache
                // stays null, so the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return cachedInstallationId;
    }

    private static String readFileText(File installationFile) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installationFile, "r");
        // Reads the whole file and decodes it with the platform default charset, which is also the
        // charset getBytes used when writing.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeRandomUuid(File installationFile) throws IOException {
        FileOutputStream out = new FileOutputStream(installationFile);
        String id = UUID.randomUUID().toString();
        try {
            try {
                out.write(id.getBytes());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // When a write or close fails, the file is deleted so that a partial id is never read
            // back on the next attempt.
            installationFile.delete();
            throw e;
        }
    }

}
