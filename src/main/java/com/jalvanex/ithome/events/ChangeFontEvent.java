package com.jalvanex.ithome.events;

/**
 * Posted after the app font was changed, so views redraw their text.
 */
public class ChangeFontEvent { }
