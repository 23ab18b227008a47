/*
 * JavaScript bridge object whose notifyAppCopyText can be called from page scripts. It copies the
 * given text to the clipboard and shows the given hint as a short toast.
 */
package com.jalvanex.ithome.callbacks;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.jalvanex.ithome.utils.CommonUtils;

public class ClipboardBridge {
    Context context;

    public ClipboardBridge(Context context){
        this.context = context;
    }

    @JavascriptInterface
    public void notifyAppCopyText(String copyText, String hint){
        CommonUtils.copyToClipboard(context,copyText);
        Toast.makeText(context,hint,Toast.LENGTH_SHORT).show();
    }
}
