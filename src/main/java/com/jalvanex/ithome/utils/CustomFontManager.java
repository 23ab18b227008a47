/*
 * Keeps the app's font choice, which is either a custom font file copied into the private fonts
 * directory or a system font file found by scanning, and stores that choice in shared preferences.
 * init installs a ViewPump/Calligraphy inflation config from whichever chosen file exists,
 * checking the custom one first. applyCustomFont and setSystemFont write the preferences and then
 * call init again. A JSON list of FontInfo records, kept in the file appCustomFontsInfo inside the
 * fonts directory, tracks imported fonts: loadFontInfoList prunes entries whose files are gone,
 * and addFontInfo and deleteFont rewrite the list. scanSystemFonts runs on a pool thread and
 * reports through FontLoadListener, while applyFontToView and interceptFontRequest push the
 * current font into existing views and WebView responses.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.CustomFontsEntity.FontInfo;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.views.font.CustomViewWithTypefaceSupport;
import com.jalvanex.ithome.views.font.TextField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.Calligraphy;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyInterceptor;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;
import uk.co.chrisjenx.calligraphy.FontMapper;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class CustomFontManager {

    /**
     * Only init sets this to true, and only after it finds an existing font file; setSystemFont's
     * null branch reinstalls ViewPump without touching it.
     */
    private static boolean fontConfigured;
    /**
     * Scanned by scanSystemFonts on every device, after any ROM-specific folders. The trailing
     * slash lets callers append a file name directly.
     */
    private static String systemFontsDir = "/system/fonts/";

    /**
     * True once any init call in this process has installed a config built from an existing font
     * file.
     */
    public static boolean isFontConfigured() {
        return fontConfigured;
    }

    //字体虽然被设置，但是只有存在才是可用
    public static void init(Context context) {
        // The import runs once, gated by a preference flag. The flag is written even when the
        // import hit an error, because importExternalFonts catches its own exceptions, so files
        // placed in the source folders later are not picked up.
        if (!(boolean) SharePrefUtils.getPreference(context, "675Font0", false)) {
            importExternalFonts(context);
            SharePrefUtils.putPreference(context, "675Font0", true);
        }
        // Inflation is only reconfigured when the selected custom or system font file exists, the
        // custom one first. fontConfigured is set to true here and never set back to false in this
        // class.
        String fontPath = getChosenFontPath(context);
        if (!TextUtils.isEmpty(fontPath)) {
            // ViewPump.init replaces the global inflation config, so each later init call (from
            // applyCustomFont or setSystemFont) swaps in the new default path. Only views inflated
            // afterwards get it; views already on screen need applyFontToView.
            io.github.inflationx.viewpump.ViewPump.init(io.github.inflationx.viewpump.ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(
                            new CalligraphyConfig.Builder()
                                    .setFolderType(2)
                                    .setDefaultFontPath(fontPath)
                                    .setFontAttrId(R.attr.fontPath) //这里是指字体路径
                                    .setFontMapper(new FontMapper() {
                                        // The identity mapper passes font names through unchanged.
                                        @Override
                                        public String map(String oldFont) {
                                            return oldFont;
                                        }
                                    })
                                    .addCustomViewWithSetTypeface(CustomViewWithTypefaceSupport.class)
                                    .addCustomStyle(TextField.class, R.attr.textFieldStyle)
                                    .build()))
                    .build());
            fontConfigured = true;
        }
    }

    /**
     * Moves plain files from two source folders, both named ithomeFonts (one at the external
     * storage root and one under the cache dir), into getFontsDir. Nested folders are not copied,
     * but they are deleted along with their source folder. The copied files are not added to the
     * FontInfo list here, so applyCustomFont will not accept them until addFontInfo records them.
     */
    private static void importExternalFonts(Context context) {
        try {
            String packageType = "ithome";
            // External storage is used when it is mounted, or when it reports itself as
            // non-removable.
            if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                // packageType plus "Fonts" gives the folder name "ithomeFonts", the same name the
                // cache-dir block below uses.
                File rootFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + packageType + "Fonts" + File.separator);
                if (rootFolder.exists()) {
                    File[] files = rootFolder.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file != null && file.isFile()) {
                                File destFile = new File(CustomFontManager.getFontsDir(context), file.getName());
                                // The parent is the fonts directory, which getFontsDir has already
                                // created, so mkdirs normally has nothing to do.
                                File destPath = destFile.getParentFile();
                                if (!destPath.exists()) {
                                    destPath.mkdirs();
                                }
                                CommonUtils.copyFile(file, destFile);
                            }
                        }
                    }
                    // This is reached only if every copy succeeded. An exception from copyFile
                    // jumps to the catch and leaves the source folder in place.
                    CommonUtils.deleteRecursively(rootFolder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache-dir source is handled the same way, but only IOException is caught here.
        try {
            File rootFolder = new File(context.getCacheDir().getPath() + File.separator + "ithomeFonts" + File.separator);
            if (rootFolder.exists()) {
                File[] files = rootFolder.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file != null && file.isFile()) {
                            File destFile = new File(CustomFontManager.getFontsDir(context), file.getName());
                            File destPath = destFile.getParentFile();
                            if (!destPath.exists()) {
                                destPath.mkdirs();
                            }
                            CommonUtils.copyFile(file, destFile);
                        }
                    }
                }
                CommonUtils.deleteRecursively(rootFolder);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same custom-then-system priority as init, via getChosenFontPath.
     */
    public static Typeface loadCurrentTypeface(Context context) {
        String path = getChosenFontPath(context);
        // Falls back to Typeface.DEFAULT when neither a custom nor a system font file exists.
        if (!TextUtils.isEmpty(path)) {
            return TypefaceUtils.load(context.getAssets(), path);
        }
        return Typeface.DEFAULT;
    }

    /**
     * Accepts a file name only when it is listed in the pruned FontInfo list (exact,
     * case-sensitive match) and the file is in the fonts dir. The stored system font preference is
     * left as is, because getChosenFontPath gives the custom font priority. It returns false
     * without writing anything when no entry matches.
     */
    public static boolean applyCustomFont(Context context, String fontFileName) {
        List<FontInfo> list = CustomFontManager.loadFontInfoList(context);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFileName().equals(fontFileName)) {
                    // getFontsDir ends with a separator, so for example ".../files/fonts/" plus
                    // "a.ttf" forms the full path.
                    if (new File(CustomFontManager.getFontsDir(context) + fontFileName).exists()) {
                        SharePrefUtils.putPreference(context, "fontFileName", fontFileName);
                        CustomFontManager.init(context);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clearing fontFileName makes getChosenFontPath fall through to the system font. With null,
     * both system preferences are cleared and a config with the built-in default path string is
     * installed directly instead of through init.
     */
    public static void setSystemFont(Context context, FontInfo fontInfo) {
        SharePrefUtils.putPreference(context, "fontFileName", "");
        if (fontInfo != null) {
            // Folder paths from scanSystemFonts end with a separator, so "/system/fonts/" plus
            // "X.ttf" gives "/system/fonts/X.ttf". The scan later compares against this same
            // concatenation, so the two formats must stay identical.
            SharePrefUtils.putPreference(context, "systemFontFilePath", fontInfo.getFolderPath() + fontInfo.getFileName());
            // The key named systemFontFileName stores the display name from getFontName, not the
            // file name.
            SharePrefUtils.putPreference(context, "systemFontFileName", fontInfo.getFontName());
            CustomFontManager.init(context);
        } else {
            SharePrefUtils.putPreference(context, "systemFontFilePath", "");
            SharePrefUtils.putPreference(context, "systemFontFileName", "");
            // The folder type and default path here differ from init's values. fontConfigured
            // keeps whatever value it had.
            io.github.inflationx.viewpump.ViewPump.init(io.github.inflationx.viewpump.ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                    .setFolderType(3)
                    .setDefaultFontPath("defaultSystemFont")
                    .setFontAttrId(R.attr.fontPath) //这里是指字体路径
                    .setFontMapper(new FontMapper() {
                        @Override
                        public String map(String oldFont) {
                            return oldFont;
                        }
                    })
                    .addCustomViewWithSetTypeface(CustomViewWithTypefaceSupport.class)
                    .addCustomStyle(TextField.class, R.attr.textFieldStyle)
                    .build()))
                    .build());
        }
    }

    /** The chosen custom font's file, else the chosen system font's, else "" when neither file exists. */
    private static String getChosenFontPath(Context context) {
        return isCustomFontAvailable(context) ? getCustomFontPath(context) : isSystemFontAvailable(context) ? getSystemFontFilePath(context, false) : "";
    }

    /**
     * Returns the stored string without checking that the file exists; isSystemFontAvailable adds
     * that check.
     */
    public static String getSystemFontFilePath(Context context, boolean isInWorkerThread) {
        return (String) SharePrefUtils.getPreference(context, "systemFontFilePath", "");
    }

    public static boolean isCustomFontAvailable(Context context) {
        // getCustomFontPath already returns "" for a missing file, so this mainly turns the path
        // into a boolean.
        String fontPath = CustomFontManager.getCustomFontPath(context);
        return !TextUtils.isEmpty(fontPath) && new File(fontPath).exists();
    }

    public static boolean isSystemFontAvailable(Context context) {
        String fontPath = CustomFontManager.getSystemFontFilePath(context, false);
        return !TextUtils.isEmpty(fontPath) && new File(fontPath).exists();
    }


    /**
     * Walks the tree depth-first. A TextView is restyled from Calligraphy's current global config,
     * and a ViewGroup's attached children are visited recursively. Availability is re-checked for
     * every TextView, which touches the file system each time.
     */
    public static void applyFontToView(View view) {
        if (view == null) {
            return;
        }

        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (isCustomFontAvailable(view.getContext()) || isSystemFontAvailable(view.getContext())) {
                // Without a custom or system font, text views are reset to the default typeface
                // rather than left untouched.
                CalligraphyUtils.applyFontToTextView(view.getContext(), tv, Calligraphy.getConfig(), null);
            } else {
                tv.setTypeface(Typeface.DEFAULT);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View child = vp.getChildAt(i);
                applyFontToView(child);
            }
        }
        // RecyclerView is a ViewGroup, so its attached children were already walked above. This
        // extra step covers holders that are detached or not yet bound.
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Cached holders in the pool still carry the old typeface. Clearing the pool forces
            // new holders to be created, and notifyDataSetChanged rebinds the visible ones.
            recyclerView.getRecycledViewPool().clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns null, not an empty list, when the info file is missing, empty, or lists no existing
     * file. For example, a stored list [a.ttf, b.ttf] with only a.ttf on disk returns [a.ttf] and
     * rewrites the file as that one-entry list.
     */
    public static List<FontInfo> loadFontInfoList(Context context) {
        String json = CustomFontManager.readFontInfoFile(context);
        List<FontInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            List<FontInfo> parsedList = new Gson().fromJson(json, new TypeToken<List<FontInfo>>() {
            }.getType());
            boolean isShouldRealDelete = false;
            if (parsedList != null && !parsedList.isEmpty()) {
                //这里需要判断一下元素是否文件真的存在，否则不加进去
                for (int i = 0; i < parsedList.size(); i++) {
                    // The file names are resolved against the fonts directory of the application
                    // context.
                    if (new File(CustomFontManager.getFontsDir(context.getApplicationContext()), parsedList.get(i).getFileName()).exists()) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(parsedList.get(i));
                    } else {
                        isShouldRealDelete = true;
                    }
                }
            }
            if (isShouldRealDelete) {
                // The file is rewritten only when an entry was dropped. When none survive it is
                // written as "", which the isEmpty check above then treats as no list.
                CustomFontManager.writeFontInfoFile(context, list != null ? new Gson().toJson(list) : "");
            }
        }
        return list;
    }

    /**
     * The new entry goes first, followed by the pruned old list, and duplicate file names are not
     * checked. If a name is added twice, applyCustomFont stops at the first match and deleteFont
     * removes only the first matching entry.
     */
    public static void addFontInfo(Context context, FontInfo fontInfo) {
        List<FontInfo> list = new ArrayList<>();
        list.add(fontInfo);
        List<FontInfo> oldList = CustomFontManager.loadFontInfoList(context);
        if (oldList != null && !oldList.isEmpty()) {
            list.addAll(oldList);
        }
        CustomFontManager.writeFontInfoFile(context, new Gson().toJson(list));
    }

    /**
     * Matches the name case-insensitively and stops at the first match. A file that is already
     * missing counts as deleted. If File.delete fails, the index stays -1, the list is left
     * unchanged and the method returns false. The fontFileName preference is not cleared, but
     * getCustomFontPath stops returning the path once the file is gone.
     */
    public static boolean deleteFont(Context context, String fontFileName) {
        if (TextUtils.isEmpty(fontFileName)) {
            return false;
        }
        List<FontInfo> list = CustomFontManager.loadFontInfoList(context);
        int index = -1;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (fontFileName.equalsIgnoreCase(list.get(i).getFileName())) {
                    File file = new File(CustomFontManager.getFontsDir(context.getApplicationContext()), list.get(i).getFileName());
                    if (!file.exists() || file.delete()) {
                        index = i;
                    }
                    break;
                }
            }
        }
        if (index > -1) {
            list.remove(index);
            // Removing the last entry writes "[]". The next load parses an empty list and returns
            // null.
            CustomFontManager.writeFontInfoFile(context, new Gson().toJson(list));
            return true;
        }
        return false;
    }

    /**
     * deleteRecursively skips appCustomFontsInfo, so the info file survives and the directory,
     * still not empty, stays. The next loadFontInfoList then finds no font files and rewrites the
     * list.
     */
    public static void clearFonts(Context context) {
        CustomFontManager.deleteRecursively(new File(CustomFontManager.getFontsDir(context)));
    }

    /**
     * Creating the directory is a side effect of every call. The returned path ends with a
     * separator, and callers rely on that when they append file names.
     */
    public static String getFontsDir(Context context) {
        String dir = context.getFilesDir() + File.separator + "fonts" + File.separator;
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dir;
    }

    public static String getCustomFontPath(Context context) {
        // This is the raw stored name; the full path is returned only if that file is in the fonts
        // dir, otherwise "".
        String fileName = (String) SharePrefUtils.getPreference(context, "fontFileName", "");
        if (!TextUtils.isEmpty(fileName)) {
            String fontFilePath = CustomFontManager.getFontsDir(context) + fileName;
            if (new File(fontFilePath).exists()) {
                return fontFilePath;
            }
        }
        return "";
    }

    /**
     * Returns the stored name even when its file has been deleted.
     */
    public static String getCustomFontFileName(Context context) {
        return (String) SharePrefUtils.getPreference(context, "fontFileName", "");
    }

    /**
     * Reports only the custom font: a system font choice still yields "系统默认". A placeholder entry
     * is prepended, but its file name matches only a stored name equal to "系统默认". So with no
     * custom name (""), or with a name whose file was pruned from the list, the loop finds nothing
     * and the default "系统默认" is returned.
     */
    public static String getCurrentFontName(Context context) {
        List<FontInfo> list = CustomFontManager.loadFontInfoList(context);
        if (list == null) {
            list = new ArrayList<>();
        }
        FontInfo fontInfo = new FontInfo();
        fontInfo.setFontName("系统默认");
        fontInfo.setFileName("系统默认");
        list.add(0, fontInfo);
        String currentFileName = CustomFontManager.getCustomFontFileName(context);
        String currentFontName = "系统默认";
        for (FontInfo info : list) {
            if (TextUtils.equals(info.getFileName(), currentFileName)) {
                currentFontName = info.getFontName();
                break;
            }
        }
        return currentFontName;
    }

    /**
     * Skips any file or folder whose name contains appCustomFontsInfo. A folder holding such a
     * file keeps a child, so its final delete fails silently. Results of delete are not checked.
     */
    private static void deleteRecursively(File fileOrFolder) {
        String name = fileOrFolder.getName();
        if (!TextUtils.isEmpty(name) && name.contains("appCustomFontsInfo")) {
            return;
        }
        if (fileOrFolder.isFile()) {
            fileOrFolder.delete();
        } else if (fileOrFolder.isDirectory()) {
            File[] files = fileOrFolder.listFiles();
            if (files == null || files.length == 0) {
                fileOrFolder.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    CustomFontManager.deleteRecursively(files[i]);
                }
                fileOrFolder.delete();
            }
        }
    }

    /**
     * Returns null when the file is missing. If a read error occurs, the bytes read before it are
     * still turned into the string. Bytes are decoded with the platform default charset, the same
     * one writeFontInfoFile encodes with.
     */
    private static String readFontInfoFile(Context context) {
        String filePath = "appCustomFontsInfo";
        String content = null;
        File file = new File(CustomFontManager.getFontsDir(context), filePath);
        if (file.exists()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while (-1 != (len = in.read(buffer))) {
                    out.write(buffer, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            content = new String(out.toByteArray());
        }
        return content;
    }

    /**
     * FileOutputStream truncates and overwrites the whole file. Every caller passes a non-null
     * string and ignores the boolean result.
     */
    private static boolean writeFontInfoFile(Context context, String content) {
        String filePath = "appCustomFontsInfo";
        boolean isSuccess = false;
        File file = new File(CustomFontManager.getFontsDir(context), filePath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes());
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Both callbacks run on the pool thread, not the main thread. onProgress is called only in the
     * first ROM branch of scanSystemFonts.
     */
    public interface FontLoadListener {

        void onProgress(int progress);

        void onFontsLoaded(List<FontInfo> list);
    }

    /**
     * The order is: ROM-specific theme folders for the two ROM types RomUtils checks, then
     * systemFontsDir on every device, then a check of the saved system font path, and finally
     * onFontsLoaded with the combined list.
     */
    public static void scanSystemFonts(final FontLoadListener listener) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                List<FontInfo> list = new ArrayList<>();
                if (RomUtils.isHuawei()) {
                    String sdcardAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                    String[] filterPaths = new String[]{sdcardAbsolutePath + "Huawei/Themes/HWFonts" + File.separator,
                            sdcardAbsolutePath + "HWThemes/HWFonts" + File.separator};
                    for (String folderPath : filterPaths) {
                        File folderFile = new File(folderPath);
                        if (folderFile.exists() && folderFile.isDirectory()) {
                            File[] fileArray = folderFile.listFiles();
                            if (fileArray != null) {
                                for (File file : fileArray) {
                                    String fileName = file.getName();
                                    if (isFontFileName(fileName)) {
                                        // This is the fallback name. isFontFileName guarantees a
                                        // dot, so for example "Foo.ttf" becomes "Foo".
                                        String fontName = fileName.subSequence(0, fileName.lastIndexOf(".")).toString();
                                        FontInfo info = new FontInfo();
                                        info.setFileName(file.getName());
                                        info.setFolderPath(folderPath);
                                        info.setFontName(fontName);
                                        info.setSystem(true);
                                        list.add(info);
                                    }
                                }
                            }
                        }
                    }
                    // One reader is reused for every file. A non-empty name read from the font
                    // replaces the fallback, and an IOException keeps the fallback.
                    TtfNameReader reader = new TtfNameReader();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            FontInfo info = list.get(i);
                            reader.loadFromFile(info.getFolderPath() + info.getFileName());
                            String fontName = reader.getFontName();
                            if (!TextUtils.isEmpty(fontName)) {
                                info.setFontName(fontName);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Progress is computed before the index advances. With 4 files it reports
                        // 0, 25, 50 and 75 and never 100, so completion is signalled only by
                        // onFontsLoaded.
                        int progress = (int) (i * 100f / list.size());
                        listener.onProgress(progress);
                    }
                } else if (RomUtils.isXiaomi()) {
                    String sdcardAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                    String[] filterPaths = new String[]{sdcardAbsolutePath + "MIUI/theme/.data/content/fonts" + File.separator};
                    List<String> filterFiles = new ArrayList<>();
                    for (String folderPath : filterPaths) {
                        File folderFile = new File(folderPath);
                        Logger.logError("font", "path——" + folderPath);
                        if (folderFile.exists() && folderFile.isDirectory()) {
                            File[] fileArray = folderFile.listFiles();
                            if (fileArray != null) {
                                for (File file : fileArray) {
                                    // This branch collects only ".mrc" files; isFontFileName is
                                    // not applied here.
                                    if (file.getName().toLowerCase().endsWith(".mrc")) {
                                        filterFiles.add(file.getPath());
                                    }
                                }
                            }
                        }
                    }
                    TtfNameReader reader = new TtfNameReader();
                    for (String fontFile : filterFiles) {
                        try {
                            File file = new File(fontFile);
                            // The ".mrc" suffix guarantees a dot, so lastIndexOf cannot return -1
                            // here.
                            String presetFontName = file.getName().substring(0, file.getName().lastIndexOf("."));
                            FontInfo info = new FontInfo();
                            info.setFileName(file.getName());
                            // A separator is appended so the folder path plus the file name
                            // matches the format used by setSystemFont and by the saved-path check
                            // below.
                            info.setFolderPath(file.getParentFile().getPath() + File.separator);
                            reader.loadFromFile(fontFile);
                            String fontName = reader.getFontName();
                            if (!TextUtils.isEmpty(fontName)) {
                                info.setFontName(fontName);
                            } else {
                                info.setFontName(presetFontName);
                            }
                            info.setSystem(true);
                            list.add(info);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Entries found here are appended after any ROM-folder entries.
                File folderFile = new File(systemFontsDir);
                if (folderFile.exists() && folderFile.isDirectory()) {
                    File[] fileArray = folderFile.listFiles();
                    TtfNameReader reader = new TtfNameReader();
                    if (fileArray != null) {
                        for (File file : fileArray) {
                            String fileName = file.getName();
                            if (isFontFileName(fileName)) {
                                String fontName = fileName.subSequence(0, fileName.lastIndexOf(".")).toString();
                                FontInfo info = new FontInfo();
                                info.setFileName(file.getName());
                                info.setFolderPath(systemFontsDir);
                                try {
                                    reader.loadFromFile(info.getFolderPath() + info.getFileName());
                                    String customFontName = reader.getFontName();
                                    if (!TextUtils.isEmpty(customFontName)) {
                                        fontName = customFontName;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                info.setFontName(fontName);
                                info.setSystem(true);
                                list.add(info);
                            }
                        }
                    }
                }

                //校验当前保存的系统字体路径是否还在扫描结果中，不在则清掉保存的系统字体设置
                String systemFontFilePath = CustomFontManager.getSystemFontFilePath(Utils.getApp(), true);
                if (!TextUtils.isEmpty(systemFontFilePath)) {
                    boolean isPathDeleted = true;
                    for (int i = 0; i < list.size(); i++) {
                        if (systemFontFilePath.equals(list.get(i).getFolderPath() + list.get(i).getFileName())) {
                            isPathDeleted = false;
                            break;
                        }
                    }
                    // Only the preferences are cleared; init is not called, so the installed
                    // ViewPump config keeps its old default path until the next init.
                    if (isPathDeleted) {
                        SharePrefUtils.putPreference(Utils.getApp(), "systemFontFilePath", "");
                        SharePrefUtils.putPreference(Utils.getApp(), "systemFontFileName", "");
                    }
                }
                listener.onFontsLoaded(list);
            }
        });
    }

    /**
     * The extension check ignores case, so "A.TTF" passes as well.
     */
    private static boolean isFontFileName(String fileName) {
        return !TextUtils.isEmpty(fileName) && (fileName.toLowerCase().endsWith(".ttf") || fileName.toLowerCase().endsWith(".otf") || fileName.toLowerCase().endsWith(".ttc"));
    }

    /**
     * Returns the chosen font file for any request passed in: custom first, then system. The URL
     * is not inspected, so the caller decides which requests to route here. The same font MIME
     * type is used for .otf and .ttc files too.
     */
    public static WebResourceResponse interceptFontRequest(WebView webView) {
        String fontFileName = "";
        if (isCustomFontAvailable(webView.getContext())) {
            fontFileName = getCustomFontPath(webView.getContext());
        } else if (isSystemFontAvailable(webView.getContext())) {
            fontFileName = getSystemFontFilePath(webView.getContext(), false);
        }
        if (!TextUtils.isEmpty(fontFileName)) {
            try {
                // The stream is handed to the WebResourceResponse and is not closed here. A file
                // deleted between the check and this open gives a FileNotFoundException, which
                // leads to the null return.
                FileInputStream is = new FileInputStream(new File(fontFileName));
                return new WebResourceResponse("application/x-font-ttf", "UTF8", is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // A null response lets the WebView load the request normally.
        return null;
    }

}
