package com.jalvanex.ithome.events;

/**
 * Posted by the display settings after the forum list style changed.
 * Extends QuanStyleEvent so that screens subscribed to that name get the same forum list style change
 * (EventBus delivers an event to subscribers of its superclasses).
 */
public class QuanStyleChangedEvent extends QuanStyleEvent { }
