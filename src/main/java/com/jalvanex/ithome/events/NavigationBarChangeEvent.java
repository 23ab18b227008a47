package com.jalvanex.ithome.events;

/**
 * Posted after the navigation bar colour setting changed.
 */
public class NavigationBarChangeEvent { }
