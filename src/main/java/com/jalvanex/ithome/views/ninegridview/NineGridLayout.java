/*
 * Shows a list of image URLs as a grid of square, rounded, center-cropped cells. A single image is
 * drawn larger, and a "+N" overlay appears when more than nine images exist and not all are shown.
 * setUrlList stores the URLs, and notifyDataSetChanged posts refresh to the view's queue. refresh
 * clears the children, picks rows and columns, writes this view's own height into its layout
 * params and places each child by calling layout on it directly. Cell sizes come from the width
 * captured in onLayout, and the first onLayout triggers the first refresh.
 */
package com.jalvanex.ithome.views.ninegridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 九宫格图片的布局控件
 */
public class NineGridLayout extends ViewGroup {
    private static final int MAX_W_H_RATIO = 3;
    private final int SINGLE_IMAGE_MODE_RELATIVE_TO_SELF = 1;
    private final int SINGLE_IMAGE_MODE_SPECIFIED_RATIO = 2;
    private final float DEFAULT_WIDTH_RELATIVE_TO_PARENT = 0.6f;
    /**
     * Grid capacity; without show-all, at most this many cells are drawn.
     */
    private final static int MAX_COUNT = 9;
    protected Context mContext;
    private int mColumns;
    private int mRows;
    private List<String> mUrlList = new ArrayList<>();
    private float mRadius;
    private float singleImageHeightRatio=1.0f;
    private float widthRatioToParent=DEFAULT_WIDTH_RELATIVE_TO_PARENT;
    private int singleImageMode=SINGLE_IMAGE_MODE_RELATIVE_TO_SELF;
    private int mSpacing=3;
    /**
     * Cell side length, derived in onLayout from the width minus two spacing gaps, divided by
     * three.
     */
    private int mSingleWidth;
    private int mTotalWidth;
    private int mSingleHeight;
    private boolean mIsShowAll = false;
    /**
     * Stays true until the first onLayout, so setUrlList before then only stores URLs and the
     * first layout does the refresh once a width is known.
     */
    private boolean mIsFirst = true;
    private OnItemClickListener onItemClickListener;

    /**
     * Code-only construction keeps the default 3 pixel spacing and a zero corner radius.
     */
    public NineGridLayout(Context context) {
        super(context);
        init(context);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRadius = context.getResources().getDimension(R.dimen.img_radius);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.NineGridLayout);
        mSpacing = (int) a.getDimension(R.styleable.NineGridLayout_ngl_spacing,
                mSpacing);
        // The styled attribute, defaulting to 4dp, sets the final corner radius.
        mRadius = a.getDimension(R.styleable.NineGridLayout_ngl_radius, SizeUtils.dp2px(4.0f));
        a.recycle();

