/*
 * Maps FavoriteSearchHistoryEntity to FAVORITE_SEARCH_HISTORY_ENTITY for greenDAO: createTable
 * builds the table, the bindValues overloads write id, content and date into statement parameters
 * 1 to 3, and the readEntity methods read them back from cursor columns offset+0 to offset+2. The
 * Properties ordinals follow the same order, so any change to the columns must be applied in all
 * of these places.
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
 * DAO for table "FAVORITE_SEARCH_HISTORY_ENTITY".
*/
public class FavoriteSearchHistoryEntityDao extends AbstractDao<FavoriteSearchHistoryEntity, Long> {

    public static final String TABLENAME = "FAVORITE_SEARCH_HISTORY_ENTITY";

    /**
     * Properties of entity FavoriteSearchHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Date = new Property(2, long.class, "date", false, "DATE");
    }

    public FavoriteSearchHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteSearchHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes creation a no-op when the table already exists; false makes it
        // fail instead.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONTENT may be NULL while DATE is NOT NULL, matching String versus long in the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_SEARCH_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"DATE\" INTEGER NOT NULL );"); // 2: date
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteSearchHistoryEntity entity) {
        // Clearing first ensures a null id or content is written as NULL rather than a leftover
        // binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving the id unbound on insert lets SQLite assign the autoincrement key, which
        // updateKeyAfterInsert then stores on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteSearchHistoryEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavoriteSearchHistoryEntity readEntity(Cursor cursor, int offset) {
        // content is read through isNull so a NULL column gives null instead of a string; date
        // needs no check as the column is NOT NULL.
        FavoriteSearchHistoryEntity entity = new FavoriteSearchHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavoriteSearchHistoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FavoriteSearchHistoryEntity entity, long rowId) {
        // Writes the new row id into the entity so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavoriteSearchHistoryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteSearchHistoryEntity entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
