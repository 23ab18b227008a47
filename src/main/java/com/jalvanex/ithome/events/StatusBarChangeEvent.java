package com.jalvanex.ithome.events;

/**
 * Posted after the status bar setting changed, so activities re-apply their status bar colour.
 */
public class StatusBarChangeEvent { }
