/*
 * Maps ReadHistory4SearchEntity objects to the READ_HISTORY4_SEARCH_ENTITY table through
 * greenDAO's AbstractDao. bindValues writes the seven fields to parameters 1 to 7 in column order.
 * readEntity reads them from cursor columns offset to offset+6. updateKeyAfterInsert copies the
 * generated row id onto the entity. The strings may be NULL; the news id and both flags are NOT
 * NULL, with the flags stored as the integers 1 or 0.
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
 * DAO for table "READ_HISTORY4_SEARCH_ENTITY".
*/
public class ReadHistory4SearchEntityDao extends AbstractDao<ReadHistory4SearchEntity, Long> {

    public static final String TABLENAME = "READ_HISTORY4_SEARCH_ENTITY";

    /**
     * Properties of entity ReadHistory4SearchEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive int, so it is never null and is always bound at parameter 2.
         */
        public final static Property NewsID = new Property(1, int.class, "newsID", false, "NEWS_ID");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property ReadTime = new Property(4, String.class, "readTime", false, "READ_TIME");
        /**
         * Declared as boolean but held in an INTEGER column; bindValues and readEntity do the
         * conversion.
         */
        public final static Property IsTopic = new Property(5, boolean.class, "isTopic", false, "IS_TOPIC");
        public final static Property IsLive = new Property(6, boolean.class, "isLive", false, "IS_LIVE");
    }

    public ReadHistory4SearchEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ReadHistory4SearchEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The boolean columns use INTEGER NOT NULL because SQLite has no boolean type. IF NOT
        // EXISTS keeps a repeat call from failing.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_HISTORY4_SEARCH_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NEWS_ID\" INTEGER NOT NULL ," + // 1: newsID
                "\"IMAGE\" TEXT," + // 2: image
                "\"TITLE\" TEXT," + // 3: title
                "\"READ_TIME\" TEXT," + // 4: readTime
                "\"IS_TOPIC\" INTEGER NOT NULL ," + // 5: isTopic
                "\"IS_LIVE\" INTEGER NOT NULL );"); // 6: isLive
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadHistory4SearchEntity entity) {
        // Resets all seven parameters to NULL, so a null image, title or readTime skipped below
        // doesn't keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key assigns a new id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNewsID());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindString(5, readTime);
        }
        // true binds as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(6, entity.getIsTopic() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsLive() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadHistory4SearchEntity entity) {
        // Binds the same as the DatabaseStatement overload; change both together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNewsID());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindString(5, readTime);
        }
        stmt.bindLong(6, entity.getIsTopic() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsLive() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null only when the id column is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReadHistory4SearchEntity readEntity(Cursor cursor, int offset) {
        // With offset 0, newsID comes from column 1, the three strings from columns 2 to 4 (null
        // when NULL), and the flags from columns 5 and 6.
        ReadHistory4SearchEntity entity = new ReadHistory4SearchEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // newsID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // readTime
            cursor.getShort(offset + 5) != 0, // isTopic
            cursor.getShort(offset + 6) != 0 // isLive
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReadHistory4SearchEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsID(cursor.getInt(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReadTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A stored 1 gives getShort 1, and 1 != 0 yields true; a stored 0 yields false.
        entity.setIsTopic(cursor.getShort(offset + 5) != 0);
        entity.setIsLive(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReadHistory4SearchEntity entity, long rowId) {
        // Stores the generated id, so hasKey returns true and later operations by key address this
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReadHistory4SearchEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadHistory4SearchEntity entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
