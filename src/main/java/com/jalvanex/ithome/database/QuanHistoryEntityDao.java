/*
 * Maps QuanHistoryEntity objects to the QUAN_HISTORY_ENTITY table through greenDAO's AbstractDao.
 * bindValues writes the id to parameter 1 and the post id to parameter 2. readEntity reads them
 * from cursor columns offset and offset+1. updateKeyAfterInsert copies the generated row id onto
 * the entity. The schema has no uniqueness rule on the post id, so repeated inserts for one post
 * add separate rows.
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
 * DAO for table "QUAN_HISTORY_ENTITY".
*/
public class QuanHistoryEntityDao extends AbstractDao<QuanHistoryEntity, Long> {

    public static final String TABLENAME = "QUAN_HISTORY_ENTITY";

    /**
     * Properties of entity QuanHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1: read at offset + 1 and bound at parameter 2.
         */
        public final static Property PostId = new Property(1, int.class, "postId", false, "POST_ID");
    }

    public QuanHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public QuanHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeat call into a no-op instead of an error from SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUAN_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"POST_ID\" INTEGER NOT NULL );"); // 1: postId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuanHistoryEntity entity) {
        // Resets the parameters, so a null id does not carry over from a previous entity when the
        // statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int post id is widened to long and always bound, as its column is NOT NULL.
        stmt.bindLong(2, entity.getPostId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QuanHistoryEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPostId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset shifts the read when this entity's columns sit after others in a row; with
        // offset 0 the id is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QuanHistoryEntity readEntity(Cursor cursor, int offset) {
        QuanHistoryEntity entity = new QuanHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1) // postId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QuanHistoryEntity entity, int offset) {
        // Updates an existing instance in place, reading the same columns as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostId(cursor.getInt(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(QuanHistoryEntity entity, long rowId) {
        // rowId is the value SQLite assigned; after this, hasKey reports true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(QuanHistoryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuanHistoryEntity entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
