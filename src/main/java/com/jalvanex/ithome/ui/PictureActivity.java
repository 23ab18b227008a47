/*
 * Shows a full-screen, swipeable gallery of image URLs passed in through an Intent. The static
 * helpers put the extras "src", "images", "title" and "detail" into the Intent, and initialize
 * reads them back. If the list is null or empty, initialize stops before it builds the pager. The
 * inner PicturePagerAdapter serves as both the ViewPager's adapter and its page listener: it keeps
 * the selected position that the download and share buttons read, and it updates the "n / total"
 * counter. Each page loads its image with Glide and then shows either a plain ImageView or, for
 * images that ImageUtils judges long, a SubsamplingScaleImageView.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageUtils;
import com.jalvanex.photoview.ImageViewAttacher;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;

    /**
     * URL that picks the first page shown; if it is not in imageUrls, the pager stays on page 0.
     */
    private String startImageUrl;
    /**
     * Data source that the adapter reads directly, so it must be assigned before the adapter is
     * constructed.
     */
    private ArrayList<String> imageUrls;
    /**
     * The "" defaults are replaced in initialize by getStringExtra, which yields null when the
     * extra is missing.
     */
    private String pictureTitle = "";
    private String detailText = "";

    /**
     * Plain entry point that passes empty title and detail texts.
     */
    public static void start(Context context, String src, ArrayList<String> images) {
        context.startActivity(createIntent(context, src, images, "", ""));
    }

    public static void startWithDetail(Context context, String src, ArrayList<String> images, String pictureTitle,
                                       String detailText) {
        context.startActivity(createIntent(context, src, images, pictureTitle, detailText));
    }

    /**
     * The extra keys must match the ones initialize reads back.
     */
    public static Intent createIntent(Context context, String src, ArrayList<String> images, String pictureTitle,
                                      String detailText) {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra("src", src);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("title", pictureTitle);
        intent.putExtra("detail", detailText);
        return intent;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        setContentViewInternal(R.layout.dialog_image, false);
        // Binding must follow setting the content view, otherwise toolbar and fl_share_placeholder
        // could not be found.
        ButterKnife.bind(this);

        setGestureEnabled(false);

        // Top padding equal to the status bar height keeps the toolbar below the status bar.
        findViewById(R.id.rl_main).setPadding(0, CommonUtils.getStatusBarHeight(this), 0, 0);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backward_btn_night);
        toolbar.setNavigationContentDescription(R.string.backward);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // An empty title leaves only the navigation icon in the toolbar.
        getSupportActionBar().setTitle("");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );

        Intent intent = getIntent();
        startImageUrl = intent.getStringExtra("src");
        imageUrls = intent.getStringArrayListExtra("images");
        pictureTitle = intent.getStringExtra("title");
        detailText = intent.getStringExtra("detail");
        // With no images there is nothing to page through, so the pager and button listeners are
        // never set up.
        if (imageUrls == null) return;
        if (imageUrls.size() < 1) return;

        ViewPager viewpager = findViewById(R.id.vp_image);
        // The constructor attaches the adapter and listener to the pager itself, so the local
        // reference is only needed by the button callbacks.
        final PicturePagerAdapter adapter = new PicturePagerAdapter(startImageUrl, viewpager);

        View btnDown = findViewById(R.id.btnDown);
        View btnShare = findViewById(R.id.btnshare);
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the image of the page currently selected; the callback's message object is
                // cast to String and shown as a toast either way.
                ImageUtils.downloadAndSavePicture(PictureActivity.this, adapter.getCurrentImageUrl(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object message) {
                        showSuccess((String) message);
                    }

                    @Override
                    public void onError(Object message) {
                        showFailure((String) message);
                    }

                    public void showSuccess(String message) {
                        ToastHelper.showShort(message);
                    }

                    public void showFailure(String message) {
                        ToastHelper.showShort(message);
                    }
                });
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StringBuilder().append("来自").append("【示例应用图片分享】").toString();
                // Shares the URL of the currently selected page, not the start URL.
                String url = adapter.getCurrentImageUrl();

                ShareTask.get(PictureActivity.this, 12)
                        .setBottomViewRoot(fl_share_placeholder)
                        .setImgUrl(url)
                        .share();
            }
        });
    }

    /**
     * Each page carries two views from dialog_image_item; instantiateItem shows one and hides the
     * other once the bitmap size is known.
     */
    private class PicturePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private LayoutInflater inflater;
        private ViewPager viewpager;
        private int currentPosition = 0;

        /**
         * Fixed when the adapter is created, so the counter text would not follow later changes to
         * imageUrls, unlike getCount.
         */
        final int pageCount = imageUrls.size();

        PicturePagerAdapter(String currentImage, ViewPager viewpager) {
            this.inflater = getLayoutInflater();
            this.viewpager = viewpager;
            // Keeps two pages on each side of the current one alive, so up to five pages can be
            // inflated at once.
            this.viewpager.setOffscreenPageLimit(2);
            // The adapter is set before setCurrentItem, because the pager cannot move to a page
            // before it has an adapter.
            this.viewpager.setAdapter(this);
            this.viewpager.addOnPageChangeListener(this);
            // For example, with five URLs and the start URL at index 2, the pager jumps to index 2
            // and the counter reads "3 / 5".
            if (imageUrls.contains(currentImage)) {
                int pos = imageUrls.indexOf(currentImage);
                this.viewpager.setCurrentItem(pos);
                TextView tvPage = (TextView) findViewById(R.id.tvPage);
                tvPage.setText((pos + 1) + " / " + pageCount);
            } else {
                // A start URL not in the list leaves the pager on the first page.
                TextView tvPage = (TextView) findViewById(R.id.tvPage);
                tvPage.setText("1 / " + pageCount);
            }
        }

        /**
         * currentPosition changes only in onPageSelected, so this returns the first URL until a
         * selection is reported.
         */
        String getCurrentImageUrl() {
            return imageUrls.get(currentPosition);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stores the zero-based index and shows it one-based; for example, index 4 of 5 shows
            // "5 / 5".
            currentPosition = position;
            TextView tvPage = (TextView) findViewById(R.id.tvPage);
            tvPage.setText((currentPosition + 1) + " / " + pageCount);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup collection, int position) {
            // Inflated without attaching; the view is added to the container explicitly at the end
            // of this method.
            View img = inflater.inflate(R.layout.dialog_image_item, collection, false);
            final ImageView imageView = img.findViewById(R.id.iv_pic);
            final SubsamplingScaleImageView subScaleView = img.findViewById(R.id.iv_subScale);
            try {
                final String url = imageUrls.get(position);
                // The image is decoded at most 600×600 and skips the disk cache, so the sizes
                // measured below are from that bounded decode, not the original file.
                com.bumptech.glide.Glide.with(activity)
                        .load(url)
                        .apply(new RequestOptions().override(600, 600))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource,
                                          @Nullable Transition<? super Drawable> transition) {
                                // The drawable is turned into a bitmap only to read its dimensions
                                // and, for long images, to feed the subsampling view.
                                Bitmap bitmap = ConvertUtils.drawable2Bitmap(resource);
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                boolean isLongImage = ImageUtils.isLongImage(new int[]{width, height});
                                if (!isLongImage) {
                                    imageView.setVisibility(View.VISIBLE);
                                    subScaleView.setVisibility(View.GONE);
                                    imageView.setPadding(0, 0, 0, 0);
                                    imageView.setImageDrawable(resource);
                                    // A URL ending in ".gif" (case-insensitive) is loaded again
                                    // straight into the ImageView after 100 ms, but only if the
                                    // activity is not finishing.
                                    if (!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif")) {
                                        imageView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFinishing())
                                                    com.bumptech.glide.Glide.with(PictureActivity.this).load(url).override(600, 600).into(imageView);
                                            }
                                        }, 100);
                                    }
                                    new ImageViewAttacher(imageView, activity);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                    subScaleView.setVisibility(View.VISIBLE);
                                    subScaleView.setImage(ImageSource.bitmap(bitmap));
                                    // Scale is the larger of the screen-to-image ratios; for
                                    // example, on a 1080×2340 screen a 540×6000 bitmap gets
                                    // max(2.0, 0.39) = 2.0, so the image fills the width.
                                    float scale = Math.max((float) CommonUtils.getScreenWidth(Utils.getApp()) / width, (float) CommonUtils.getRealScreenHeight(Utils.getApp()) / height);
                                    // Centering on source point (0,0) starts the view at the
                                    // top-left of the image.
                                    subScaleView.setScaleAndCenter(scale, new PointF(0,0));
                                    // Double-tapping zooms to the same fill scale as the initial
                                    // view.
                                    subScaleView.setDoubleTapZoomScale(scale);
                                    subScaleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping a long image closes the gallery.
                                            finish();
                                        }
                                    });
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Index 0 puts the new page first among the container's children; the pager positions
            // pages itself.
            collection.addView(img, 0);
            return img;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
            // The object returned by instantiateItem is the page view itself, so it can be removed
            // directly.
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are identified by the view itself, matching what instantiateItem returns.
            return view == object;
        }
    }

    /**
     * A sticky main-thread subscriber at priority 1, so it also receives the last ViewFlags event
     * posted before registration; whatever the flags, it keeps the navigation bar black in this
     * dark viewer.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onChangeStatusAndNavigationBar(ViewFlags viewFlags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(0xFF000000);
        }
    }
}
