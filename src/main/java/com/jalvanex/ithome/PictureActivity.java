/*
 * Shows the image URLs passed in the launching Intent as a swipeable pager, opening at the page
 * whose URL matches the "src" extra and keeping a "n / total" label in step with the selected
 * page. The back, download and share listeners are given the adapter, which records the current
 * page in onPageSelected so getCurrentImageUrl returns the URL on screen. PictureSaveTask
 * downloads one URL to external storage off the UI thread and reports the outcome in a toast.
 * saveBitmap writes a bitmap to a PNG file, and ToastHandler shows toasts from messages.
 */
package com.jalvanex.ithome;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.jalvanex.util.AppUtils;
import com.jalvanex.util.FileUtil;
import com.jalvanex.util.HttpDownloader;
import com.jalvanex.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PictureActivity extends Activity {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    String title;
    String detail;
    private ArrayList<String> imageUrls = null;
    private c_2 displayOptions;
    public static String accountId = "YOUR_APP_ID";
    public static String phoneLabel = "电话";
    public static String phoneLabelEncoded = "%E7%94%B5%E8%AF%9D";
    public static String modeFlag = "0";
    private ToastHandler handler;
    private String imageSrc;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image);
        if (AppUtils.supportsHardwareAcceleration()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        Intent intent = getIntent();
        imageSrc = intent.getStringExtra("src");
        imageUrls = intent.getStringArrayListExtra("images");
        title = intent.getStringExtra("title");
        detail = intent.getStringExtra("detail");
        // The pager and buttons are set up only when at least one URL was passed; the adapter's
        // pageCount field calls imageUrls.size() on construction, so building it with a null list
        // would throw.
        if (imageUrls != null && imageUrls.size() >= 1) {
            ViewPager vpImage = (ViewPager) findViewById(R.id.vp_image);
            // The constructor attaches the adapter to the pager and selects the start page, so it
            // must run after imageUrls and imageSrc are read from the Intent.
            ImagePagerAdapter pageAdapter = new ImagePagerAdapter(imageSrc, vpImage);
            View btnBack = findViewById(R.id.btnBack);
            View btnDown = findViewById(R.id.btnDown);
            View btnShare = findViewById(R.id.btnshare);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                btnBack.setBackgroundResource(R.drawable.sh_picture_back);
                btnDown.setBackgroundResource(R.drawable.sh_picture_down);
                btnShare.setBackgroundResource(R.drawable.sh_picture_share);
            }
            btnBack.setOnClickListener(new BackClickListener(this));
            btnDown.setOnClickListener(new DownloadClickListener(this, pageAdapter));
            btnShare.setOnClickListener(new ShareClickListener(this, pageAdapter));
        }
        handler = new ToastHandler(this);
        // Options handed to every load in instantiateItem, including the placeholder drawable and
        // RGB_565 bitmap config.
        displayOptions = new c_2.a_2()
                .b(R.drawable.picture_place_holder)
                .a(true)
                .d(true)
                .a(com.c.a.b.a.d.EXACTLY)
                .a(Bitmap.Config.RGB_565)
                .e(true)
                .a(new com.c.a.b.c.b_2(100))
                .d();
    }

    class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private ViewPager pager = null;
        /**
         * Index into imageUrls read by getCurrentImageUrl; it is changed only by onPageSelected.
         */
        private int currentPosition = 0;
        private LayoutInflater inflater = getLayoutInflater();
        /**
         * Captured once at construction for the label, while getCount reads the live list size.
         */
        final int pageCount = imageUrls.size();

        public ImagePagerAdapter() {

        }

        public ImagePagerAdapter(String src, ViewPager viewPager) {
            this.pager = viewPager;
            // Keeps two pages on each side of the current one alive, so nearby images are not
            // reloaded on each swipe.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(this);
            pager.setOnPageChangeListener(this);
            // With five URLs and src at index 2 the pager jumps to page 2 and the label reads "3 /
            // 5"; if src is absent the pager stays on page 0 and shows "1 / 5".
            if (imageUrls.contains(src)) {
                int pos = imageUrls.indexOf(src);
                pager.setCurrentItem(pos);
                ((TextView) findViewById(R.id.tvPage)).setText(
                        (pos + 1) + " / " + pageCount);
            } else {
                ((TextView) findViewById(R.id.tvPage)).setText(
                        "1" + " / " + pageCount);
            }
        }

        public String getCurrentImageUrl() {
            return imageUrls.get(currentPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The label is one-based, so position 0 shows "1 / N".
            currentPosition = position;
            ((TextView) findViewById(R.id.tvPage)).setText(
                    (position + 1) + " / " + pageCount);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public Object instantiateItem(ViewGroup container, final int pos) {
            // Inflated without attaching, then added by hand below; the returned layout is the
            // page's key object, which is why isViewFromObject compares by identity.
            View imageLayout = inflater.inflate(R.layout.dialog_image_item, container, false);
            final ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.iv_pic);
            // Exceptions from starting the load are logged and swallowed, so the page is still
            // added with an empty image view.
            try {
                d_2.a().a(imageUrls.get(pos),
                        imageView, displayOptions, new PictureLoadListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    @Override
    public void onBackPressed() {
        // The transition override must follow finish directly to replace the default exit
        // animation.
        finish();
        overridePendingTransition(R.anim.null_all, R.anim.push_right_out);
    }

    /**
     * The string result encodes three outcomes: null when storage is not mounted or the download
     * fails, the marker "0xexists" when the file is already present, or the path relative to the
     * storage root on success.
     */
    class PictureSaveTask extends AsyncTask<String, String, String> {
        private String savedPath = "";
        private String relativePath = "";

        protected String downloadPicture(String... params) {
            String result = null;
            String url = params[0];
            if (!Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                result = null;
            } else {
                relativePath = "/ithome/ithome_saved_pic"
                        + url.substring(url.lastIndexOf("/"));
                savedPath = Environment.getExternalStorageDirectory()
                        + relativePath;
                // An existing file is reported without downloading again.
                if (FileUtil.exists(savedPath)) {
                    // marker result: the picture was saved before
                    result = "0xexists";
                } else {
                    boolean isSuccess = HttpDownloader.download(url,
                            savedPath, 10000);
                    if (isSuccess) {
                        result = relativePath;
                    } else {
                        result = null;
                    }
                }
            }
            return result;
        }

        protected void showResult(String result) {
            // Empty here covers the null returned for unmounted storage and for a failed download.
            if (StringUtils.isEmpty(result)) {
                Toast.makeText(PictureActivity.this, "下载失败，请检查网络设置并重试！",
                        Toast.LENGTH_SHORT).show();
            } else if ("0xexists".equals(result)) {
                Toast.makeText(PictureActivity.this, "该图片已存在！",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The absolute savedPath goes to AppUtils.notifyFileAdded, while the toast shows
                // only the shorter relative path.
                AppUtils.notifyFileAdded(PictureActivity.this, savedPath);
                Toast.makeText(PictureActivity.this, "图片已保存至 " + result,
                        Toast.LENGTH_SHORT).show();
            }
        }

        public PictureSaveTask(Context context) {
        }

        @Override
        protected String doInBackground(String... params) {
            // AsyncTask runs this off the UI thread; onPostExecute then runs on the UI thread,
            // where toasts may be shown.
            return downloadPicture(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }
    }

    /**
     * Creates the parent directory when missing and writes the bitmap as PNG; PNG is lossless, so
     * the quality 100 has no effect. Any exception makes it return false, and the stream is still
     * flushed and closed in finally.
     */
    public final boolean saveBitmap(Bitmap bitmap, String dstFile) {
        boolean result = true;
        File dst = new File(dstFile);
        FileOutputStream fileoutputstream = null;
        try {
            if (!FileUtil.exists(dst.getParent())) {
                FileUtil.createDirectory(
                        dst.getParent());
            }
            // The returned flag is ignored; if the file already exists, FileOutputStream truncates
            // and overwrites it.
            dst.createNewFile();
            fileoutputstream = new FileOutputStream(dst);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileoutputstream);
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        } finally {
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.flush();
                    fileoutputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Holding the context weakly lets the activity be collected while messages are pending;
     * messages that arrive after that are dropped.
     */
    static class ToastHandler extends Handler {
        // WeakReference to the outer class's instance.
        WeakReference<Context> activityRef;

        ToastHandler(Context context) {
            super();
            activityRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Only what 35 shows a toast, built from msg.obj.toString(), so obj must be
                    // non-null for that code; every other what is ignored.
                    case 35:
                        Toast.makeText(activity, msg.obj.toString(),
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
