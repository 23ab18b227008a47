package com.jalvanex.ithome.events;

/**
 * Posted when the back key is pressed on the main screen; an open overlay of the current tab closes itself.
 */
public class BackPressedEvent { }
