/*
 * A public, mutable pair of two strings, stored exactly as passed.
 */
package com.jalvanex.ithome.events;

public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
