package com.jalvanex.ithome.events;

/**
 * Posted after the text size setting changed, so lists rebind their items.
 * Extends FontSizeChangeEvent so that screens subscribed to that name get the same font size change
 * (EventBus delivers an event to subscribers of its superclasses).
 */
public class FontSizeEvent extends FontSizeChangeEvent { }
