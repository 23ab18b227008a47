package com.jalvanex.emotionkeyboard.fragment;

import android.view.View;

import com.jalvanex.emotionkeyboard.panel.KeyboardPanelHelper;

/**
 * The emotion panel of the article editor.
 */
public class EmotionKeyboardFragment extends BaseEmotionFragment {

    public void bindToEditor(View editor) {
        bindEdit(editor);
    }

    public void bindToContent(View content) {
        bindContent(content);
    }

    public void bindToBarView(View barView) {
        bindBar(barView);
    }

    public void bindToEmotionButton(View emotionButton) {
        bindButton(emotionButton);
    }

    public void setColorReverse(boolean colorReverse) {
        setReverse(colorReverse);
    }

    public void setPanelToggleListener(KeyboardPanelHelper.PanelToggleListener listener) {
        setToggleListener(listener);
    }

    /**
     * Closes the panel for another panel of the editor; with hideSoftInput the keyboard goes too.
     */
    public void hideEmotionPanel(boolean hideSoftInput) {
        if (hideSoftInput) {
            hideAll();
        } else {
            hide(false);
        }
    }

    /**
     * Hides the panel without bringing the keyboard back.
     */
    public void hideEmotionLayout() {
        hide(false);
    }
}
