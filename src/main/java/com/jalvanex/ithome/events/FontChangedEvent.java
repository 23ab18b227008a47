package com.jalvanex.ithome.events;

/**
 * Posted by the custom font screen after a font was applied or removed.
 * Extends FontChangeEvent so that screens subscribed to that name get the same font change
 * (EventBus delivers an event to subscribers of its superclasses).
 */
public class FontChangedEvent extends FontChangeEvent { }
