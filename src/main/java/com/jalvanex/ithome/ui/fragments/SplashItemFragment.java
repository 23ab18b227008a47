/*
 * Shows one splash poster, either an image (gif or jpg) or a muted video, described by a
 * SplashDisplayEntity and stored as a file under the entity's filename in the app cache directory.
 * A cached copy counts as valid only when it lies inside the cache directory and its measured size
 * matches the entity's size string. newInstance packs position and entity into arguments and
 * onCreate reads them back. onActivityCreated shows a valid cached copy at once for any position
 * but 0, while onLazyInitView downloads the file on a pool thread when needed and posts showSplash
 * to the main thread. splashDisplayed keeps the lazy step from showing the poster twice, and the
 * visibility callbacks restart or pause the video.
 */
package com.jalvanex.ithome.ui.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.SplashDisplayEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashItemFragment extends BaseFragment {

    /**
     * Position 0 is handled differently: it is never shown from onActivityCreated and shows no
     * progress while downloading.
     */
    private int position;
    /**
     * Supplies filename, URL, size string, splash type, resource type and click target.
     * onLazyInitView skips everything when it is null, while onActivityCreated and download use it
     * directly.
     */
    private SplashDisplayEntity entity;

    /**
     * The bound views are filled in onCreateView and set back to null when the unbinder runs in
     * onDestroyView, which is why later callbacks check them for null.
     */
    private Unbinder                                                                             unbinder;
    @BindView(R.id.iv_main_splash) ImageView                                                     iv_main_splash;
    @BindView(R.id.fl_main_videoContainer) FrameLayout                                           fl_main_videoContainer;
    @BindView(R.id.pb) ProgressViewMe                                                            pb;
    /**
     * gifView is set only for gif posters and videoView only for video posters; onDestroyView and
     * the visibility callbacks act on whichever is non-null.
     */
    private ImageView     gifView;
    private VideoView     videoView;

    /**
     * Set at the end of showSplash; once it is true, onLazyInitView neither downloads nor shows
     * again.
     */
    private boolean splashDisplayed;

    /**
     * The entity travels as a Serializable argument, so both values come back when the fragment is
     * recreated.
     */
    public static SplashItemFragment newInstance(int position, SplashDisplayEntity entity) {

        SplashItemFragment fragment = new SplashItemFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("entity", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.position = getArguments().getInt("position", 0);
            this.entity = (SplashDisplayEntity) getArguments().getSerializable("entity");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.item_vp_splash, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // For positions other than 0, a valid cached file is shown here right away and without the
        // fade-in.
        if (this.position != 0) {
            final String path = context.getCacheDir() + File.separator + this.entity.getFilename();
            File file = new File(path);
            // isInCacheDir is checked first, so a filename that resolves outside the cache
            // directory, such as one containing "../", is never read. TextUtils.equals fails for a
            // null size string, so a missing size always counts as invalid.
            if (isInCacheDir(file) && file.exists() && TextUtils.equals(this.entity.getSizeVerify(), String.valueOf(CommonUtils.getDirectorySize(file)))) {
                showSplash(file,false);
            }
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {

        // Acts only when the poster has not been shown yet, for example by onActivityCreated.
        if (this.entity != null && !splashDisplayed) {
            boolean needDownload;
            final String path = context.getCacheDir() + File.separator + this.entity.getFilename();
            File file = new File(path);
            // A path outside the cache directory is neither downloaded nor shown.
            if (!isInCacheDir(file)) {
                return;
            }
            //判断是否需要重新下载海报
            needDownload = !file.exists() || !TextUtils.equals(this.entity.getSizeVerify(), String.valueOf(CommonUtils.getDirectorySize(file)));
            // A download is needed when the file is missing or its size differs. For example, a
            // size string of "52480" against a cached file measured at 40000 downloads again.
            if (needDownload) {
                // Only non-zero positions show the progress view.
                if (this.position != 0) {
                    pb.start();
                }
                ThreadPoolHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(entity.getUrl());
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            try {
                                // Connect and read timeouts are 20 s each; a timeout throws and
                                // ends in the catch below.
                                conn.setConnectTimeout(20000);
                                conn.setReadTimeout(20000);
                                conn.connect();
                                final int resCode = conn.getResponseCode();
                                // Any other status leaves the file as it was, and the check after
                                // disconnecting decides whether to show it.
                                if (resCode == 200) {//请求成功
                                    InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                                    try {
                                        // Writes straight to the final path after creating missing
                                        // parent folders. A write cut short leaves a file whose
                                        // size does not match, so the next check downloads it
                                        // again.
                                        final File file = new File(path);
                                        File parent = file.getParentFile();
                                        if (!parent.exists()) {
                                            parent.mkdirs();
                                        }
                                        final FileOutputStream outputStream = new FileOutputStream(path);
                                        try {
                                            byte buf[] = new byte[1024];
                                            int length;
                                            while ((length = inputStream.read(buf)) != -1) {//写到本地
                                                outputStream.write(buf, 0, length);
                                            }
                                            // When the entity came without a size, the
                                            // Content-Length header becomes the size to match. If
                                            // the server sends none, the size stays null and the
                                            // file is not shown.
                                            if (TextUtils.isEmpty(entity.getSizeVerify())) {
                                                entity.setSizeVerify(conn.getHeaderField("Content-Length"));
                                            }
                                        } finally {
                                            outputStream.close();
                                        }
                                    } finally {
                                        inputStream.close();
                                    }
                                }
                            } finally {
                                conn.disconnect();
                            }
                            // This check runs whatever the response code was, so the file shows
                            // only if it is on disk with the expected size. Any exception is
                            // printed, stops the progress view and leaves the splash hidden.
                            final File file = new File(path);
                            if (file.exists() && TextUtils.equals(entity.getSizeVerify(), String.valueOf(CommonUtils.getDirectorySize(file)))) {
                                // showSplash touches views, so it is posted to the main thread
                                // through handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        showSplash(file,true);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // pb is null if the view was destroyed while the download ran.
                                    if (pb != null) {
                                        pb.stop();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {//不需要重新下载海报
                // 显示
                showSplash(file,true);
            }
        }
    }

    /**
     * Returns without marking the poster shown when the activity is gone or the views are unbound.
     * splashType 0 means full screen; any other value makes the poster view drop its
     * RelativeLayout ABOVE rule and stretch its image with FIT_XY.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showSplash(File splashFile,boolean showWithAnim) {

        if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity) || iv_main_splash == null) {
            return;
        }
        boolean isFullScreenSplash = this.entity.getSplashType() == 0;
        // isImg picks the image branch; otherwise the file is played as a video.
        if (this.entity.isImg()) {//静态图片显示或是动态图片显示
            if (!isFullScreenSplash) {//如果海报不是全屏的
                try {
                    RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) iv_main_splash.getLayoutParams();
                    logoParams.removeRule(RelativeLayout.ABOVE);
                    iv_main_splash.setLayoutParams(logoParams);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            // Only "gif" and "jpg" load anything; any other resource type still makes the empty
            // view visible and clickable.
            switch (this.entity.getResourceType()) {
                case "gif":
                    //gif动画播放
                    gifView = iv_main_splash;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only decoding fills outWidth without allocating the bitmap, and
                        // that width drives scaleImage.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(splashFile.getAbsolutePath(), options);
                        scaleImage(iv_main_splash, options.outWidth, !isFullScreenSplash);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If reading the width throws, a fixed width chosen by
                        // CommonUtils.isTallScreen is used instead.
                        float defWidth = CommonUtils.isTallScreen(context) ? 1125f : 1242f;
                        scaleImage(iv_main_splash, defWidth, !isFullScreenSplash);
                    }
                    // DiskCacheStrategy.NONE stops Glide from storing another copy of a file that
                    // is already on disk.
                    Glide.with(this).asGif().load(splashFile).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(iv_main_splash);
                    break;
                case "jpg":
                    try {
                        // Without inJustDecodeBounds this decodes the whole bitmap, and only
                        // outWidth is used.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        BitmapFactory.decodeFile(splashFile.getAbsolutePath(), options);
                        scaleImage(iv_main_splash, options.outWidth, !isFullScreenSplash);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Glide.with(activity).load(splashFile).into(iv_main_splash);
                    break;
            }
            iv_main_splash.setVisibility(View.VISIBLE);
            // Fresh loads fade in over 300 ms; the cached path from onActivityCreated appears at
            // full opacity.
            if (showWithAnim) {
                ObjectAnimator.ofFloat(iv_main_splash, "alpha", 0, 1).setDuration(300).start();
            } else {
                iv_main_splash.setAlpha(1f);
            }
            // Example: a press at (100,100) released at (130,140) moved 50 px; where 20 dp is 40
            // px, that exceeds the limit, so ACTION_UP is consumed and the click below never
            // fires. Every other event returns false, so the view handles it normally.
            iv_main_splash.setOnTouchListener(new View.OnTouchListener() { // 抬起时移动超过20dp则消费事件，不触发点击

                private float downX, downY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float upX = event.getRawX();
                            float upY = event.getRawY();
                            double deltaX = Math.abs(upX - downX);
                            double deltaY = Math.abs(upY - downY);
                            return Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2)) > CommonUtils.dpToPx(view.getContext(), 20);
                        default:
                            break;
                    }
                    return false;
                }
            });
            iv_main_splash.setOnClickListener(new SafeClickListener() {

                @Override
                public void doClick(View v) {

                    // createIntentFromUrl can return null for the click behavior, and then the tap
                    // does nothing.
                    Intent intent = MainActivity.createIntentFromUrl(activity, entity.getClickBehavior());
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            // 视频
            if (!isFullScreenSplash && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // RelativeLayout.removeRule exists only from API 17, which is why the condition
                // checks the SDK version.
                RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) fl_main_videoContainer.getLayoutParams();
                logoParams.removeRule(RelativeLayout.ABOVE);
                fl_main_videoContainer.setLayoutParams(logoParams);
            }

            // Each call adds another player layout to the container.
            View inflate = View.inflate(activity, R.layout.exoplayer_splash, null);
            fl_main_videoContainer.addView(inflate);
            videoView = inflate.findViewById(R.id.videoView);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The video plays muted and starts here only if the page is already visible;
                    // otherwise onSupportVisible starts it.
                    mp.setVolume(0, 0);
                    if (isSupportVisible()) {
                        videoView.start();
                    }
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks every playback error as handled, so VideoView shows no
                    // error dialog of its own.
                    return true;
                }
            });
            videoView.setVideoURI(Uri.fromFile(splashFile));
            fl_main_videoContainer.setVisibility(View.VISIBLE);
            // The same 20 dp drag rule as the image listener, applied to the video container.
            fl_main_videoContainer.setOnTouchListener(new View.OnTouchListener() { // 抬起时移动超过20dp则消费事件，不触发点击
                private float downX, downY;
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float upX = event.getRawX();
                            float upY = event.getRawY();
                            double deltaX = Math.abs(upX - downX);
                            double deltaY = Math.abs(upY - downY);
                            return Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2)) > CommonUtils.dpToPx(view.getContext(), 20);
                        default:
                            break;
                    }
                    return false;
                }
            });
            fl_main_videoContainer.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {

                    Intent intent = MainActivity.createIntentFromUrl(activity, entity.getClickBehavior());
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }
            });
        }
        // Stops the progress view for every position, including 0, where it was never started.
        pb.stop();
        splashDisplayed = true;
    }

    /**
     * Saves the poster only when the cached copy passes the same path and size checks used for
     * display; otherwise the tap is ignored. Both callbacks receive a message string and show it
     * as a short toast.
     */
    @OnClick(R.id.tv_download)
    public void download() {

        final String path = context.getCacheDir() + File.separator + this.entity.getFilename();
        File file = new File(path);
        if (isInCacheDir(file) && file.exists() && TextUtils.equals(this.entity.getSizeVerify(), String.valueOf(CommonUtils.getDirectorySize(file)))) {

            String filePath = ImageUtils.buildSavePath(this.entity.getFilename());
            ImageUtils.savePictureFile(activity, file, filePath,new ResultCallback(){
                @Override
                public void onError(Object o) {
                    showErrorToast((String) o);
                }

                @Override
                public void onSuccess(Object o) {
                    showSuccessToast((String) o);
                }

                public void showSuccessToast(String message) {
                    ToastHelper.showShort(message);
                }

                public void showErrorToast(String message) {
                    ToastHelper.showShort(message);
                }
            });
        }
    }

    @Override
    public void onSupportVisible() {

        super.onSupportVisible();
        // Each time the page becomes visible, the video restarts from the beginning.
        if (videoView != null) {
            videoView.seekTo(0);
            videoView.start();
        }
    }

    @Override
    public void onSupportInvisible() {

        super.onSupportInvisible();
        // Pauses the video while the page is not visible.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {

        // Unbinding nulls the bound views. Glide is cleared only when a gif was loaded, and video
        // playback is stopped so its player is released.
        super.onDestroyView();
        unbinder.unbind();
        if (gifView != null) {
            Glide.with(this.activity).clear(gifView);
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison. The trailing
     * separator matters: with cache "/data/x/cache", the path "/data/x/cache2/a" starts with the
     * bare name but not with "/data/x/cache/", so it is rejected. Any IOException counts as
     * outside.
     */
    private boolean isInCacheDir(File file) {

        try {
            String basePath = context.getCacheDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    // 非全屏海报拉伸铺满，全屏海报按屏幕宽度等比缩放
    private void scaleImage(ImageView imageView, float imageWidth, boolean fitXY) {

        if (imageView != null) {
            if (fitXY) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                float sysDisplayWidth = getResources().getDisplayMetrics().widthPixels;
                // Example: a 1080 px wide display and a 1242 px image give a ratio of about 0.87;
                // postScale applies it on top of whatever the image matrix already holds.
                float ratio = sysDisplayWidth / imageWidth;
                Matrix matrix = imageView.getImageMatrix();
                matrix.postScale(ratio, ratio);
                imageView.setImageMatrix(matrix);
            }
        }
    }

    //================================================= 下面是EventBus的东西 =======================================================================

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags mode) {

        // Tints the progress drawable with the theme accent whenever a ViewFlags event arrives;
        // being sticky, it also gets the last posted event when the fragment subscribes.
        pb.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
    }
}
