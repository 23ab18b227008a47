package com.jalvanex.emotionkeyboard.fragment;

import android.view.View;

import com.jalvanex.emotionkeyboard.panel.KeyboardPanelHelper;

/**
 * The emotion panel of the forum post editor.
 */
public class EmotionFragment extends BaseEmotionFragment {

    public void bindEditView(View editView) {
        bindEdit(editView);
    }

    public void bindContentView(View contentView) {
        bindContent(contentView);
    }

    public void bindSendButton(View sendButton) {
        bindSend(sendButton);
    }

    public void bindEmotionButton(View emotionButton) {
        bindButton(emotionButton);
    }

    public void setNightMode(boolean nightMode) {
        setReverse(nightMode);
    }

    public void setOnPanelToggleListener(KeyboardPanelHelper.PanelToggleListener listener) {
        setToggleListener(listener);
    }

    /**
     * Hides the panel without bringing the keyboard back (it is opening itself, or focus moves).
     */
    public void hidePanel() {
        hide(false);
    }

    /**
     * Closes the panel for another panel of the editor; with hideSoftInput the keyboard goes too.
     */
    public void closePanel(boolean hideSoftInput) {
        if (hideSoftInput) {
            hideAll();
        } else {
            hide(false);
        }
    }
}
