/*
 * Maps LapinHistoryEntity to LAPIN_HISTORY_ENTITY for greenDAO with two columns, _id and
 * PRODUCT_ID. createTable builds the table, bindValues writes the entity into statement parameters
 * 1 and 2, readEntity and readKey read cursor columns offset+0 and offset+1, and
 * updateKeyAfterInsert stores the new row id. The Properties ordinals use the same order, which
 * every one of these methods relies on.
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
 * DAO for table "LAPIN_HISTORY_ENTITY".
*/
public class LapinHistoryEntityDao extends AbstractDao<LapinHistoryEntity, Long> {

    public static final String TABLENAME = "LAPIN_HISTORY_ENTITY";

    /**
     * Properties of entity LapinHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductId = new Property(1, int.class, "productId", false, "PRODUCT_ID");
    }

    public LapinHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public LapinHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating over an
        // existing table raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAPIN_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRODUCT_ID\" INTEGER NOT NULL );"); // 1: productId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LapinHistoryEntity entity) {
        // Clearing all bindings first makes an unbound id insert as NULL, which SQLite turns into
        // the next autoincrement key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProductId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LapinHistoryEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProductId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL _id comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LapinHistoryEntity readEntity(Cursor cursor, int offset) {
        LapinHistoryEntity entity = new LapinHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1) // productId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LapinHistoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // PRODUCT_ID is NOT NULL, so it is read with getInt and no null check.
        entity.setProductId(cursor.getInt(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LapinHistoryEntity entity, long rowId) {
        // After insert the entity receives its row id, so hasKey then returns true for it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LapinHistoryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LapinHistoryEntity entity) {
        // Throws NullPointerException for a null entity, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
