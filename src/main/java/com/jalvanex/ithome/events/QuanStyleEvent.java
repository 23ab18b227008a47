package com.jalvanex.ithome.events;

/**
 * Posted after the forum list style changed.
 */
public class QuanStyleEvent { }
