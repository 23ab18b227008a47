// Stand-in for the Calligraphy fork (uk.co.chrisjenx.calligraphy.TypefaceUtils): the fork is not served. Loads and
// caches typefaces from a file path, the assets, or the system default.
package uk.co.chrisjenx.calligraphy;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class TypefaceUtils {
    static final String DEFAULT_SYSTEM_FONT = "defaultSystemFont";
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TypefaceUtils() {
    }

    /** A file path (absolute and existing) loads from the file system, anything else from the assets. */
    public static Typeface load(AssetManager assetManager, String filePath) {
        synchronized (CACHE) {
            if (filePath == null || DEFAULT_SYSTEM_FONT.equals(filePath)) {
                return Typeface.DEFAULT;
            }
            Typeface cached = CACHE.get(filePath);
            if (cached != null) {
                return cached;
            }
            try {
                Typeface typeface;
                if (filePath.startsWith("/") && new File(filePath).exists()) {
                    typeface = Typeface.createFromFile(filePath);
                } else {
                    typeface = Typeface.createFromAsset(assetManager, filePath);
                }
                CACHE.put(filePath, typeface);
                return typeface;
            } catch (Exception e) {
                Log.w("Calligraphy", "Can't create typeface from " + filePath, e);
                CACHE.put(filePath, null);
                return null;
            }
        }
    }
}
