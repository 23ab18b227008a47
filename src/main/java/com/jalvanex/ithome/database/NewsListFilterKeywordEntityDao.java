/*
 * Maps NewsListFilterKeywordEntity objects to the NEWS_LIST_FILTER_KEYWORD_ENTITY table through
 * greenDAO's AbstractDao. Writes bind the id and keyword to parameters 1 and 2, and reads take
 * them from cursor columns offset and offset+1. updateKeyAfterInsert stores the generated id on
 * the entity. Both columns may be NULL, and the schema has no uniqueness rule, so the same keyword
 * can be stored in several rows.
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
 * DAO for table "NEWS_LIST_FILTER_KEYWORD_ENTITY".
*/
public class NewsListFilterKeywordEntityDao extends AbstractDao<NewsListFilterKeywordEntity, Long> {

    public static final String TABLENAME = "NEWS_LIST_FILTER_KEYWORD_ENTITY";

    /**
     * Properties of entity NewsListFilterKeywordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Not a key and nullable, so its column is plain TEXT without NOT NULL.
         */
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
    }

    public NewsListFilterKeywordEntityDao(DaoConfig config) {
        super(config);
    }
    
    public NewsListFilterKeywordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The keyword column has no NOT NULL, so a null keyword is stored as SQL NULL rather than
        // rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_LIST_FILTER_KEYWORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEYWORD\" TEXT);"); // 1: keyword
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsListFilterKeywordEntity entity) {
        // Resets both parameters to NULL; without this, a null keyword would keep the previous
        // entity's text when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 NULL lets the AUTOINCREMENT key pick a new id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsListFilterKeywordEntity entity) {
        // Binds the same as the DatabaseStatement overload; keep the two in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NewsListFilterKeywordEntity readEntity(Cursor cursor, int offset) {
        // With offset 0 the id comes from column 0 and the keyword from column 1, each null when
        // its column is NULL.
        NewsListFilterKeywordEntity entity = new NewsListFilterKeywordEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // keyword
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewsListFilterKeywordEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NewsListFilterKeywordEntity entity, long rowId) {
        // Stores the id SQLite generated, so hasKey turns true for this instance.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewsListFilterKeywordEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewsListFilterKeywordEntity entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
