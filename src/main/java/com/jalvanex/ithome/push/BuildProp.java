/*
 * Loads the system partition's build.prop file into a Properties table once, when the object is
 * created, and offers lookups over it. Callers get an instance only through create(), which throws
 * IOException when the file cannot be opened or parsed. After that, each accessor passes straight
 * through to the loaded table.
 */
package com.jalvanex.ithome.push;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProp {
    private final Properties properties = new Properties();

    /**
     * Environment.getRootDirectory() is the system partition root, so the file read is
     * <root>/build.prop. The stream is closed in finally whether load succeeds or throws. A
     * failure while closing is swallowed so it cannot hide a load error.
     */
    private BuildProp() throws IOException {
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean hasKey(final Object key) {
        return properties.containsKey(key);
    }

    public boolean hasValue(final Object value) {
        return properties.containsValue(value);
    }

    /**
     * Returns the table's live entry view, not a snapshot, and keySet() and values() do the same.
     */
    public Set<Map.Entry<Object, Object>> entries() {
        return properties.entrySet();
    }

    public String getProperty(final String name) {
        return properties.getProperty(name);
    }

    /**
     * Passing null as defValue, as MiuiDetector does, makes a missing key come back as null.
     */
    public String getPropertyOrDefault(final String name, final String defValue){
        return properties.getProperty(name, defValue);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public Enumeration<Object> keys() {
        return properties.keys();
    }

    public Set<Object> keySet() {
        return properties.keySet();
    }

    public int size() {
        return properties.size();
    }

    public Collection<Object> values() {
        return properties.values();
    }

    public static BuildProp create() throws IOException {
        return new BuildProp();
    }
}
