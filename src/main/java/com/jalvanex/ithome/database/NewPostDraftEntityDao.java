/*
 * Maps drafts between the NEW_POST_DRAFT_ENTITY table and NewPostDraftEntity through greenDAO's
 * AbstractDao. bindValues writes the eight fields into 1-based statement parameters in table
 * column order. readEntity reads them back from cursor columns offset through offset+7.
 * updateKeyAfterInsert copies the generated row id onto the entity after an insert. Every string
 * column may be NULL and comes back as a Java null; only lastModified is NOT NULL, since it is a
 * primitive long. Adding a field means changing createTable, Properties, both bindValues overloads
 * and both readEntity methods with matching indexes.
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
 * DAO for table "NEW_POST_DRAFT_ENTITY".
*/
public class NewPostDraftEntityDao extends AbstractDao<NewPostDraftEntity, Long> {

    public static final String TABLENAME = "NEW_POST_DRAFT_ENTITY";

    /**
     * Properties of entity NewPostDraftEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's 0-based position, matching the cursor offsets in
         * readEntity. true marks the primary key stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Cid = new Property(3, String.class, "cid", false, "CID");
        public final static Property Sid = new Property(4, String.class, "sid", false, "SID");
        public final static Property Cn = new Property(5, String.class, "cn", false, "CN");
        public final static Property C = new Property(6, String.class, "c", false, "C");
        /**
         * Ordinal 7 is the last column, so readEntity reads it at offset + 7 and bindValues binds
         * it at parameter 8.
         */
        public final static Property LastModified = new Property(7, long.class, "lastModified", false, "LAST_MODIFIED");
    }

    public NewPostDraftEntityDao(DaoConfig config) {
        super(config);
    }
    
    public NewPostDraftEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With "IF NOT EXISTS " a repeat call on an existing table is a no-op; with the empty
        // prefix SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_POST_DRAFT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"CID\" TEXT," + // 3: cid
                "\"SID\" TEXT," + // 4: sid
                "\"CN\" TEXT," + // 5: cn
                "\"C\" TEXT," + // 6: c
                "\"LAST_MODIFIED\" INTEGER NOT NULL );"); // 7: lastModified
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewPostDraftEntity entity) {
        // Resets every parameter to NULL first. Otherwise a null title or cid skipped below would
        // keep the value bound for the previous draft when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which makes the AUTOINCREMENT key assign the next row
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The parameter index is the column ordinal plus one: title is ordinal 1, so it binds at
        // 2.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(4, cid);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(5, sid);
        }
 
        String cn = entity.getCn();
        if (cn != null) {
            stmt.bindString(6, cn);
        }
 
        String c = entity.getC();
        if (c != null) {
            stmt.bindString(7, c);
        }
        // Always bound, because a primitive long can't be null and the column is NOT NULL.
        stmt.bindLong(8, entity.getLastModified());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewPostDraftEntity entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must bind the
        // same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(4, cid);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(5, sid);
        }
 
        String cn = entity.getCn();
        if (cn != null) {
            stmt.bindString(6, cn);
        }
 
        String c = entity.getC();
        if (c != null) {
            stmt.bindString(7, c);
        }
        stmt.bindLong(8, entity.getLastModified());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NewPostDraftEntity readEntity(Cursor cursor, int offset) {
        // The column order here follows the constructor's parameter order. With offset 0, content
        // comes from column 2 and lastModified from column 7.
        NewPostDraftEntity entity = new NewPostDraftEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cn
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // c
            cursor.getLong(offset + 7) // lastModified
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewPostDraftEntity entity, int offset) {
        // Fills an existing instance instead of allocating a new one, using the same offsets as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCn(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setC(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastModified(cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NewPostDraftEntity entity, long rowId) {
        // Setting the id here is what makes hasKey return true, so later operations by key address
        // this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewPostDraftEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewPostDraftEntity entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
