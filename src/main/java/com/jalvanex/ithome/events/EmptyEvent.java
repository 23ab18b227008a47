package com.jalvanex.ithome.events;

/**
 * Carries nothing; lets a subscriber class register with EventBus.
 */
public class EmptyEvent { }
