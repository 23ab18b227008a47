package com.jalvanex.ithome.views.RichEditor;

import android.content.Context;

import java.io.File;

/**
 * Where a downloaded copy of the rich editor page lives: the "IthomeEditorPro" folder in the app's
 * files directory. The editor loads it instead of the bundled asset when its index.html exists.
 */
public class IthomeRichEditorUpdateManager {

    private static final String EDITOR_DIR = "IthomeEditorPro";

    public static String getEditorIndex(Context context) {
        return new File(context.getFilesDir(), EDITOR_DIR).getAbsolutePath();
    }

    public static boolean isCacheEditorExist(Context context) {
        return new File(getEditorIndex(context), "index.html").isFile();
    }
}
