/*
 * Carries no fields or methods; its class alone is its whole content.
 */
package com.jalvanex.ithome.events;

public class NudgeEvent { }
