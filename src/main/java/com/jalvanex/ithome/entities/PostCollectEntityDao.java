/*
 * greenDAO data access object that maps PostCollectEntity to the POST_COLLECT_ENTITY table with
 * columns _id, PID and ADD_TIME. AbstractDao drives it: bindValues fills insert and update
 * statements, readKey and readEntity rebuild values from cursor rows, and updateKeyAfterInsert
 * writes the new row id back. The column order 0 to 2 must agree across Properties, the CREATE
 * TABLE text, the 1-based bind indexes and the cursor offsets.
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

public class PostCollectEntityDao extends AbstractDao<PostCollectEntity, Long> {

    public static final String TABLENAME = "POST_COLLECT_ENTITY";

    /**
     * Properties of entity PostCollectEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments: ordinal, Java type, field name, primary-key flag, column name. The ordinal is
         * the column's position after the cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * PID is UNIQUE in the table, so inserting a second row with the same pid violates the
         * constraint.
         */
        public final static Property Pid = new Property(1, int.class, "pid", false, "PID");
        public final static Property AddTime = new Property(2, long.class, "addTime", false, "ADD_TIME");
    }


    public PostCollectEntityDao(DaoConfig config) {
        super(config);
    }
    
    public PostCollectEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it, creating
        // the table again raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"POST_COLLECT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" INTEGER NOT NULL UNIQUE ," + // 1: pid
                "\"ADD_TIME\" INTEGER NOT NULL );"); // 2: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POST_COLLECT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PostCollectEntity entity) {
        // Clearing first keeps a reused statement from holding the previous entity's id. With a
        // null id, slot 1 stays NULL and SQLite assigns the rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based, one more than the Property ordinals: pid goes to slot 2 and
        // addTime to slot 3.
        stmt.bindLong(2, entity.getPid());
        stmt.bindLong(3, entity.getAddTime());
    }

    /**
     * The same binding for the platform SQLiteStatement type. Both overloads must stay in step
     * with each other and with the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PostCollectEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPid());
        stmt.bindLong(3, entity.getAddTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. A NULL in the id column
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public PostCollectEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order id, pid, addTime. pid and addTime are NOT NULL, so
        // they are read without null checks.
        PostCollectEntity entity = new PostCollectEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // pid
            cursor.getLong(offset + 2) // addTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PostCollectEntity entity, int offset) {
        // Fills an existing instance in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf( cursor.getLong(offset + 0)));
        entity.setPid(cursor.getInt(offset + 1));
        entity.setAddTime(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PostCollectEntity entity, long rowId) {
        // Stores the rowid returned by the insert on the entity, so later key-based operations on
        // it find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PostCollectEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PostCollectEntity entity) {
        // An entity whose id is still null reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits updates of existing rows through this DAO.
        return true;
    }
    
}
