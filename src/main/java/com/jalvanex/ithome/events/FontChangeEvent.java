package com.jalvanex.ithome.events;

/**
 * Posted after the app font was changed, so lists and pages redraw their text.
 * Extends ChangeFontEvent so that screens subscribed to that name get the same font change
 * (EventBus delivers an event to subscribers of its superclasses).
 */
public class FontChangeEvent extends ChangeFontEvent { }
