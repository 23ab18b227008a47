/*
 * A fieldless, methodless class whose instances convey nothing but their type.
 */
package com.jalvanex.ithome.events;

public class CueEvent { }
