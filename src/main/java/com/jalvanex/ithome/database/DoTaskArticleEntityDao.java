/*
 * Maps DoTaskArticleEntity to the DO_TASK_ARTICLE_ENTITY table for greenDAO: createTable defines
 * the columns, the bindValues methods write an entity into a statement, and the readEntity methods
 * rebuild it from a cursor. The column order id, news id, user id is shared by the Properties
 * ordinals, the bind positions (one higher, as SQL parameters start at 1) and the cursor offsets,
 * so all of them must change together.
 */
package com.jalvanex.ithome.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DO_TASK_ARTICLE_ENTITY".
*/
public class DoTaskArticleEntityDao extends AbstractDao<DoTaskArticleEntity, Long> {

    public static final String TABLENAME = "DO_TASK_ARTICLE_ENTITY";

    /**
     * Properties of entity DoTaskArticleEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewsId = new Property(1, int.class, "newsId", false, "NEWS_ID");
        public final static Property UserId = new Property(2, int.class, "userId", false, "USER_ID");
    }

    public DoTaskArticleEntityDao(DaoConfig config) {
        super(config);
    }
    
    public DoTaskArticleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing database does nothing; with false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DO_TASK_ARTICLE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NEWS_ID\" INTEGER NOT NULL ," + // 1: newsId
                "\"USER_ID\" INTEGER NOT NULL );"); // 2: userId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DoTaskArticleEntity entity) {
        // Clearing first means a field skipped below, like a null id, binds as NULL instead of
        // keeping a value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, which lets SQLite pick the next autoincrement key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNewsId());
        stmt.bindLong(3, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DoTaskArticleEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNewsId());
        stmt.bindLong(3, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is 0 for a plain query
        // and later for a joined one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DoTaskArticleEntity readEntity(Cursor cursor, int offset) {
        DoTaskArticleEntity entity = new DoTaskArticleEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // newsId
            cursor.getInt(offset + 2) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DoTaskArticleEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsId(cursor.getInt(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DoTaskArticleEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DoTaskArticleEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DoTaskArticleEntity entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
