/*
 * Records which news items, Lapin products and Quan posts have been opened, and keeps per-user
 * read history until it is posted to a server. The single lazily created instance needs init
 * first: init takes the DAOs from the application's DAO session and creates the pending-upload
 * folder, and the other methods use those fields. insertReadHistory sends an entry to a serialized
 * list file named by the logged-in user's ID, or to the ReadHistory table when nobody is logged
 * in, and then refreshes the search-history table. uploadReadHistory later posts each pending file
 * through upload and deletes the files whose upload reported success.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.database.LapinHistoryEntity;
import com.jalvanex.ithome.database.LapinHistoryEntityDao;
import com.jalvanex.ithome.database.NewsHistoryEntity;
import com.jalvanex.ithome.database.NewsHistoryEntityDao;
import com.jalvanex.ithome.database.QuanHistoryEntity;
import com.jalvanex.ithome.database.QuanHistoryEntityDao;
import com.jalvanex.ithome.database.ReadHistory4SearchEntity;
import com.jalvanex.ithome.database.ReadHistory4SearchEntityDao;
import com.jalvanex.ithome.database.ReadHistoryEntity;
import com.jalvanex.ithome.database.ReadHistoryEntityDao;
import com.jalvanex.ithome.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BrowsingHistoryHelper {
    private static final String TAG = "BrowsingHistoryHelper";
    private NewsHistoryEntityDao mNewsHistoryDao;
    private LapinHistoryEntityDao mLapinHistoryDao;
    private QuanHistoryEntityDao mQuanHistoryEntityDao;
    private ReadHistoryEntityDao mReadHistoryEntityDao;
    private ReadHistory4SearchEntityDao mReadHistory4SearchEntityDao;
    /**
     * Pending-upload directory, ending in a separator, set by init; each user's list file sits
     * directly inside it.
     */
    private String mWaitUploadFilePath;

    /**
     * Holder idiom: the JVM creates the instance when the nested class is first loaded, which is
     * the first call here, and class initialization runs once.
     */
    public static BrowsingHistoryHelper getInstance() {
        return BrowsingHistoryHelperHolder.instance;
    }

    private static class BrowsingHistoryHelperHolder {
        public static BrowsingHistoryHelper instance = new BrowsingHistoryHelper();
    }

    private BrowsingHistoryHelper() {
    }

    /**
     * Must run before any other method, because every query, insert and upload reads the DAO
     * fields and the folder path assigned here.
     */
    public void init(MyApplication myApplication) {
        mNewsHistoryDao = myApplication.getDaoSession().getNewsHistoryEntityDao();
        mLapinHistoryDao = myApplication.getDaoSession().getLapinHistoryEntityDao();
        mQuanHistoryEntityDao = myApplication.getDaoSession().getQuanHistoryEntityDao();
        mReadHistoryEntityDao = myApplication.getDaoSession().getReadHistoryEntityDao();
        mReadHistory4SearchEntityDao = myApplication.getDaoSession().getReadHistory4SearchEntityDao();
        // The folder is a sibling of the cache directory inside the app's data directory. The
        // trailing separator lets getUserWaitUploadFilePath append the user ID directly.
        mWaitUploadFilePath = myApplication.getCacheDir().getParent() + File.separator + "rhupload" + File.separator;
        File waitUpFolder = new File(mWaitUploadFilePath);
        // mkdirs also creates missing parents; its result is not checked.
        if (!waitUpFolder.exists()) {
            waitUpFolder.mkdirs();
        }
    }

    /**
     * unique() gives the matching row or null. Any exception from the query is reported as not
     * browsed.
     */
    public boolean queryNews(int newsId) {
        boolean hasBrowsed = false;
        try {
            NewsHistoryEntity newsHistory = mNewsHistoryDao.queryBuilder().where(NewsHistoryEntityDao.Properties.NewsId.eq(newsId)).unique();
            hasBrowsed = newsHistory != null;
        } catch (Exception e) {
            hasBrowsed = false;
        }

        return hasBrowsed;
    }

    /**
     * IDs of zero or below are skipped. The null key lets the DAO assign the row ID. No existence
     * check is made first, and insert failures are discarded.
     */
    public void insertNews(int newsId) {
        if (newsId > 0) {
            try {
                NewsHistoryEntity newsHistory = new NewsHistoryEntity(null, newsId);
                mNewsHistoryDao.insert(newsHistory);
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Same lookup as queryNews, for Lapin product IDs.
     */
    public boolean queryLapin(int productId) {
        boolean hasBrowsed = false;
        try {
            LapinHistoryEntity lapinHistory = mLapinHistoryDao.queryBuilder().where(LapinHistoryEntityDao.Properties.ProductId.eq(productId)).unique();
            hasBrowsed = lapinHistory != null;
        } catch (Exception e) {
            hasBrowsed = false;
        }
        return hasBrowsed;
    }

    /**
     * Same rule as insertNews: only positive product IDs are stored.
     */
    public void insertLapin(int productId) {
        if (productId > 0) {
            try {
                LapinHistoryEntity lapinHistory = new LapinHistoryEntity(null, productId);
                mLapinHistoryDao.insert(lapinHistory);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same lookup as queryNews, for Quan post IDs.
     */
    public boolean queryQuan(int postId) {
        boolean hasBrowsed = false;
        try {
            QuanHistoryEntity quanHistoryEntity = mQuanHistoryEntityDao.queryBuilder().where(QuanHistoryEntityDao.Properties.PostId.eq(postId)).unique();
            hasBrowsed = quanHistoryEntity != null;
        } catch (Exception e) {
            hasBrowsed = false;
        }
        return hasBrowsed;
    }

    /**
     * Only positive post IDs are stored; insert errors are discarded.
     */
    public void insertQuan(int postId) {
        if (postId > 0) {
            try {
                QuanHistoryEntity quanHistoryEntity = new QuanHistoryEntity(null, postId);
                mQuanHistoryEntityDao.insert(quanHistoryEntity);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A logged-in user's entry is stamped with the user hash and merged into that user's list
     * file. The file keeps one entry per news ID, and the newest entry wins: if the file holds
     * news 5 and 9 and news 9 is inserted again, index 1 is replaced and the list stays at two. A
     * logged-out entry goes to the ReadHistory table instead, where upload can pick it up while
     * its IsUpload is 0.
     */
    public void insertReadHistory(Context context, ReadHistoryEntity entity) {
        if (UserInfoController.getInstance().getUserInfo() != null) {
            entity.setUserHash(UserInfoController.getInstance().getUserHashOrCredentials());

            String userWaitUpFilePath = getUserWaitUploadFilePath(UserInfoController.getInstance().getUserInfo().getUserID());

            List<ReadHistoryEntity> savedUnUploadReadHistoryEntityList = null;
            try (FileInputStream fileInputStream = new FileInputStream(userWaitUpFilePath);
                 ObjectInputStream bufferedInputStream = new ObjectInputStream(fileInputStream)) {
                savedUnUploadReadHistoryEntityList = (List<ReadHistoryEntity>) bufferedInputStream.readObject();
            } catch (Exception ignored) {
            }
            // A missing file, or any read or cast failure, leaves the list null, so the entry
            // starts a new list.
            if (savedUnUploadReadHistoryEntityList == null) {
                savedUnUploadReadHistoryEntityList = new ArrayList<>();
            }

            // The scan stops at the first entry with the same news ID.
            boolean isSameNewsIDExist = false;
            int needUpdateIndex = -1;
            for (int i = 0; i < savedUnUploadReadHistoryEntityList.size(); i++) {
                ReadHistoryEntity savedReadHistoryEntity = savedUnUploadReadHistoryEntityList.get(i);
                if (savedReadHistoryEntity.getNewsID() == entity.getNewsID()) {
                    isSameNewsIDExist = true;
                    needUpdateIndex = i;
                    break;
                }
            }

            if (isSameNewsIDExist) {
                savedUnUploadReadHistoryEntityList.set(needUpdateIndex, entity);
            } else {
                savedUnUploadReadHistoryEntityList.add(entity);
            }

            // Rewrites the whole file with the merged list; write errors are discarded.
            try (FileOutputStream fileOutputStream = new FileOutputStream(userWaitUpFilePath);
                 ObjectOutputStream bufferedOutputStream = new ObjectOutputStream(fileOutputStream)) {
                bufferedOutputStream.writeObject(savedUnUploadReadHistoryEntityList);
            } catch (Exception e) {
            }
        } else {
            try {
                mReadHistoryEntityDao.insert(entity);
            } catch (Exception ignored) {
            }
        }

        // Runs for both branches. The search table keeps one row per news ID: an existing row only
        // gets the new read time, so ordering by ReadTime reflects the latest read.
        ReadHistory4SearchEntity searchEntity = new ReadHistory4SearchEntity();
        searchEntity.initFromReadHistoryEntity(entity);

        try {
            ReadHistory4SearchEntity searchEntityFromDB = mReadHistory4SearchEntityDao.queryBuilder().where(ReadHistory4SearchEntityDao.Properties.NewsID.eq(searchEntity.getNewsID())).unique();
            if (searchEntityFromDB != null) {
                searchEntityFromDB.setReadTime(searchEntity.getReadTime());
                mReadHistory4SearchEntityDao.updateInTx(searchEntityFromDB);
            } else {
                mReadHistory4SearchEntityDao.insert(searchEntity);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * upload uses blocking HttpURLConnection calls, so Android requires this to run off the main
     * thread. Successful files are collected and deleted after the loop, and failed files stay for
     * a later call.
     */
    public void uploadReadHistory(Context context) {
        //上传服务器，并且删除保存
        List<File> fileList = new ArrayList<>();
        File[] files = new File(mWaitUploadFilePath).listFiles();
        for (File f : files) {
            boolean isUploadSuccess = uploadReadHistoryFile(context, f);
            if (isUploadSuccess) {
                fileList.add(f);
            }
        }

        for (File f : fileList) {
            try {
                f.delete();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Any read, cast or upload exception yields false, which keeps the file on disk.
     */
    private boolean uploadReadHistoryFile(Context context, File f) {
        boolean isUploadSuccess = false;
        try {
            List<ReadHistoryEntity> savedUnUploadReadHistoryEntityList;
            try (FileInputStream fileInputStream = new FileInputStream(f);
                 ObjectInputStream bufferedInputStream = new ObjectInputStream(fileInputStream)) {
                savedUnUploadReadHistoryEntityList = (List<ReadHistoryEntity>) bufferedInputStream.readObject();
            }

            isUploadSuccess = upload(context, savedUnUploadReadHistoryEntityList);
        } catch (Exception ignored) {
            isUploadSuccess = false;
        }
        return isUploadSuccess;
    }

    /**
     * Builds pipe-separated lists from the non-topic entries, with the user hash taken from the
     * first such entry. If the current user's hash matches, it also appends ReadHistory rows still
     * at IsUpload 0 and marks them uploaded after a 200 response. Example: news 10 read at 100 and
     * news 11 read at 200 give the body NewsIDs=10|11&ReadTimes=100|200&User=<hash>.
     */
    private boolean upload(Context context, List<ReadHistoryEntity> savedUnUploadReadHistoryEntityList) {
        StringBuilder newsIDs = new StringBuilder();
        StringBuilder readTimes = new StringBuilder();
        String userHash = "";
        for (ReadHistoryEntity e : savedUnUploadReadHistoryEntityList) {
            if (e.getIsTopic()) {
                continue;
            }
            newsIDs.append(e.getNewsID());
            newsIDs.append("|");
            readTimes.append(e.getReadTime());
            readTimes.append("|");
            if (TextUtils.isEmpty(userHash)) {
                userHash = e.getUserHash();
            }
        }

        boolean uploadWaitDBData = false;

        // An empty list, an all-topic list or an empty hash sends nothing but counts as success,
        // so the caller deletes the file.
        if (TextUtils.isEmpty(newsIDs.toString()) || TextUtils.isEmpty(readTimes.toString()) || TextUtils.isEmpty(userHash)) {
            //没有需要更新的
            return true;
        }
        if (UserInfoController.getInstance().getUserInfo() != null) {
            if (UserInfoController.getInstance().getUserHashOrCredentials().equals(userHash)) {

                // These are the rows stored while logged out. uploadWaitDBData tells the code
                // after the request to mark them.
                List<ReadHistoryEntity> unUploadReadHistoryList = mReadHistoryEntityDao.queryBuilder().where(ReadHistoryEntityDao.Properties.IsUpload.eq(0)).list();
                for (ReadHistoryEntity e : unUploadReadHistoryList) {
                    newsIDs.append(e.getNewsID());
                    newsIDs.append("|");
                    readTimes.append(e.getReadTime());
                    readTimes.append("|");
                    if (TextUtils.isEmpty(userHash)) {
                        userHash = UserInfoController.getInstance().getUserHashOrCredentials();
                    }
                }
                uploadWaitDBData = true;
            }
        }

        // Each append adds a trailing separator, so one is stripped from each list.
        if (newsIDs.toString().endsWith("|")) {
            newsIDs = new StringBuilder(newsIDs.substring(0, newsIDs.length() - 1));
        }

        if (readTimes.toString().endsWith("|")) {
            readTimes = new StringBuilder(readTimes.substring(0, readTimes.length() - 1));
        }

        String requestParams = "NewsIDs=" + newsIDs + "&ReadTimes=" + readTimes + "&User=" + userHash;

        boolean isUploadSuccess = false;
        try {
            // The endpoint URL is looked up by key from ServerInterfaceHelper.
            String readHistoryUpload = ServerInterfaceHelper.getInstance().get("readHistoryUpload");

            URL url = new URL(readHistoryUpload);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            // Connecting and reading each time out after 5000 ms; a timeout throws and counts as
            // failure.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setDoOutput(true);

            OutputStream outputStream = urlConnection.getOutputStream();
            outputStream.write(requestParams.getBytes());
            outputStream.flush();
            outputStream.close();

            int responseCode = urlConnection.getResponseCode();

            // The response body is only logged. Success depends on the status code alone.
            if (responseCode == 200) {
                InputStream inputStream = urlConnection.getInputStream();
                ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    responseBytes.write(buffer, 0, len);
                }
                responseBytes.close();
                inputStream.close();

                String response = new String(responseBytes.toByteArray());

                Logger.logError(TAG, "上传结果：" + response);
            }

            isUploadSuccess = responseCode == 200;
        } catch (Exception e) {
            isUploadSuccess = false;
        }

        // Re-queries, then marks every row still at IsUpload 0 as uploaded in one transaction.
        if (isUploadSuccess && uploadWaitDBData) {
            try {
                List<ReadHistoryEntity> unUploadReadHistoryList = mReadHistoryEntityDao.queryBuilder().where(ReadHistoryEntityDao.Properties.IsUpload.eq(0)).list();
                for (ReadHistoryEntity entity : unUploadReadHistoryList) {
                    entity.setIsUpload(true);
                }
                mReadHistoryEntityDao.updateInTx(unUploadReadHistoryList);
            } catch (Exception ignored) {

            }
        }
        return isUploadSuccess;
    }

    /**
     * Returns rows not yet uploaded whose stored Year, Month and Day equal the arguments. It
     * returns an empty list on error.
     */
    public List<ReadHistoryEntity> getReadHistoryFromDB(int year, int month, int day) {
        List<ReadHistoryEntity> respList = new ArrayList<>();
        try {
            List<ReadHistoryEntity> list = mReadHistoryEntityDao.queryBuilder().where(ReadHistoryEntityDao.Properties.IsUpload.eq(0),
                    ReadHistoryEntityDao.Properties.Year.eq(year),
                    ReadHistoryEntityDao.Properties.Month.eq(month),
                    ReadHistoryEntityDao.Properties.Day.eq(day)).list();
            respList = list;
        } catch (Exception ignored) {
        }
        return respList;
    }

    /**
     * For example, user 42 maps to the file named 42 inside the pending-upload directory.
     */
    public String getUserWaitUploadFilePath(int userID) {
        return mWaitUploadFilePath + userID;
    }

    /**
     * Returns at most the two most recently read entries, newest first. Lists of two or fewer are
     * returned whole, and errors give an empty list.
     */
    public List<HistoryItem> getReadHistory4Search(){
        List<HistoryItem> items = new ArrayList<>();
        try {
            List<ReadHistory4SearchEntity> list = mReadHistory4SearchEntityDao.queryBuilder().orderDesc(ReadHistory4SearchEntityDao.Properties.ReadTime).list();
            if(list.size() > 2){
                items.add(list.get(0));
                items.add(list.get(1));
            }else{
                items.addAll(list);
            }
        }catch (Exception ignored){ }
        return items;
    }
}
