/*
 * Holds one int code, set by the constructor and publicly writable afterwards.
 */
package com.jalvanex.ithome.events;

public class CodeWrapper {
    public int code;

    public CodeWrapper(int code){ this.code = code; }
}
