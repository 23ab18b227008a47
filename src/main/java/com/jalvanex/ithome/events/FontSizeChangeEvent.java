package com.jalvanex.ithome.events;

/**
 * Posted after the text size setting changed.
 */
public class FontSizeChangeEvent { }
