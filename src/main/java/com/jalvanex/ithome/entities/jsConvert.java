/*
 * Holds a single string in a package-private field that the constructor sets; there are no
 * accessors.
 */
package com.jalvanex.ithome.entities;

public class jsConvert {
    String value;

    public jsConvert(String value) {
        this.value = value;
    }
}
