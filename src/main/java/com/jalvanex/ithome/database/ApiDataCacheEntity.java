/*
 * Stores one cached API response per url together with its save time in milliseconds; saveCache
 * keeps the table to a single row per url by updating the newest row and deleting the rest.
 */
package com.jalvanex.ithome.database;

import com.jalvanex.ithome.base.MyApplication;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The last response body of an API url, shown before the network answer arrives.
 */
@Entity
public class ApiDataCacheEntity {

    @Id(autoincrement = true)
    private Long id;
    private String url;
    private String content;
    private long time;

    public ApiDataCacheEntity(Long id, String url, String content, long time) {
        this.id = id;
        this.url = url;
        this.content = content;
        this.time = time;
    }

    public ApiDataCacheEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** Rows cached for the url, newest first; empty when the database is not available. */
    public static List<ApiDataCacheEntity> getApiDataCacheEntities(MyApplication application, String url) {
        // Ordering by time descending puts the newest row at index 0, which saveCache relies on.
        return application.getDaoSession().getApiDataCacheEntityDao().queryBuilder()
                .where(ApiDataCacheEntityDao.Properties.Url.eq(url))
                .orderDesc(ApiDataCacheEntityDao.Properties.Time)
                .list();
    }

    /** Replaces the cached response of the url. */
    public static void saveCache(MyApplication application, String url, String content) {
        ApiDataCacheEntityDao dao = application.getDaoSession().getApiDataCacheEntityDao();
        List<ApiDataCacheEntity> old = getApiDataCacheEntities(application, url);
        // No earlier row for the url: a new row is inserted with a null id so the database assigns
        // one.
        if (old.isEmpty()) {
            dao.insert(new ApiDataCacheEntity(null, url, content, System.currentTimeMillis()));
        } else {
            // Keeps the newest row and drops older duplicates; for rows saved at times 30, 20 and
            // 10, the row at 30 gets the new content and the current time while the other two are
            // deleted, leaving one row.
            ApiDataCacheEntity entity = old.get(0);
            entity.setContent(content);
            entity.setTime(System.currentTimeMillis());
            dao.update(entity);
            for (int i = 1; i < old.size(); i++) {
                dao.delete(old.get(i));
            }
        }
    }
}
