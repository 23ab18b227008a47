package com.jalvanex.ithome.events;

/**
 * Posted by the display settings after the immersive status bar setting changed.
 * Extends StatusBarChangeEvent so that screens subscribed to that name get the same status bar change
 * (EventBus delivers an event to subscribers of its superclasses).
 */
public class ImmersedStatusBarChangedEvent extends StatusBarChangeEvent { }
