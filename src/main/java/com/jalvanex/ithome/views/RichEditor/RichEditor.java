// SKELETON
package com.jalvanex.ithome.views.RichEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RichEditor extends WebView {

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
