/*
 * Holds one keyed setting as a greenDAO row that has a column for each supported value type, so a
 * single table can store strings, numbers and flags side by side. Which typed field carries the
 * value is decided by the code that writes and reads the row; the entity itself does not record
 * it.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One setting of SettingsStore; only the value field matching the stored type is meaningful.
 */
@Entity
public class DatabaseKeyValueEntity {

    /**
     * Stays null until the row is inserted; with autoincrement the database then assigns the key,
     * so callers should not set it for new settings.
     */
    @Id(autoincrement = true)
    private Long id;
    private String key;
    private String stringValue;
    /**
     * The primitive fields cannot be null, so an unused one reads as 0, 0.0 or false rather than
     * as absent, and a stored zero cannot be told apart from an unset value.
     */
    private int intValue;
    private boolean booleanValue;
    private float floatValue;
    private long longValue;
    private double doubleValue;

    public DatabaseKeyValueEntity(Long id, String key, String stringValue, int intValue, boolean booleanValue, float floatValue, long longValue, double doubleValue) {
        this.id = id;
        this.key = key;
        this.stringValue = stringValue;
        this.intValue = intValue;
        this.booleanValue = booleanValue;
        this.floatValue = floatValue;
        this.longValue = longValue;
        this.doubleValue = doubleValue;
    }

    public DatabaseKeyValueEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStringValue() {
        return this.stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public int getIntValue() {
        return this.intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public boolean getBooleanValue() {
        return this.booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public float getFloatValue() {
        return this.floatValue;
    }

    public void setFloatValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public long getLongValue() {
        return this.longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public double getDoubleValue() {
        return this.doubleValue;
    }

    public void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }
}
