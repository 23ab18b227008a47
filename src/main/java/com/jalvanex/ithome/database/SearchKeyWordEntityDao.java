/*
 * greenDAO data-access object that maps SearchKeyWordEntity to the SEARCH_KEY_WORD_ENTITY table.
 * createTable and dropTable manage the schema. bindValues writes an entity's five fields into
 * statement parameters 1 to 5, and readKey and the readEntity methods read the same five columns
 * starting at a cursor offset. updateKeyAfterInsert copies the generated row id back into the
 * entity. The column order in Properties, createTable, bindValues and readEntity must agree, since
 * each addresses columns by position.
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
 * DAO for table "SEARCH_KEY_WORD_ENTITY".
*/
public class SearchKeyWordEntityDao extends AbstractDao<SearchKeyWordEntity, Long> {

    public static final String TABLENAME = "SEARCH_KEY_WORD_ENTITY";

    /**
     * Properties of entity SearchKeyWordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * The first constructor argument is the column position; Id is the primary key and maps to
         * the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyWord = new Property(1, String.class, "keyWord", false, "KEY_WORD");
        /**
         * from and date are primitives, which is why their columns are NOT NULL and they are
         * always bound and read without null checks.
         */
        public final static Property From = new Property(2, int.class, "from", false, "FROM");
        public final static Property ExtraInfo = new Property(3, String.class, "extraInfo", false, "EXTRA_INFO");
        public final static Property Date = new Property(4, long.class, "date", false, "DATE");
    }


    public SearchKeyWordEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SearchKeyWordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are quoted, which also lets the reserved SQL word FROM serve as a column
        // name.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_KEY_WORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY_WORD\" TEXT," + // 1: keyWord
                "\"FROM\" INTEGER NOT NULL ," + // 2: from
                "\"EXTRA_INFO\" TEXT," + // 3: extraInfo
                "\"DATE\" INTEGER NOT NULL );"); // 4: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_KEY_WORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchKeyWordEntity entity) {
        // Clearing first makes a skipped null field bind as NULL instead of keeping a value left
        // from the previous entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a new rowid to the INTEGER PRIMARY
        // KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }
        stmt.bindLong(3, entity.getFrom());
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(4, extraInfo);
        }
        stmt.bindLong(5, entity.getDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchKeyWordEntity entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }
        stmt.bindLong(3, entity.getFrom());
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(4, extraInfo);
        }
        stmt.bindLong(5, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; a NULL id column gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchKeyWordEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getLong and getString alone
        // cannot return null for a NULL column.
        SearchKeyWordEntity entity = new SearchKeyWordEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyWord
            cursor.getInt(offset + 2), // from
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // extraInfo
            cursor.getLong(offset + 4) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchKeyWordEntity entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFrom(cursor.getInt(offset + 2));
        entity.setExtraInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchKeyWordEntity entity, long rowId) {
        // The rowid returned by the insert becomes the id; for example, an insert returning 7
        // leaves getId() at 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchKeyWordEntity entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SearchKeyWordEntity entity) {
        // True only once the entity has an id, either set by hand or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update existing rows of this table.
        return true;
    }
    
}
