/*
 * Rounded image view that can force its height to follow its measured width by a fixed
 * width-to-height ratio, read from the riv_ratio attribute or set in code. A ratio of zero keeps
 * normal measuring.
 */
package com.jalvanex.ithome.views.ninegridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvanex.ithome.R;

/**
 * 可以设置宽高比例的ImageView
 */

public class RatioImageView extends RoundedImageView {
    /**
     * Width divided by height; 0 disables the ratio.
     */
    private float mRatio = 0.0f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RatioImageView);
        mRatio = a.getFloat(R.styleable.RatioImageView_riv_ratio, 0.0f);
        a.recycle();
    }

    /**
     * This constructor does not read the ratio attribute.
     */
    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

        public void setRatio(float ratio) {
        this.mRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set the image view to a specified dimension.
        if(mRatio==0.0f){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // A width of 300 with ratio 1.5 gives an exact height of 200.
        int height = (int) (width / mRatio);

        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }


}
