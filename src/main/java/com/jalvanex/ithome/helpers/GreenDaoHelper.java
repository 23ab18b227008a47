/*
 * Saves, loads and deletes reply drafts in a greenDAO table, keyed by reply ID. init must be
 * called with the application before any other method; until then the DAO is null and every call
 * fails inside its try block, so reads return an empty string and writes do nothing.
 */
package com.jalvanex.ithome.helpers;

import android.text.TextUtils;

import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.database.ReplyContentDraftEntity;
import com.jalvanex.ithome.database.ReplyContentDraftEntityDao;

public class GreenDaoHelper {


    private ReplyContentDraftEntityDao replyContentDao;

    private static volatile GreenDaoHelper INSTANCE;

    public static GreenDaoHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (GreenDaoHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GreenDaoHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void init(MyApplication application) {
        replyContentDao = application.getDaoSession().getReplyContentDraftEntityDao();
    }

    /**
     * Returns the stored text, or an empty string when no row matches or the query throws;
     * greenDAO's unique throws if more than one row has the same reply ID.
     */
    public String getReplyContent(String replyId) {
        String content = "";
        try {
            ReplyContentDraftEntity entity = replyContentDao.queryBuilder().where(ReplyContentDraftEntityDao.Properties.ReplyId.eq(replyId))
                    .unique();
            if (entity != null) {
                return entity.getContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Updates the draft if a row for replyId exists and inserts a new one otherwise; an empty or
     * null replyId is ignored.
     */
    public void setReplyContent(String replyId, String content) {
        if (TextUtils.isEmpty(replyId)) {
            return;
        }

        try {
            ReplyContentDraftEntity entity = replyContentDao.queryBuilder().where(ReplyContentDraftEntityDao.Properties.ReplyId.eq(replyId))
                    .unique();
            if (entity != null) {
                entity.setContent(content);
                replyContentDao.update(entity);
            } else {
                // The null first argument leaves the row's key to the DAO on insert.
                entity = new ReplyContentDraftEntity(null, replyId, content);
                replyContentDao.insert(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the draft for replyId if present; a missing row or an empty ID does nothing, and
     * query errors are printed and swallowed.
     */
    public void deleteReplyContent(String replyId) {
        if (TextUtils.isEmpty(replyId)) {
            return;
        }

        try {
            ReplyContentDraftEntity entity = replyContentDao.queryBuilder().where(ReplyContentDraftEntityDao.Properties.ReplyId.eq(replyId))
                    .unique();
            if (entity != null) {
                replyContentDao.delete(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
