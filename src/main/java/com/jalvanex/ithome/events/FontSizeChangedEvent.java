package com.jalvanex.ithome.events;

/**
 * Posted by the font setting screen after the text size was changed.
 * Extends FontSizeEvent so that screens subscribed to that name get the same font size change
 * (EventBus delivers an event to subscribers of its superclasses).
 */
public class FontSizeChangedEvent extends FontSizeEvent { }
