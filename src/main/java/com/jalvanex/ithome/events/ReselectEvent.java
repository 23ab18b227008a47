package com.jalvanex.ithome.events;

/**
 * Posted when the current list is reselected and should scroll to the top.
 */
public class ReselectEvent { }
