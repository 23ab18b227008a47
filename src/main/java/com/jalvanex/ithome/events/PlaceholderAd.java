package com.jalvanex.ithome.events;

/**
 * Posted when the launch splash (poster ad) has finished.
 */
public class PlaceholderAd { }
