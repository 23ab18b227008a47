/*
 * Maps NewsHistoryEntity objects to the NEWS_HISTORY_ENTITY table through greenDAO's AbstractDao.
 * bindValues puts the id in parameter 1 and the news id in parameter 2. readEntity reads cursor
 * columns offset and offset+1 back. updateKeyAfterInsert writes the generated row id onto the
 * entity after an insert. The schema has no uniqueness rule on the news id, so the same id can
 * occupy several rows.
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
 * DAO for table "NEWS_HISTORY_ENTITY".
*/
public class NewsHistoryEntityDao extends AbstractDao<NewsHistoryEntity, Long> {

    public static final String TABLENAME = "NEWS_HISTORY_ENTITY";

    /**
     * Properties of entity NewsHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 is the cursor position after the offset; plus one, it is also the bind
         * parameter index.
         */
        public final static Property NewsId = new Property(1, int.class, "newsId", false, "NEWS_ID");
    }

    public NewsHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public NewsHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call on an existing table a no-op instead of an SQLite
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NEWS_ID\" INTEGER NOT NULL );"); // 1: newsId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsHistoryEntity entity) {
        // Resets the parameters to NULL, so a null id is not left holding a previous entity's id
        // on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // newsId is an int widened to long for binding; it is always bound, since its column is
        // NOT NULL.
        stmt.bindLong(2, entity.getNewsId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsHistoryEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNewsId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null only when the id column is SQL NULL; otherwise it returns the stored row
        // id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NewsHistoryEntity readEntity(Cursor cursor, int offset) {
        NewsHistoryEntity entity = new NewsHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1) // newsId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewsHistoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsId(cursor.getInt(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NewsHistoryEntity entity, long rowId) {
        // After this the entity reports hasKey true, so later operations by key address this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewsHistoryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewsHistoryEntity entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
