package com.jalvanex.ithome.events;

/**
 * Posted to make the home lists refresh.
 */
public class HomeRefreshEvent { }
