/*
 * A member-less class whose instances hold nothing beyond their runtime type.
 */
package com.jalvanex.ithome.events;

public class PingEvent { }
