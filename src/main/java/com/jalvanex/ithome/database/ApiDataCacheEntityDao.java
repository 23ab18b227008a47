/*
 * Maps ApiDataCacheEntity to the API_DATA_CACHE_ENTITY table: bindValues copies fields into insert
 * and update statements, readEntity and readKey rebuild them from cursor columns starting at an
 * offset, and the generated row id is written back after insert. The Properties ordinals, the
 * createTable columns and the cursor offsets must stay in the same order.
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
 * DAO for table "API_DATA_CACHE_ENTITY".
*/
public class ApiDataCacheEntityDao extends AbstractDao<ApiDataCacheEntity, Long> {

    public static final String TABLENAME = "API_DATA_CACHE_ENTITY";

    /**
     * Properties of entity ApiDataCacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Url and Time are the properties ApiDataCacheEntity queries on, filtering by url and
         * sorting by time.
         */
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }

    public ApiDataCacheEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ApiDataCacheEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TIME is NOT NULL; url and content may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"API_DATA_CACHE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"CONTENT\" TEXT," + // 2: content
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ApiDataCacheEntity entity) {
        // Clearing first makes a null url or content bind as NULL rather than keep the value bound
        // for the previous entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // time is a primitive long and always bound, matching its NOT NULL column.
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ApiDataCacheEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key; offset is where this entity's columns start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ApiDataCacheEntity readEntity(Cursor cursor, int offset) {
        // Reads columns in ordinal order; time uses getLong without a null check because its
        // column is NOT NULL.
        ApiDataCacheEntity entity = new ApiDataCacheEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ApiDataCacheEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ApiDataCacheEntity entity, long rowId) {
        // Stores the row id SQLite assigned so later update and delete calls, such as those in
        // saveCache, address this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ApiDataCacheEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ApiDataCacheEntity entity) {
        // A non-null id means the entity already has a row; the entity itself must not be null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets the library set the key after insert and refresh an existing object from a
        // cursor.
        return true;
    }
    
}
