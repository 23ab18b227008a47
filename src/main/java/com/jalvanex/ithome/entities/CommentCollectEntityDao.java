/*
 * Maps CommentCollectEntity objects to the COMMENT_COLLECT_ENTITY table for greenDAO. createTable
 * and dropTable manage the schema, bindValues writes an entity into insert or update statements,
 * readEntity and readKey build entities from query cursors, and updateKeyAfterInsert copies the
 * new row id back. The column order id, cid, addTime must agree across the Properties ordinals,
 * the CREATE TABLE text, the 1-based bind indexes and the 0-based cursor offsets.
 */
package com.jalvanex.ithome.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalvanex.ithome.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMENT_COLLECT_ENTITY".
*/
public class CommentCollectEntityDao extends AbstractDao<CommentCollectEntity, Long> {

    public static final String TABLENAME = "COMMENT_COLLECT_ENTITY";

    /**
     * Properties of entity CommentCollectEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CID is declared UNIQUE in createTable, so a second row with the same cid breaks that
         * constraint.
         */
        public final static Property Cid = new Property(1, int.class, "cid", false, "CID");
        public final static Property AddTime = new Property(2, long.class, "addTime", false, "ADD_TIME");
    }


    public CommentCollectEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CommentCollectEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_COLLECT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CID\" INTEGER NOT NULL UNIQUE ," + // 1: cid
                "\"ADD_TIME\" INTEGER NOT NULL );"); // 2: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_COLLECT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommentCollectEntity entity) {
        // Statements are reused, so old bindings are cleared first. When id is null, parameter 1
        // stays NULL and SQLite picks the INTEGER PRIMARY KEY value itself.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCid());
        stmt.bindLong(3, entity.getAddTime());
    }

    /**
     * Binds the same values as above, for the platform SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CommentCollectEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCid());
        stmt.bindLong(3, entity.getAddTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in column offset + 0; offset lets this entity's columns start later in a
        // cursor that holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommentCollectEntity readEntity(Cursor cursor, int offset) {
        CommentCollectEntity entity = new CommentCollectEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // cid
            cursor.getLong(offset + 2) // addTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CommentCollectEntity entity, int offset) {
        // Overwrites an existing entity's fields in place from the same three cursor columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getInt(offset + 1));
        entity.setAddTime(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CommentCollectEntity entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it equals the SQLite rowid, so the insert's row
        // id becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommentCollectEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommentCollectEntity entity) {
        // False while the id is null, as it is before an insert that gave no id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on existing rows of this table.
        return true;
    }

}
