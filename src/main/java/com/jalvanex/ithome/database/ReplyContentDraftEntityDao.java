/*
 * Moves ReplyContentDraftEntity objects to and from the REPLY_CONTENT_DRAFT_ENTITY table for
 * greenDAO's AbstractDao. The column order id, replyId, content is shared by the Properties
 * ordinals, the createTable column list, the 1-based bind indexes and the cursor offsets. All
 * three columns can be NULL. A null id is left to SQLite, and the assigned row id is copied back
 * after insert.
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
 * DAO for table "REPLY_CONTENT_DRAFT_ENTITY".
*/
public class ReplyContentDraftEntityDao extends AbstractDao<ReplyContentDraftEntity, Long> {

    public static final String TABLENAME = "REPLY_CONTENT_DRAFT_ENTITY";

    /**
     * Properties of entity ReplyContentDraftEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is both the cursor position relative to the offset and one less than the
         * bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ReplyId = new Property(1, String.class, "replyId", false, "REPLY_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    }

    public ReplyContentDraftEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ReplyContentDraftEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, an existing table is kept and no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table has no uniqueness constraint on REPLY_ID, so the schema itself allows several
        // rows per reply target.
        db.execSQL("CREATE TABLE " + constraint + "\"REPLY_CONTENT_DRAFT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REPLY_ID\" TEXT," + // 1: replyId
                "\"CONTENT\" TEXT);"); // 2: content
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReplyContentDraftEntity entity) {
        // Clearing first ensures that a null field left unbound becomes NULL rather than a value
        // left over from an earlier entity.
        stmt.clearBindings();
 
        // An unbound id is inserted as NULL, so AUTOINCREMENT assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null replyId or content is stored as NULL, and readEntity turns it back into null.
        String replyId = entity.getReplyId();
        if (replyId != null) {
            stmt.bindString(2, replyId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReplyContentDraftEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String replyId = entity.getReplyId();
        if (replyId != null) {
            stmt.bindString(2, replyId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReplyContentDraftEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset, offset+1 and offset+2. With offset 4, the content comes from
        // column 6.
        ReplyContentDraftEntity entity = new ReplyContentDraftEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // replyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReplyContentDraftEntity entity, int offset) {
        // Refills an existing instance in place, in the same column order used by the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReplyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReplyContentDraftEntity entity, long rowId) {
        // After insert, the entity carries its row id, so hasKey is true and updates go to that
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReplyContentDraftEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReplyContentDraftEntity entity) {
        // Keyed once the id is non-null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
