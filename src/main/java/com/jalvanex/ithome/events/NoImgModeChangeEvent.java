package com.jalvanex.ithome.events;

/**
 * Posted by ThemeHelper when the no-image mode is switched on or off.
 * Extends NoImageChangedEvent so that screens subscribed to that name get the same no-image mode change
 * (EventBus delivers an event to subscribers of its superclasses).
 */
public class NoImgModeChangeEvent extends NoImageChangedEvent { }
