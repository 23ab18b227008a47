/*
 * Maps rows of a key-value table to DatabaseKeyValueEntity objects through greenDAO. Each row has
 * a row id, a unique non-null text key and one column per value type. The static create and drop
 * methods manage the table, and the two bindValues overloads write an entity's fields into a
 * statement. The readEntity and readKey methods turn cursor columns back into objects. Column
 * order is shared by Properties, the CREATE TABLE text, the bind slots (ordinal plus one) and the
 * cursor columns (offset plus ordinal), so all four must change together.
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
* DAO for table "DATABASE_KEY_VALUE_ENTITY".
*/
public class DatabaseKeyValueEntityDao extends AbstractDao<DatabaseKeyValueEntity, Long> {

    public static final String TABLENAME = "DATABASE_KEY_VALUE_ENTITY";

    /**
     * Properties of entity DatabaseKeyValueEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position. For example, id is 0 and doubleValue is
         * 7; they are read at offset+0 and offset+7 and bound to slots 1 and 8. The true flag
         * marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property StringValue = new Property(2, String.class, "stringValue", false, "STRING_VALUE");
        public final static Property IntValue = new Property(3, int.class, "intValue", false, "INT_VALUE");
        public final static Property BooleanValue = new Property(4, boolean.class, "booleanValue", false, "BOOLEAN_VALUE");
        public final static Property FloatValue = new Property(5, float.class, "floatValue", false, "FLOAT_VALUE");
        public final static Property LongValue = new Property(6, long.class, "longValue", false, "LONG_VALUE");
        public final static Property DoubleValue = new Property(7, double.class, "doubleValue", false, "DOUBLE_VALUE");
    }


    public DatabaseKeyValueEntityDao(DaoConfig config) {
        super(config);
    }
    
    public DatabaseKeyValueEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, creating an existing table raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DATABASE_KEY_VALUE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEY\" TEXT NOT NULL UNIQUE ," + // 1: key
                "\"STRING_VALUE\" TEXT," + // 2: stringValue
                "\"INT_VALUE\" INTEGER NOT NULL ," + // 3: intValue
                "\"BOOLEAN_VALUE\" INTEGER NOT NULL ," + // 4: booleanValue
                "\"FLOAT_VALUE\" REAL NOT NULL ," + // 5: floatValue
                "\"LONG_VALUE\" INTEGER NOT NULL ," + // 6: longValue
                "\"DOUBLE_VALUE\" REAL NOT NULL );"); // 7: doubleValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATABASE_KEY_VALUE_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DatabaseKeyValueEntity entity) {
        // A statement can be reused between entities, and the null checks below skip binding id
        // and stringValue. Clearing first makes those slots NULL instead of keeping the previous
        // entity's values. A null id leaves _id NULL, and SQLite then assigns a new rowid on
        // insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The key is bound without a null check, so an entity needs a non-null key. Because the
        // column is UNIQUE, a plain insert of an existing key fails with a constraint error.
        stmt.bindString(2, entity.getKey());
 
        String stringValue = entity.getStringValue();
        if (stringValue != null) {
            stmt.bindString(3, stringValue);
        }
        stmt.bindLong(4, entity.getIntValue());
        // Booleans are stored as 1 or 0 and read back by comparing the stored number with zero.
        stmt.bindLong(5, entity.getBooleanValue() ? 1L: 0L);
        // The float is widened to double for the REAL column: 0.1f binds as 0.10000000149011612,
        // and getFloat on read narrows it back to 0.1f.
        stmt.bindDouble(6, entity.getFloatValue());
        stmt.bindLong(7, entity.getLongValue());
        stmt.bindDouble(8, entity.getDoubleValue());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DatabaseKeyValueEntity entity) {
        // Same bindings for Android's own statement type; any column change has to be made in both
        // overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getKey());
 
        String stringValue = entity.getStringValue();
        if (stringValue != null) {
            stmt.bindString(3, stringValue);
        }
        stmt.bindLong(4, entity.getIntValue());
        stmt.bindLong(5, entity.getBooleanValue() ? 1L: 0L);
        stmt.bindDouble(6, entity.getFloatValue());
        stmt.bindLong(7, entity.getLongValue());
        stmt.bindDouble(8, entity.getDoubleValue());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a query can place other
        // columns before them; with offset 0 the id is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public DatabaseKeyValueEntity readEntity(Cursor cursor, int offset) {
        DatabaseKeyValueEntity entity = new DatabaseKeyValueEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stringValue
            cursor.getInt(offset + 3), // intValue
            cursor.getShort(offset + 4) != 0, // booleanValue
            cursor.getFloat(offset + 5), // floatValue
            cursor.getLong(offset + 6), // longValue
            cursor.getDouble(offset + 7) // doubleValue
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DatabaseKeyValueEntity entity, int offset) {
        // Overwrites every field of an existing instance in place instead of building a new one,
        // using the same column positions as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.getString(offset + 1));
        entity.setStringValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIntValue(cursor.getInt(offset + 3));
        entity.setBooleanValue(cursor.getShort(offset + 4) != 0);
        entity.setFloatValue(cursor.getFloat(offset + 5));
        entity.setLongValue(cursor.getLong(offset + 6));
        entity.setDoubleValue(cursor.getDouble(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DatabaseKeyValueEntity entity, long rowId) {
        // Copies the rowid that SQLite assigned into the entity, so an entity inserted with a null
        // id carries its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DatabaseKeyValueEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DatabaseKeyValueEntity entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
