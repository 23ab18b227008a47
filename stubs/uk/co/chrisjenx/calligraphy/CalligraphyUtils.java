// Stand-in for the Calligraphy fork (uk.co.chrisjenx.calligraphy.CalligraphyUtils): the fork is not served.
package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;

public final class CalligraphyUtils {
    private CalligraphyUtils() {
    }

    /** Sets the font named by textViewFont (or the config's default) on the TextView. */
    public static boolean applyFontToTextView(Context context, TextView textView, CalligraphyConfig config, String textViewFont) {
        if (textView == null || context == null || config == null) return false;
        Typeface typeface = resolve(context, config, textViewFont);
        if (typeface == null) return false;
        textView.setPaintFlags(textView.getPaintFlags() | android.graphics.Paint.SUBPIXEL_TEXT_FLAG);
        textView.setTypeface(typeface);
        return true;
    }

    static Typeface resolve(Context context, CalligraphyConfig config, String font) {
        String path = !TextUtils.isEmpty(font) ? font : config.getFontPath();
        if (TextUtils.isEmpty(path)) return null;
        if (config.getFontMapper() != null) {
            path = config.getFontMapper().map(path);
        }
        if (config.getFolderType() == CalligraphyConfig.FOLDER_SYSTEM) {
            return TypefaceUtils.load(context.getAssets(), TypefaceUtils.DEFAULT_SYSTEM_FONT.equals(path) ? null : path);
        }
        return TypefaceUtils.load(context.getAssets(), path);
    }

    static String pullFontPath(Context context, AttributeSet attrs, int attributeId) {
        if (attrs == null || attributeId <= 0) return null;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attributeId});
        try {
            return a.getString(0);
        } catch (Exception ignore) {
            return null;
        } finally {
            a.recycle();
        }
    }

    /** Applies the font to a TextView, or to a registered custom view through its setTypeface(Typeface). */
    static void onViewCreated(View view, Context context, AttributeSet attrs, CalligraphyConfig config) {
        // The font is read only from the view's own attribute here, whereas Calligraphy also falls
        // back to the view's style, text appearance and theme before using the configured default.
        String font = pullFontPath(context, attrs, config.getAttrId());
        if (view instanceof TextView) {
            applyFontToTextView(context, (TextView) view, config, font);
        } else if (config.isCustomViewTypefaceSupport(view.getClass())) {
            Typeface typeface = resolve(context, config, font);
            if (typeface == null) return;
            try {
                Method setTypeface = view.getClass().getMethod("setTypeface", Typeface.class);
                setTypeface.invoke(view, typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
