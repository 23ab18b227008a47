package com.jalvanex.ithome.events;

/**
 * Posted to bring an activity back to its base display state (theme, status bar).
 */
public class BaseEvent { }
