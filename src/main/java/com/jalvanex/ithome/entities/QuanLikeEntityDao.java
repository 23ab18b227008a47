/*
 * Maps QuanLikeEntity objects to rows of the QUAN_LIKE_ENTITY SQLite table for greenDAO.
 * createTable and dropTable manage the schema. The bindValues overloads write an entity's four
 * fields into statement parameters 1 to 4, and the readEntity methods rebuild entities from cursor
 * columns offset+0 to offset+3. The Properties indices, the CREATE TABLE column list, the binders
 * and the readers all share one column order, so a change to one must be made in all of them.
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
 * DAO for table "QUAN_LIKE_ENTITY".
*/
public class QuanLikeEntityDao extends AbstractDao<QuanLikeEntity, Long> {

    public static final String TABLENAME = "QUAN_LIKE_ENTITY";

    /**
     * Properties of entity QuanLikeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column index; it equals the cursor offset used by
         * readEntity and is one less than the parameter number used by bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PostId = new Property(1, int.class, "postId", false, "POST_ID");
        public final static Property Liked = new Property(2, boolean.class, "liked", false, "LIKED");
        public final static Property UserId = new Property(3, int.class, "userId", false, "USER_ID");
    }


    public QuanLikeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public QuanLikeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // POST_ID is UNIQUE, so a plain insert whose postId already exists violates the
        // constraint. Declaring _id as INTEGER PRIMARY KEY lets SQLite assign the row id when none
        // is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"QUAN_LIKE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"POST_ID\" INTEGER NOT NULL UNIQUE ," + // 1: postId
                "\"LIKED\" INTEGER NOT NULL ," + // 2: liked
                "\"USER_ID\" INTEGER NOT NULL );"); // 3: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUAN_LIKE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuanLikeEntity entity) {
        // The statement is reused, so bindings are cleared first: with a null id, parameter 1
        // stays NULL instead of keeping the previous entity's id, and SQLite then assigns a new
        // row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPostId());
        // Booleans are stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(3, entity.getLiked() ? 1L: 0L);
        stmt.bindLong(4, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QuanLikeEntity entity) {
        // Same binding order as the DatabaseStatement overload; keep the two identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPostId());
        stmt.bindLong(3, entity.getLiked() ? 1L: 0L);
        stmt.bindLong(4, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QuanLikeEntity readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in a wider cursor; with offset 4, id
        // comes from column 4 and userId from column 7.
        QuanLikeEntity entity = new QuanLikeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // postId
            cursor.getShort(offset + 2) != 0, // liked
            cursor.getInt(offset + 3) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QuanLikeEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostId(cursor.getInt(offset + 1));
        entity.setLiked(cursor.getShort(offset + 2) != 0);
        entity.setUserId(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(QuanLikeEntity entity, long rowId) {
        // Copies the SQLite row id into the entity, so later update or delete calls can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(QuanLikeEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuanLikeEntity entity) {
        // Unlike getKey, this reads entity without a null check, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
