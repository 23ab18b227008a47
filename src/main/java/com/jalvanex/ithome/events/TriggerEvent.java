/*
 * An empty class; nothing is stored, so only its type matters.
 */
package com.jalvanex.ithome.events;

public class TriggerEvent { }
