package com.jalvanex.ithome.events;

/**
 * Posted after the no-image mode setting changed.
 * Extends NoImageModeChangeEvent so that screens subscribed to that name get the same no-image mode change
 * (EventBus delivers an event to subscribers of its superclasses).
 */
public class NoImageChangedEvent extends NoImageModeChangeEvent { }
