/*
 * Maps AccountDataEntity to the ACCOUNT_DATA_ENTITY table for greenDAO. Writes go through
 * bindValues, which copies the entity fields into a prepared statement; reads go through
 * readEntity and readKey, which take columns from a cursor starting at a given offset. After an
 * insert the generated row id is stored back into the entity, and hasKey then tells the library
 * whether an entity already has a row. Column positions are fixed in three places that must agree:
 * the Properties ordinals, the createTable column list and the cursor offsets.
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
 * DAO for table "ACCOUNT_DATA_ENTITY".
*/
public class AccountDataEntityDao extends AbstractDao<AccountDataEntity, Long> {

    public static final String TABLENAME = "ACCOUNT_DATA_ENTITY";

    /**
     * Properties of entity AccountDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 equal the column order in createTable and the offsets used when reading;
         * only Id is marked as primary key, kept in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property GroupId = new Property(5, String.class, "groupId", false, "GROUP_ID");
    }

    public AccountDataEntityDao(DaoConfig config) {
        super(config);
    }
    
    public AccountDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call can run on a database that already has the table, as
        // CustomOpenHelper does on upgrade; with false an existing table makes the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_DATA_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"USERNAME\" TEXT," + // 2: username
                "\"PASSWORD\" TEXT," + // 3: password
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"GROUP_ID\" TEXT);"); // 5: groupId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountDataEntity entity) {
        // Statements are reused between entities, so clearing first makes every skipped null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the _id slot NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userId is a primitive int and its column is NOT NULL, so it is always bound; an account
        // whose userId was never set stores 0.
        stmt.bindLong(2, entity.getUserId());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(6, groupId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountDataEntity entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement type;
        // both overloads must change together when a column is added.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(6, groupId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, 0 for a plain query; a
        // NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AccountDataEntity readEntity(Cursor cursor, int offset) {
        AccountDataEntity entity = new AccountDataEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // groupId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AccountDataEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AccountDataEntity entity, long rowId) {
        // Runs after an insert: copies the new row id into the entity so later updates and deletes
        // find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AccountDataEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountDataEntity entity) {
        // An entity without an id counts as not yet stored; unlike getKey, this needs a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True because the entity has setters, which lets the library write the generated key back
        // after insert and refill an existing object in place.
        return true;
    }
    
}
