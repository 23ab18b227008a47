package com.jalvanex.ithome.events;

/**
 * Posted after the back-gesture setting changed, so activities re-attach their swipe handling.
 */
public class GestureTypeChangeEvent { }
