package com.jalvanex.ithome.events;

/**
 * Posted when the grey (mourning) theme is switched on or off.
 */
public class GreyThemeChangeEvent { }
