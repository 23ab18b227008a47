/*
 * Maps ContributeDraftEntity to the CONTRIBUTE_DRAFT_ENTITY table: bindValues copies fields into
 * insert and update statements, readEntity and readKey rebuild them from cursor columns starting
 * at an offset, and the generated row id is written back after insert. The Properties ordinals,
 * the createTable columns and the cursor offsets must stay in the same order.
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
 * DAO for table "CONTRIBUTE_DRAFT_ENTITY".
*/
public class ContributeDraftEntityDao extends AbstractDao<ContributeDraftEntity, Long> {

    public static final String TABLENAME = "CONTRIBUTE_DRAFT_ENTITY";

    /**
     * Properties of entity ContributeDraftEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 0 to 4 match the createTable column order and the cursor offsets in readEntity;
         * LastModified holds the time that compareTo sorts by.
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property LastModified = new Property(4, long.class, "lastModified", false, "LAST_MODIFIED");
    }

    public ContributeDraftEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ContributeDraftEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE and LAST_MODIFIED are NOT NULL because they come from primitives; title and content
        // may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTRIBUTE_DRAFT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"LAST_MODIFIED\" INTEGER NOT NULL );"); // 4: lastModified
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContributeDraftEntity entity) {
        // Statements are reused between entities, so clearing first makes a null title or content
        // bind as NULL instead of keeping the previous draft's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the _id slot NULL, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        // lastModified is always bound, 0 when it was never set.
        stmt.bindLong(5, entity.getLastModified());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContributeDraftEntity entity) {
        // Same binding for the plain Android statement type; a column change must be made in both
        // overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getLastModified());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key; offset is where this entity's columns start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ContributeDraftEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the ContributeDraftEntity constructor order, which equals the column
        // order.
        ContributeDraftEntity entity = new ContributeDraftEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.getLong(offset + 4) // lastModified
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContributeDraftEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastModified(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ContributeDraftEntity entity, long rowId) {
        // Runs after an insert: copies the new row id into the draft so later updates and deletes
        // find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContributeDraftEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContributeDraftEntity entity) {
        // A non-null id means the draft already has a row; the entity itself must not be null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets the library set the key after insert and refresh an existing object from a
        // cursor.
        return true;
    }
    
}
