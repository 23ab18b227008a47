package com.jalvanex.emotionkeyboard.fragment;

import android.view.View;
import android.widget.EditText;

import com.jalvanex.emotionkeyboard.panel.KeyboardPanelHelper;

/**
 * The emotion panel of the comment box.
 */
public class EmotionPanelFragment extends BaseEmotionFragment {

    public void bindEditText(EditText editText) {
        bindEdit(editText);
    }

    public void bindContentView(View contentView) {
        bindContent(contentView);
    }

    /**
     * The box behind input and panel; it takes the panel's day or night color.
     */
    public void bindBackgroundView(View backgroundView) {
        bindBackground(backgroundView);
    }

    public void bindEmotionButton(View emotionButton) {
        bindButton(emotionButton);
    }

    public void setColorReverse(boolean colorReverse) {
        setReverse(colorReverse);
    }

    public void setOnPanelToggleListener(KeyboardPanelHelper.PanelToggleListener listener) {
        setToggleListener(listener);
    }
}
