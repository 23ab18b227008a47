package com.jalvanex.ithome.events;

/**
 * Posted after the no-image mode setting changed.
 */
public class NoImageModeChangedEvent { }
