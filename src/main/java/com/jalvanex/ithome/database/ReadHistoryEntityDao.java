/*
 * Moves ReadHistoryEntity objects to and from the READ_HISTORY_ENTITY table for greenDAO's
 * AbstractDao, which drives inserts, loads and updates through these overrides. One column order
 * ties the code together: the Properties ordinals, the createTable column list, the 1-based bind
 * indexes and the cursor offsets must all line up. Booleans are stored as the integers 1 and 0,
 * and nullable text columns map to String fields. The transient userHash has no column, so it
 * never reaches the table.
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
 * DAO for table "READ_HISTORY_ENTITY".
*/
public class ReadHistoryEntityDao extends AbstractDao<ReadHistoryEntity, Long> {

    /**
     * The table name used in createTable and by callers that build queries against this table.
     */
    public static final String TABLENAME = "READ_HISTORY_ENTITY";

    /**
     * Properties of entity ReadHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the row: readEntity reads offset plus the
         * ordinal, and bindValues binds at the ordinal plus one. The true flag marks _id as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewsID = new Property(1, int.class, "newsID", false, "NEWS_ID");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property ReadTime = new Property(4, String.class, "readTime", false, "READ_TIME");
        public final static Property PostTime = new Property(5, String.class, "postTime", false, "POST_TIME");
        public final static Property Year = new Property(6, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(7, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(8, int.class, "day", false, "DAY");
        public final static Property IsUpload = new Property(9, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property IsTopic = new Property(10, boolean.class, "isTopic", false, "IS_TOPIC");
        public final static Property IsLive = new Property(11, boolean.class, "isLive", false, "IS_LIVE");
    }

    public ReadHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ReadHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL is used only for the columns behind primitive fields. The TEXT columns accept
        // NULL, matching String fields that can be null.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NEWS_ID\" INTEGER NOT NULL ," + // 1: newsID
                "\"IMAGE\" TEXT," + // 2: image
                "\"TITLE\" TEXT," + // 3: title
                "\"READ_TIME\" TEXT," + // 4: readTime
                "\"POST_TIME\" TEXT," + // 5: postTime
                "\"YEAR\" INTEGER NOT NULL ," + // 6: year
                "\"MONTH\" INTEGER NOT NULL ," + // 7: month
                "\"DAY\" INTEGER NOT NULL ," + // 8: day
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 9: isUpload
                "\"IS_TOPIC\" INTEGER NOT NULL ," + // 10: isTopic
                "\"IS_LIVE\" INTEGER NOT NULL );"); // 11: isLive
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadHistoryEntity entity) {
        // Clearing first is what makes a skipped null field land as NULL, instead of keeping a
        // value bound for the previous entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so it is inserted as NULL and SQLite's AUTOINCREMENT picks
        // the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based: newsID has ordinal 1 and binds at index 2.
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
 
        String postTime = entity.getPostTime();
        if (postTime != null) {
            stmt.bindString(6, postTime);
        }
        stmt.bindLong(7, entity.getYear());
        stmt.bindLong(8, entity.getMonth());
        stmt.bindLong(9, entity.getDay());
        // Each boolean is encoded as 1 or 0 in its INTEGER column, and readEntity decodes it
        // again.
        stmt.bindLong(10, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsTopic() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsLive() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadHistoryEntity entity) {
        // Same binding for the platform SQLiteStatement; any column change must be made in both
        // overloads.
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
 
        String postTime = entity.getPostTime();
        if (postTime != null) {
            stmt.bindString(6, postTime);
        }
        stmt.bindLong(7, entity.getYear());
        stmt.bindLong(8, entity.getMonth());
        stmt.bindLong(9, entity.getDay());
        stmt.bindLong(10, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsTopic() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsLive() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is read as null when it holds NULL, matching a not-yet-inserted entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReadHistoryEntity readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider row. With offset 0
        // the title is column 3, and with offset 5 it is column 8.
        ReadHistoryEntity entity = new ReadHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // newsID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // readTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // postTime
            cursor.getInt(offset + 6), // year
            cursor.getInt(offset + 7), // month
            cursor.getInt(offset + 8), // day
            cursor.getShort(offset + 9) != 0, // isUpload
            cursor.getShort(offset + 10) != 0, // isTopic
            cursor.getShort(offset + 11) != 0 // isLive
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReadHistoryEntity entity, int offset) {
        // Refills an existing instance column by column; userHash is not touched, so it keeps
        // whatever the instance already held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsID(cursor.getInt(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReadTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPostTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setYear(cursor.getInt(offset + 6));
        entity.setMonth(cursor.getInt(offset + 7));
        entity.setDay(cursor.getInt(offset + 8));
        entity.setIsUpload(cursor.getShort(offset + 9) != 0);
        entity.setIsTopic(cursor.getShort(offset + 10) != 0);
        entity.setIsLive(cursor.getShort(offset + 11) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReadHistoryEntity entity, long rowId) {
        // Writing rowId back means the entity has its key after insert, so hasKey becomes true and
        // later updates target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReadHistoryEntity entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadHistoryEntity entity) {
        // An entity counts as stored once its id is non-null, whether set by insert or by the
        // caller.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true, so the base class treats these entities as updateable in place.
        return true;
    }
    
}
