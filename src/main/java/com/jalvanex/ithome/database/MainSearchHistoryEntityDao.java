/*
 * Maps search-history rows between the MAIN_SEARCH_HISTORY_ENTITY SQLite table and
 * MainSearchHistoryEntity objects through greenDAO's AbstractDao. bindValues writes an entity into
 * the 1-based parameters of a prepared statement in column order. readEntity pulls the same
 * columns from a cursor, starting at a caller-given offset. After an insert, updateKeyAfterInsert
 * stores the generated row id on the entity, and hasKey and getKey then report it. The column
 * order in createTable, the Property ordinals, the bind indexes and the cursor offsets must all
 * stay aligned.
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
 * DAO for table "MAIN_SEARCH_HISTORY_ENTITY".
*/
public class MainSearchHistoryEntityDao extends AbstractDao<MainSearchHistoryEntity, Long> {

    public static final String TABLENAME = "MAIN_SEARCH_HISTORY_ENTITY";

    /**
     * Properties of entity MainSearchHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's 0-based position, which readEntity uses as its
         * offset. true marks the primary key, held in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * A primitive long, so its column is NOT NULL and it is always bound, unlike id and
         * content.
         */
        public final static Property Date = new Property(2, long.class, "date", false, "DATE");
    }

    public MainSearchHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MainSearchHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With "IF NOT EXISTS " a repeat call on an existing table does nothing; with the empty
        // prefix SQLite raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MAIN_SEARCH_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"DATE\" INTEGER NOT NULL );"); // 2: date
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MainSearchHistoryEntity entity) {
        // Resets every parameter to NULL first, so a field skipped below because it is null does
        // not keep the value bound for a previous entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT primary key assigns a new row id
        // on insert.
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
    protected final void bindValues(SQLiteStatement stmt, MainSearchHistoryEntity entity) {
        // Binds exactly as the DatabaseStatement overload does; a change to one needs the same
        // change to the other.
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
        // The offset lets this entity's columns start anywhere in a wider row; with offset 0 the
        // id is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MainSearchHistoryEntity readEntity(Cursor cursor, int offset) {
        MainSearchHistoryEntity entity = new MainSearchHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MainSearchHistoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MainSearchHistoryEntity entity, long rowId) {
        // rowId is the id SQLite generated; storing it makes hasKey return true for this instance
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MainSearchHistoryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MainSearchHistoryEntity entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
