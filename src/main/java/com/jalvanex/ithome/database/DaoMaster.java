/*
 * Builds the greenDAO schema for the app database: createAllTables issues one CREATE TABLE per
 * DAO, the constructor registers the same DAO classes so each gets a configuration, and newSession
 * hands those configurations to a DaoSession over the same database. OpenHelper creates every
 * table when the database file is new and leaves upgrades to subclasses such as CustomOpenHelper.
 * A new entity needs an entry in both the createAllTables list and the registration list.
 */
package com.jalvanex.ithome.database;

import android.content.Context;
import android.util.Log;

import com.jalvanex.ithome.entities.CommentCollectEntityDao;
import com.jalvanex.ithome.entities.PostCollectEntityDao;
import com.jalvanex.ithome.entities.QuanLikeEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version {@value #SCHEMA_VERSION}): knows all DAOs of the schema and opens
 * sessions over one database. The twenty tables are the ones DaoSession holds a DAO for.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; raising it makes Android call onUpgrade
     * on databases created with a lower number.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is passed through to every table, so with true the call only adds tables
        // missing from an existing database.
        AccountDataEntityDao.createTable(db, ifNotExists);
        ApiDataCacheEntityDao.createTable(db, ifNotExists);
        ContributeDraftEntityDao.createTable(db, ifNotExists);
        DatabaseKeyValueEntityDao.createTable(db, ifNotExists);
        DoTaskArticleEntityDao.createTable(db, ifNotExists);
        FavoEntityDao.createTable(db, ifNotExists);
        FavoriteSearchHistoryEntityDao.createTable(db, ifNotExists);
        LapinHistoryEntityDao.createTable(db, ifNotExists);
        MainSearchHistoryEntityDao.createTable(db, ifNotExists);
        NewPostDraftEntityDao.createTable(db, ifNotExists);
        NewsHistoryEntityDao.createTable(db, ifNotExists);
        NewsListFilterKeywordEntityDao.createTable(db, ifNotExists);
        QuanHistoryEntityDao.createTable(db, ifNotExists);
        ReadHistory4SearchEntityDao.createTable(db, ifNotExists);
        ReadHistoryEntityDao.createTable(db, ifNotExists);
        ReplyContentDraftEntityDao.createTable(db, ifNotExists);
        SearchKeyWordEntityDao.createTable(db, ifNotExists);
        CommentCollectEntityDao.createTable(db, ifNotExists);
        PostCollectEntityDao.createTable(db, ifNotExists);
        QuanLikeEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a configuration for the DAO class's table and properties into
        // daoConfigMap, which newSession passes on.
        registerDaoClass(AccountDataEntityDao.class);
        registerDaoClass(ApiDataCacheEntityDao.class);
        registerDaoClass(ContributeDraftEntityDao.class);
        registerDaoClass(DatabaseKeyValueEntityDao.class);
        registerDaoClass(DoTaskArticleEntityDao.class);
        registerDaoClass(FavoEntityDao.class);
        registerDaoClass(FavoriteSearchHistoryEntityDao.class);
        registerDaoClass(LapinHistoryEntityDao.class);
        registerDaoClass(MainSearchHistoryEntityDao.class);
        registerDaoClass(NewPostDraftEntityDao.class);
        registerDaoClass(NewsHistoryEntityDao.class);
        registerDaoClass(NewsListFilterKeywordEntityDao.class);
        registerDaoClass(QuanHistoryEntityDao.class);
        registerDaoClass(ReadHistory4SearchEntityDao.class);
        registerDaoClass(ReadHistoryEntityDao.class);
        registerDaoClass(ReplyContentDraftEntityDao.class);
        registerDaoClass(SearchKeyWordEntityDao.class);
        registerDaoClass(CommentCollectEntityDao.class);
        registerDaoClass(PostCollectEntityDao.class);
        registerDaoClass(QuanLikeEntityDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the life of the session, so loading the
        // same row twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick another identity scope, such as None to skip the cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; subclasses
     * decide what an upgrade does.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only on an empty database, where no table exists
            // yet.
            createAllTables(db, false);
        }
    }
}
