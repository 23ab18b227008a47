package com.jalvanex.ithome.events;

/**
 * Posted when the bottom-navigation tab that is already selected is tapped again.
 * Extends ReselectEvent so that screens subscribed to that name get the same tab reselect change
 * (EventBus delivers an event to subscribers of its superclasses).
 */
public class BottomNavReselectEvent extends ReselectEvent { }
