package com.jalvanex.ithome.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.common.AppUtils;

public class SureHeightTextView extends TextView {
    public SureHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SureHeightTextView(Context context) {
        super(context);
    }

    public SureHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Estimates the text height from the number of lines it wraps into within the parent's inner width.
    private final float measureTextHeight(String text) {
        // Requires an Activity context and a ViewGroup parent, or these casts throw. The available
        // width is the screen width minus the parent's padding.
        float width = AppUtils.getScreenWidth(((Activity)getContext()).getWindowManager().getDefaultDisplay());
        float paddingLeft = ((ViewGroup)getParent()).getPaddingLeft();
        float paddingRight = ((ViewGroup)getParent()).getPaddingRight();
        // Each line break is replaced by a marker, which is then used to split the text into paragraphs.
        String[] contentList = text.replaceAll("[\r\n]", "\u2531\u0436").split("\u2531\u0436");
        int countCount=0;
        for(int i=0;i<contentList.length;i++)
        {
            int count = (int) Math.ceil(getPaint().measureText(contentList[i]) / (width - paddingLeft - paddingRight));
            // An empty paragraph has zero width but still counts as one line, including the empty
            // entry between a "\r\n" pair's two markers.
            if (count==0) count=1;
            countCount+=count;
        }
        // Uses the height from the last measure pass.
        if (countCount <= 1) return getMeasuredHeight();
        float fCountCount = countCount;
        // For example, 3 lines with descent minus ascent of 20px give 60px, with no extra line
        // spacing.
        return (getPaint().descent() - getPaint().ascent()) * fCountCount;
    }
}
