package com.jalvanex.ithome.json;

/**
 * One bid of a seat in a GDT ad reply (see TSeatbidA).
 */
public class Tbid {
}