        init(context);

    }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
           this.onItemClickListener = onItemClickListener;
    }

    private void init(Context context) {
        this.mContext = context;
        // The list is empty at construction, so the view starts hidden until refresh finds images.
        if(getListSize(mUrlList) == 0) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are not measured here; refresh sets the height through the layout params and
        // places the children itself.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        mTotalWidth = r - l;
        // Three cells share the width with two gaps: 306 wide with spacing 3 gives cells of 100.
        mSingleWidth = (mTotalWidth - mSpacing * 2) / 3;
        if (mIsFirst) {
            notifyDataSetChanged();
            mIsFirst = false;
        }
    }

    /**
     * Takes effect at the next refresh; it does not trigger one.
     */
    public void setSpacing(int spacing) {
        this.mSpacing = spacing;
    }

    /**
     * 设置是否显示所有图片，如果为true，则按9宫格顺序显示所有图片
     */
    public void setIsShowAll(boolean showAll) {
        this.mIsShowAll = showAll;
    }

    /**
     * 设置显示的图片集合
     */
    public void setUrlList(List<String> urlList) {
        // Copies the caller's items into the owned list, so later changes to the caller's list are
        // not seen; a null or empty list clears the grid.
        this.mUrlList.clear();
        if (getListSize(urlList) > 0) {
            mUrlList.addAll(urlList);
        }
        if (!mIsFirst) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rows are the ceiling of count/3 (7 gives 3), except 4, which gives a 2×2 grid.
     */
    private void initRowAndColum(int count) {
        mRows = count / 3 + (count % 3 == 0 ? 0 : 1);
        mColumns = 3;
        if (count == 4) {
            mRows = mColumns = 2;
        }
    }

    private TimerTask timerTask;

    public void notifyDataSetChanged() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    refresh();
                }
            };
        }
        // The same task object is reused for every post, and refresh runs later on the UI thread.
        post(timerTask);

    }

    private void refresh() {

        // Every refresh rebuilds all children from mUrlList.
        removeAllViews();

        List<String> urlList = mUrlList;
        final int imageCount = getListSize(urlList);

        /**
         * 无图片时隐藏
         */
        if (imageCount > 0) {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
        } else {
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
        }

        if (imageCount == 1) {
            final String url = urlList.get(0);

            final RatioImageView iv = createImageView();
            // A lone image is a square of two fifths of the width: 500 wide gives 200×200, and the
            // view's height becomes 200.
            int newWidth = (int) (mTotalWidth * 2.0f / 5.0f);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = newWidth;
            setLayoutParams(layoutParams);

            iv.layout(0, 0, newWidth, newWidth);

            // displayOneImage starts loading and returns false, so the view is added here.
            if (displayOneImage(iv, url, mTotalWidth)) {
                layoutImageView(iv, 0, url, false);
            } else {
                addView(iv);
            }
            iv.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClickItem(0, v);
                    }
                }
            });
            return;
        }

        generateChildrenLayout(imageCount);
        // Height is rows cells plus gaps between rows: 3 rows of 100 with spacing 3 gives 306.
        layoutParams();

        RatioImageView iv = null;

        for (int i = 0; i < imageCount; i++) {
            final String url = urlList.get(i);
            if (!mIsShowAll) {
                if (i < MAX_COUNT - 1) {
                    iv = createImageView();
                    layoutImageView(iv, i, url, false);
                } else {
                    // At the ninth cell with more than nine images, the cell gets a count overlay;
                    // for 12 images it reads "+3".
                    if (imageCount > 9) {
                        iv = createImageView();
                        layoutImageView(iv, i, url, true);
                        /**
                         * 如果是最后一张，并且总数大于于9，则需要显示还有多少张未显示出来
                         */
                    } else {
                        iv = createImageView();
                        layoutImageView(iv, i, url, false);
                    }

                }
            } else {
                iv = createImageView();
                layoutImageView(iv, i, url, false);
            }
            final int position = i;
            iv.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClickItem(position, v);
                    }
                }
            });
            // Without show-all, nothing past the ninth index is laid out.
            if (!mIsShowAll && i >= MAX_COUNT - 1) {
                break;
            }
        }

    }

    private void layoutParams(){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int newHeight = mSingleWidth * mRows + mSpacing * (mRows - 1);
        layoutParams.height =newHeight;
        setLayoutParams(layoutParams);
    }

    private RatioImageView createImageView() {
        RatioImageView iv = new RatioImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setCornerRadius(mRadius);
        return iv;
    }

    /**
     * Cell size is recomputed from mTotalWidth and matches mSingleWidth. It does not depend on
     * mColumns, so a 2×2 grid fills only two thirds of the width.
     */
    private void layoutImageView(RatioImageView
                                         imageView, int position, String url, boolean isShowNumView) {
        //每个CELL的实际宽高（1：1）
        int singleWidth = (mTotalWidth - mSpacing * 2) / 3;

        int[] pos = findPosition(position);

        int left = (singleWidth + mSpacing) * pos[1];
        // With 2 columns and cells of 100 plus spacing 3, index 3 maps to row 1, column 1, so its
        // top-left corner is at (103, 103).
        int top = (singleWidth + mSpacing) * pos[0];

        int right = left + singleWidth;
        int bottom = top + singleWidth;


        imageView.layout(left, top, right, bottom);

        addView(imageView);
        if (isShowNumView) {

            int moreSize = getListSize(mUrlList) - MAX_COUNT;

            if (moreSize > 0) {

                // Shifts the text up from the cell centre by one and a half line heights of a
                // 30-pixel font.
                int paddingTop = singleWidth / 2 - getFontHeight(30) * 3 / 2;

                TextView tv = new TextView(mContext);
                tv.setText("+" + String.valueOf(moreSize));
                tv.setTextColor(Color.WHITE);
                tv.setPadding(0, paddingTop, 0, 0);
                tv.setTextSize(30);
                tv.setBackgroundColor(Color.BLACK);
                // The black backing is fainter in night mode (alpha 60) than in day mode (120).
                tv.getBackground().setAlpha(ThemeHelper.getInstance().isNightMode() ? 60 : 120);
                tv.setGravity(Gravity.CENTER);
                tv.layout(left, top, right, bottom);
                addView(tv);
            }

        }


        // Loading starts only after the view is placed and added.
        ImageLoader.getInstance().displayImage(mContext, url, imageView);
    }

    /**
     * Scans the rows×columns grid for the row-major index; an index outside the grid yields row 0,
     * column 0.
     */
    private int[] findPosition(int childNum) {

        int[] position = new int[2];

        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mColumns; j++) {
                if ((i * mColumns + j) == childNum) {
                    position[0] = i;//行
                    position[1] = j;//列
                    break;
                }
            }
        }

        return position;
    }

    /**
     * 根据图片个数确定行列数量
     */
    private void generateChildrenLayout(int length) {
        // Three or fewer images use one row, 4 uses 2×2, and 5–6 use 2×3. Seven or more use 3
        // columns, with 3 rows or, under show-all, the ceiling of length/3 (10 gives 4).
        if (length <= 3) {
            mRows = 1;
            mColumns = length;
        } else if (length <= 6) {
            mRows = 2;
            mColumns = 3;
            if (length == 4) {
                mColumns = 2;
            }
        } else {
            mColumns = 3;
            if (mIsShowAll) {
                mRows = length / 3;
                if (length % mColumns > 0) {
                    mRows++;
                }
            } else {
                mRows = 3;
            }
        }

    }

    /**
     * Treats null like an empty list.
     */
    private int getListSize(List<String> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }

        return list.size();
    }

    /**
     * Line height in pixels for a Paint with the given text size, rounded up.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * 只有单张图片的情况下去调用该接口
     */
    private boolean displayOneImage(final RatioImageView imageView, final String url, final int totalWidth) {

        // Starts the load and reports false, so the caller adds the view itself.
        ImageLoader.getInstance().displayImage(mContext, url, imageView);
        return false;
    }

    /**
     * Receives the clicked index in mUrlList and the clicked cell's view.
     */
    public interface OnItemClickListener {
        void onClickItem(int position, View v);
    }

}
