/*
 * Runs an offline cache job for a set of section ids. A background task refreshes each section's
 * list file and collects article ids from the list and from any banner feed, prefetching their
 * thumbnails through the image loader. Each id then goes to a thread pool, where a runnable
 * fetches the article, saves its inline images under newscache/<id>Img and advances a shared
 * ongoing notification. The single instance holds the counters, progress value and notification
 * builder, and every worker updates them under a class lock; finish() marks the notification
 * complete once the done count reaches the total. downloadArticlesByColumnId starts a run, and
 * shutdown or onDestroy stops it.
 */
package com.jalvanex.ithome.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.CloseUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.NewsListParser;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.ui.ChangeLauncherIconActivity;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.UrlBuilder;
import com.jalvanex.ithome.utils.UserSessionUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OfflineCacheHelper {
    /**
     * Lazily created shared instance; volatile so the double-checked lock in getInstance publishes
     * a fully built object.
     */
    private static volatile OfflineCacheHelper INSTANCE = null;
    /**
     * True from the start of a run until finish, shutdown or onDestroy; workers check it before
     * touching the notification or calling finish.
     */
    private boolean isDownloading;
    private ThreadPoolExecutor mExecutor;
    private Stack<WebView> mWebViewStack;
    private Context mContext;
    private Handler mHandler;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private TextView mOfflineTV;
    private DisplayImageOptions mOptionsForSlide;
    private DisplayImageOptions mOptionsForList;
    /**
     * Percent shown in the notification, raised by mProgressPiece for each article that loads.
     */
    private float mCurrentProgress;
    /**
     * Share of 100 per collected id, e.g. 40 ids give 2.5.
     */
    private float mProgressPiece;
    /**
     * Set from the id list size in onPostExecute; run compares mAlreadyDownloadCount against it so
     * that finish is called once.
     */
    private int mTotalCount;
    private int mAlreadyDownloadCount;

    private OfflineCacheHelper(Context context) {
        mContext = context;
        // With 4 cores this gives 5 threads, so up to 5 articles download at once.
        mExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        mWebViewStack = new Stack<WebView>();
        // Binds to the looper of the thread that builds the instance, so finish can post view and
        // toast work back to it from pool threads.
        mHandler = new Handler();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Used for banner images; mOptionsForList below is used for list thumbnails.
        mOptionsForSlide = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.slide_pic_placeholder)
                .showImageForEmptyUri(R.drawable.slide_pic_placeholder)
                .showImageOnFail(R.drawable.slide_pic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500, true, true, false))
                .build();
        mOptionsForList = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumbnail)
                .showImageForEmptyUri(R.drawable.thumbnail)
                .showImageOnFail(R.drawable.thumbnail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500, true, true, false))
                .build();
    }

    /**
     * The context from the first call is kept for the instance's life; later calls ignore their
     * argument until onDestroy clears INSTANCE.
     */
    public static OfflineCacheHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (OfflineCacheHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OfflineCacheHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Does nothing without mounted external storage, because the cache lives under the app's
     * external files dir. Otherwise it resets the counters and posts notification 0 at 0%, which
     * opens the current launcher activity. It then starts NewsListAsyncTask, which AsyncTask
     * requires to be started from the main thread.
     */
    public void downloadArticlesByColumnId(List<String> sectionIds) {
        if (!CommonUtils.isExternalStorageMounted()) {
            return;
        }
        Toast.makeText(mContext, "开始离线缓存...", Toast.LENGTH_SHORT).show();
        isDownloading = true;
        mAlreadyDownloadCount = 0;
        mCurrentProgress=0;
        // 创建一个通知
        Intent mIntent = new Intent().setComponent(new ComponentName(mContext,ChangeLauncherIconActivity.getCurrentLauncher(mContext)));
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of that activity forward instead
        // of stacking a new one.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mBuilder = new NotificationCompat.Builder(mContext, NotificationHelper.CHANNEL.OTHERS.getId())
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(mContext, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT  ))
                .setPriority(0)
                .setContentTitle("IT之家-离线缓存")
                .setContentText("0%")
                .setWhen(System.currentTimeMillis())
                .setTicker("开始缓存")
                .setProgress(100, (int) mCurrentProgress, false);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            mBuilder.setSmallIcon(R.drawable.icon_lpush1);
        }else{
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
        }
        // Id 0 is reused by every later progress update and by finish, so they replace this same
        // notification.
        mNotificationManager.notify(0, mBuilder.build());
        // 下载列表和每条新闻详情
        new NewsListAsyncTask().execute(sectionIds);
    }

    /**
     * shutdownNow drops queued articles and interrupts running ones; the pool is rebuilt on the
     * next downloadArticle call.
     */
    public void shutdown() {
        isDownloading = false;
        mExecutor.shutdownNow();
        mNotificationManager.cancelAll();
    }

    public void setOfflineTextView(TextView offlineTV) {
        mOfflineTV = offlineTV;
    }

    /**
     * Also clears INSTANCE, so the next getInstance builds a fresh helper with the new context.
     */
    public void onDestroy() {
        isDownloading = false;
        mNotificationManager.cancel(0);
        mExecutor.shutdownNow();
        INSTANCE = null;
    }

    /**
     * Recreates the pool if shutdown or onDestroy closed it, so a new run after a stop still has
     * threads.
     */
    private void downloadArticle(String newsId) {
        if (mExecutor.isShutdown()) {
            mExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        }
        mExecutor.execute(new DownloadRunnable(newsId));
    }


    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * Compares canonical paths, so ".." segments that lead outside base give false. The added
     * separator stops a sibling such as newscache2 from matching newscache, and base itself does
     * not count as within itself. An I/O error counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载图片
     */
    private void downloadImg(String src, String fileFullName) {
        // An existing file is kept, so images cached by an earlier run or a same-named image are
        // not fetched again.
        File file = new File(fileFullName);
        if (file.exists()) {
            return;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            URL url = new URL(src);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.connect();
            // Only a 200 response writes a file; other codes leave nothing on disk.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                bos = new BufferedOutputStream(new FileOutputStream(fileFullName));
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                // Closing here and nulling bos marks success. If the copy throws, bos stays set
                // and finally deletes the partial file, so the exists check above never treats it
                // as complete.
                bos.close();
                bos = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                CloseUtils.closeIOQuietly(bos);
                file.delete();
            }
            CloseUtils.closeIOQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Handles one id on a pool thread. Each of run's three return paths increments the shared done
     * count once, so the count reaches mTotalCount only after those ids have ended.
     */
    private class DownloadRunnable implements Runnable {
        private String mNewsid;
        private WebView mWebView;
        private boolean isPageFinished;

        private DownloadRunnable(String newsid) {
            mNewsid = newsid;
        }


        @Override
        public void run() {
            // Ids shorter than three characters, such as the "0" used for a banner with no link,
            // are not fetched. They still count as done and advance progress.
            if (mNewsid.length() < 3) {
                int doneCount;
                // The class lock serializes counter and progress updates across pool threads,
                // since ++ and += on these fields are not atomic.
                synchronized (OfflineCacheHelper.class) {
                    doneCount = ++mAlreadyDownloadCount;
                    if (isDownloading) {
                        mCurrentProgress += mProgressPiece;
                        String part = String.valueOf(mCurrentProgress);
                        // Cuts the text to four characters, e.g. 33.333332 becomes 33.3 and
                        // 7.142857 becomes 7.14.
                        if (part.length() > 4) {
                            part = part.substring(0, 4);
                        }
                        mBuilder.setProgress(100, (int) mCurrentProgress, false).setContentText(part + "%").setOngoing(true);
                        mNotificationManager.notify(0, mBuilder.build());
                    }
                }
                // Uses the local copy taken under the lock, so only the worker whose increment hit
                // the total calls finish.
                if (isDownloading && doneCount == mTotalCount) {
                    finish();
                }

                return;
            }
            IthomeRssItem item = HttpUtils.loadArticleItem(mContext, String.valueOf(mNewsid), 1, false);// 下载文章内容
            // A failed fetch counts as done but does not move the bar; finish still sets it to
            // full.
            if (item == null) {
                int doneCount;
                synchronized (OfflineCacheHelper.class) {
                    doneCount = ++mAlreadyDownloadCount;
                }
                if (isDownloading && doneCount == mTotalCount) {
                    finish();
                }
                return;
            }
            // Collects every img src from the article HTML. A src that is not a full URL makes new
            // URL throw in downloadImg, which logs the error and skips that image.
            Document document = Jsoup.parse(item.getDetail());
            Elements imgElements = document.getElementsByTag("img");
            List<String> imgSrcs = new ArrayList<>();
            for (Element element : imgElements) {
                imgSrcs.add(element.attr("src"));
            }
            // 把文章中的图片下载下来放到对应目录下
            File cacheFolder = new File(mContext.getExternalFilesDir(null) + File.separator + "newscache");
            File newsFolder = new File(mContext.getExternalFilesDir(null) + File.separator + "newscache" + File.separator + mNewsid + "Img");
            // The id becomes part of a path, so the folder is made and filled only if it resolves
            // inside newscache. Otherwise images are skipped, but the id still counts as done.
            if (isWithin(cacheFolder, newsFolder)) {
                if (!newsFolder.exists()) {
                    newsFolder.mkdirs();
                }
                for (int j = 0; j < imgSrcs.size(); j++) {
                    String src = imgSrcs.get(j);
                    // Names the file after the URL's last segment, e.g. a src ending in /b/pic.jpg
                    // gives pic.jpg. A second image with the same last segment is skipped by
                    // downloadImg's exists check.
                    String fileName = src.substring(src.lastIndexOf("/") + 1);
                    File imgFile = new File(newsFolder.getAbsolutePath() + File.separator + fileName);
                    // Drops names that resolve outside the article folder, such as a src ending in
                    // "/..".
                    if (isWithin(newsFolder, imgFile)) {
                        downloadImg(src, imgFile.getAbsolutePath());
                    }
                }
            }
            // Same lock-guarded count and progress step as above, for an article that loaded.
            int doneCount;
            synchronized (OfflineCacheHelper.class) {
                doneCount = ++mAlreadyDownloadCount;
                if (isDownloading) {
                    mCurrentProgress += mProgressPiece;
                    String part = String.valueOf(mCurrentProgress);
                    if (part.length() > 4) {
                        part = part.substring(0, 4);
                    }
                    mBuilder.setProgress(100, (int) mCurrentProgress, false).setContentText(part + "%").setOngoing(true);
                    mNotificationManager.notify(0, mBuilder.build());
                }
            }
            if (isDownloading && doneCount == mTotalCount) {
                finish();
            }
        }

    }

    /**
     * Turns notification 0 into a dismissable 100% one. If a view was registered, it posts the
     * text reset and toast to the handler's thread, then ends the run. It is called by the worker
     * that completes the total, or by the list task when there is nothing to fetch or section 153
     * alone was asked for.
     */
    private void finish() {
        mBuilder.setTicker("离线缓存完成").setOngoing(false).setContentText("缓存完成").setProgress(100, 100, false);
        Notification notification = mBuilder.build();
        // Assigning flags replaces those the builder set with auto-cancel alone, so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(0, notification);
        if (mOfflineTV != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOfflineTV.setText("离线阅读");
                    Toast.makeText(mContext, "离线缓存完成", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Cleared last, so a worker still running stops updating the notification.
        isDownloading = false;
    }

    /**
     * Builds the id list off the main thread; onPostExecute then runs on the main thread and
     * queues one download per id.
     */
    private class NewsListAsyncTask extends AsyncTask<List<String>, Void, List<String>> {
        @Override
        protected List<String> doInBackground(List<String>... params) {
            // 根据缓存目录的大小决定是否清除以前缓存的内容
            File targetFile = new File(mContext.getExternalFilesDir(null) + File.separator + "newscache");
            long cacheDirSize = CommonUtils.getDirectorySize(targetFile);
            // Above 150 MiB (157286400 bytes), the whole newscache folder, including article
            // images, is deleted before this run refills it.
            if (cacheDirSize > 150 * 1024 * 1024) {
                CommonUtils.deleteRecursively(targetFile);
            }
            List<String> sectionIds = params[0];
            List<String> newsIds = new ArrayList<>();
            // When section 153 is the only one asked for, only its list file is fetched, with
            // isencode=false added. No ids are gathered, finish runs here, and the null result
            // makes onPostExecute do nothing.
            if (sectionIds.size() == 1 && sectionIds.get(0).equals("153")) {
                Map<String, String> linkMap = NewsColumnHelper.getInstance().getSectionsLink().get("153");
                String nlisUrl = linkMap.get("lu");
                String encodedUrl = new UrlBuilder(nlisUrl).addParam("isencode", false).toString();
                String targetPath = UserSessionUtils.getNlisCacheDir(mContext, "153");
                HttpUtils.syncListOffline(mContext, encodedUrl, targetPath, 20000, "153");
                finish();
                return null;
            }
            for (String sectionId : sectionIds) {
                Map<String, String> linkMap = NewsColumnHelper.getInstance().getSectionsLink().get(sectionId);
                String nlisUrl = linkMap.get("lu");
                String targetPath = UserSessionUtils.getNlisCacheDir(mContext, sectionId);
                // In a mixed request, section 153 gets its list file but adds no ids and does not
                // change mProgressPiece.
                if (sectionId.equals("153")) {
                    String encodedUrl = new UrlBuilder(nlisUrl).addParam("isencode", false).toString();
                    HttpUtils.syncListOffline(mContext, encodedUrl, targetPath, 20000, sectionId);
                } else {
                    // The time parameter makes the request URL differ on every run.
                    nlisUrl += "?r=" + System.currentTimeMillis();
                    // 下载最新列表
                    boolean isSuccessLoad = HttpUtils.syncListOffline(mContext, nlisUrl, targetPath, 20000, sectionId);
                    // A section whose list fails to load adds no ids and skips its banner feed.
                    if (!isSuccessLoad) {
                        continue;
                    }
                    List<IthomeRssItem> feedList;
                    // Section 102 goes through the rank-list parser; the others use the news-list
                    // parser, with its flag set only for 156.
                    if (!sectionId.equals("102")) {
                        feedList = NewsListParser.getInstance().parseEncodedNewsList(targetPath, mContext, sectionId.equals("156"));
                    } else {
                        feedList = NewsListParser.getInstance().parseEncodedRankList(targetPath, mContext);
                    }
                    if (feedList != null) {
                        for (int i = 0; i < feedList.size(); i++) {
                            // Duplicates are kept. An id found in both a list and a banner is
                            // fetched and counted twice, and its images are skipped the second
                            // time.
                            newsIds.add(feedList.get(i).getNewsid() + "");
                            String imgSrc = feedList.get(i).getImage();
                            if (!TextUtils.isEmpty(imgSrc)) {
                                // With a null listener, loadImage only fills the memory and disk
                                // caches set in mOptionsForList.
                                ImageLoader.getInstance().loadImage(imgSrc, mOptionsForList, null);
                            }
                        }
                    }
                    if (!sectionId.equals("102")) {
                        Map<String, String> map = NewsColumnHelper.getInstance().getSectionsLink().get(sectionId);
                        String sliUrl = map.get("su");
                        if (!TextUtils.isEmpty(sliUrl)) {
                            List<Map<String, String>> sliList = null;
                            try {
                                // Saves the banner feed to its cache file and parses the returned
                                // body. Any failure, including a non-numeric id in parseInt, is
                                // swallowed and leaves sliList null.
                                String response = HttpUtils.fetchToFile(sliUrl, CachePaths.getSliCachePath(mContext, Integer.parseInt(sectionId)), 8000);
                                sliList = NewsListParser.getInstance().parseBannerList(response, sectionId.equals("156"));
                            } catch (Exception e) {
                            }
                            if (sliList != null) {
                                for (int i = 0; i < sliList.size(); i++) {
                                    // Banner entries add their link as the id, or "0" when it is
                                    // empty; run counts "0" without fetching.
                                    newsIds.add(TextUtils.isEmpty(sliList.get(i).get("link")) ? "0" : sliList.get(i).get("link"));
                                    String imgSrc = sliList.get(i).get("image");
                                    if (!TextUtils.isEmpty(imgSrc)) {
                                        ImageLoader.getInstance().loadImage(imgSrc, mOptionsForSlide, null);
                                    }
                                }

                            }
                        }

                    }
                    // Recomputed after each loaded section from all ids gathered so far, so after
                    // the last one it is 100 divided by the full count, e.g. 30 ids give about
                    // 3.33. With no ids, float division gives Infinity, not an exception.
                    mProgressPiece = 100f / newsIds.size();

                }
            }

            return newsIds;
        }

        @Override
        protected void onPostExecute(List<String> newsIds) {
            if (newsIds != null) {
                // An empty list finishes here, because no worker would ever run to bring the count
                // to a total of 0.
                mTotalCount = newsIds.size();
                if (newsIds.isEmpty() && isDownloading) {
                    finish();
                }
                // 抓取每篇文章的内容和图片
                for (String id : newsIds) {
                    // Ids are queued only while the run is still active.
                    if (isDownloading) {
                        downloadArticle(id);
                    }
                }
            }
        }
    }

}
