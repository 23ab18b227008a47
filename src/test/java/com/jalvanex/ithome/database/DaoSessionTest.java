/*
 * Runs over every DAO the application's DaoSession lists. For each one it fills a new entity with
 * distinct sample values, inserts it, reads the table back, compares field by field, then empties
 * the table. entityClass finds the entity type from the DAO's generic superclass, fields maps each
 * DAO property to the declared field of that name, and sample chooses a value by field type. The
 * size check expects each table to hold only this row, so it relies on the table starting empty.
 */
package com.jalvanex.ithome.database;

import com.jalvanex.ithome.base.MyApplication;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Every DAO of the app's own DaoSession (opened by MyApplication) stores a row and reads it back field by field.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyDaoStoresAndReadsARow() throws Exception {
        DaoSession session = ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession();
        assertNotNull("MyApplication opened no database", session);
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            AbstractDao<Object, Object> d = (AbstractDao<Object, Object>) dao;
            // Each entity class needs a no-argument constructor for the reflective build.
            Object row = entityClass(dao).getDeclaredConstructor().newInstance();
            // n numbers the fields from 1 so that each gets a distinct value; for example, a
            // String field named title in second place becomes "title-2" and a long in third place
            // becomes 1003.
            int n = 0;
            for (Field f : fields(dao)) {
                f.set(row, sample(f.getType(), ++n, f.getName()));
            }
            d.insertOrReplace(row);
            List<Object> all = d.loadAll();
            assertEquals(dao.getTablename(), 1, all.size());
            Object back = all.get(0);
            for (Field f : fields(dao)) {
                // A key field that sample left null is filled in by the database on insert, so its
                // read-back value is not compared.
                if (d.getPkProperty() != null && f.getName().equals(d.getPkProperty().name) && f.get(row) == null) continue;
                assertEquals(dao.getTablename() + "." + f.getName(), f.get(row), f.get(back));
            }
            d.deleteAll();
            // deleteAll must leave the count at zero, so the next run starts from an empty table.
            assertEquals(dao.getTablename(), 0, d.count());
        }
    }

    /** The persisted fields: those the DAO's properties name. */
    private static List<Field> fields(AbstractDao<?, ?> dao) throws Exception {
        List<Field> out = new java.util.ArrayList<>();
        for (Property p : dao.getProperties()) {
            Field f = entityClass(dao).getDeclaredField(p.name);
            f.setAccessible(true);
            out.add(f);
        }
        return out;
    }

    private static Class<?> entityClass(AbstractDao<?, ?> dao) {
        // The first type argument of AbstractDao<T, K> is the entity class, and the cast works
        // only when the DAO class directly extends a parameterized AbstractDao.
        return (Class<?>) ((ParameterizedType) dao.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * Types not listed, such as a Date, get null, and a null written and read back as null still
     * passes the comparison.
     */
    private static Object sample(Class<?> t, int n, String name) {
        if (t == String.class) return name + "-" + n;
        if (t == long.class || t == Long.class) return 1000L + n;
        if (t == int.class || t == Integer.class) return 10 + n;
        if (t == boolean.class || t == Boolean.class) return Boolean.TRUE;
        if (t == double.class) return n + 0.5;
        if (t == float.class) return n + 0.5f;
        return null;
    }
}
