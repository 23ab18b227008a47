/*
 * Lets registered listeners take over paste and paste-as-plain-text. When at least one listener is
 * registered, onTextContextMenuItem reads the first clipboard item as text and offers it to the
 * listeners in the order they were added. If any of them returns true, the default paste is
 * skipped; otherwise the default paste runs as usual. All other menu actions go straight to the
 * default handling.
 */
package com.jalvanex.ithome.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit text that lets listeners take over paste (e.g. to turn pasted HTML into plain text with
 * emotion names).
 */
public class MyEditText extends AppCompatEditText {

    private final List<OnEditTextListener> editTextListeners = new ArrayList<>();

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addEditTextListener(OnEditTextListener listener) {
        // Null listeners and listeners already in the list are ignored, so each listener is called
        // only once per paste.
        if (listener != null && !editTextListeners.contains(listener)) {
            editTextListeners.add(listener);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if ((id == android.R.id.paste || id == android.R.id.pasteAsPlainText) && !editTextListeners.isEmpty()) {
            String text = "";
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    // coerceToText also turns a URI or intent item into text, and a missing result
                    // becomes an empty string, so listeners never receive null.
                    CharSequence itemText = clipData.getItemAt(0).coerceToText(getContext());
                    text = itemText == null ? "" : itemText.toString();
                }
            }
            boolean handled = false;
            for (OnEditTextListener listener : editTextListeners) {
                // Using |= means every listener is still called even after one of them has handled
                // the paste.
                handled |= listener.onPaste(text);
            }
            if (handled) {
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
