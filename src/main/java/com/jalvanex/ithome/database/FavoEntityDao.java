/*
 * Maps FavoEntity to the FAVO_ENTITY table for greenDAO. createTable declares eight columns, the
 * two bindValues overloads copy an entity's fields into statement parameters 1 to 8, and the
 * readEntity methods copy cursor columns offset+0 to offset+7 back; Properties carries the same
 * order as ordinals 0 to 7. Adding or moving a field means updating all four places together,
 * since a mismatch silently puts values in the wrong columns.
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
 * DAO for table "FAVO_ENTITY".
*/
public class FavoEntityDao extends AbstractDao<FavoEntity, Long> {

    public static final String TABLENAME = "FAVO_ENTITY";

    /**
     * Properties of entity FavoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records ordinal, Java type, field name, whether it is the primary key, and
         * column name; queries built from these refer to the column names, e.g. Type maps to TYPE.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewsId = new Property(1, int.class, "newsId", false, "NEWS_ID");
        public final static Property NewsTitle = new Property(2, String.class, "newsTitle", false, "NEWS_TITLE");
        public final static Property AddTime = new Property(3, long.class, "addTime", false, "ADD_TIME");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property PostTime = new Property(5, String.class, "postTime", false, "POST_TIME");
        public final static Property Author = new Property(6, String.class, "author", false, "AUTHOR");
        public final static Property ImgUrl = new Property(7, String.class, "imgUrl", false, "IMG_URL");
    }

    public FavoEntityDao(DaoConfig config) {
        super(config);
    }
    
    public FavoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS so an existing table is left alone instead of
        // causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the primitive fields are NOT NULL; the four text columns accept NULL, which the
        // bind and read code below mirror.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NEWS_ID\" INTEGER NOT NULL ," + // 1: newsId
                "\"NEWS_TITLE\" TEXT," + // 2: newsTitle
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 3: addTime
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"POST_TIME\" TEXT," + // 5: postTime
                "\"AUTHOR\" TEXT," + // 6: author
                "\"IMG_URL\" TEXT);"); // 7: imgUrl
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoEntity entity) {
        // Resets every parameter so that fields skipped below because they are null are written as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter numbers are the column index plus one: newsId is column 1 and binds at 2.
        stmt.bindLong(2, entity.getNewsId());
 
        String newsTitle = entity.getNewsTitle();
        if (newsTitle != null) {
            stmt.bindString(3, newsTitle);
        }
        stmt.bindLong(4, entity.getAddTime());
        // type is an int but goes through bindLong, which widens it without loss.
        stmt.bindLong(5, entity.getType());
 
        String postTime = entity.getPostTime();
        if (postTime != null) {
            stmt.bindString(6, postTime);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(8, imgUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoEntity entity) {
        // Same as the DatabaseStatement overload, for the Android SQLiteStatement path; the two
        // must bind the same fields at the same positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNewsId());
 
        String newsTitle = entity.getNewsTitle();
        if (newsTitle != null) {
            stmt.bindString(3, newsTitle);
        }
        stmt.bindLong(4, entity.getAddTime());
        stmt.bindLong(5, entity.getType());
 
        String postTime = entity.getPostTime();
        if (postTime != null) {
            stmt.bindString(6, postTime);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(8, imgUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavoEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity; text columns are checked with isNull so SQL NULL becomes Java null,
        // while the NOT NULL integer columns are read directly.
        FavoEntity entity = new FavoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // newsId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // newsTitle
            cursor.getLong(offset + 3), // addTime
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // postTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // author
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // imgUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavoEntity entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsId(cursor.getInt(offset + 1));
        entity.setNewsTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddTime(cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setPostTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImgUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FavoEntity entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so an entity inserted with a
        // null id has its key afterwards, e.g. the first insert into an empty table gets 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavoEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoEntity entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on these entities.
        return true;
    }
    
}
