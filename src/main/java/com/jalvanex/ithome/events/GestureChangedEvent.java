package com.jalvanex.ithome.events;

/**
 * Posted by the advanced settings after the back-gesture setting changed.
 * Extends GestureTypeChangeEvent so that screens subscribed to that name get the same back-gesture change
 * (EventBus delivers an event to subscribers of its superclasses).
 */
public class GestureChangedEvent extends GestureTypeChangeEvent { }
