/*
 * Returns a per-install id: the first call in a process reads the INSTALLATION file in the app's
 * files directory, creating it with a random UUID when it is absent, and caches the text in a
 * static field for every later call.
 */
package jalvanex.jssdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * A random id created on first use and kept in the app's files, so it stays the same until the
 * app's data is cleared.
 */
public class InstallationId {
    private static final String FILE_NAME = "INSTALLATION";
    private static String sId;

    public static synchronized String getInstallationId(Context context) {
        // When reading or writing fails, an empty string is returned without caching, so the next
        // call tries the file again.
        if (sId == null) {
            File installation = new File(context.getFilesDir(), FILE_NAME);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sId = readInstallationFile(installation);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return sId;
    }

    private static String readInstallationFile(File installation) throws Exception {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            // Reads the whole file, so the id is exactly the file's text, normally the
            // 36-character UUID string written by writeInstallationFile.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes, "utf-8");
        } finally {
            f.close();
        }
    }

    private static void writeInstallationFile(File installation) throws Exception {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            try {
                out.write(UUID.randomUUID().toString().getBytes("utf-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A failed write deletes the partial file, so the next attempt creates a fresh one
            // instead of reading a truncated id.
            installation.delete();
            throw e;
        }
    }
}
