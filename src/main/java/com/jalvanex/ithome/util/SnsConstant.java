/*
 * Holds fixed fling thresholds, 50 and 0, exposed only through two static getters.
 */
package com.jalvanex.ithome.util;

public class SnsConstant {

	private static final int FLING_MIN_DISTANCE = 50;

	private static final int FLING_MIN_VELOCITY = 0;

	public static int getFlingMinDistance() {
		return FLING_MIN_DISTANCE;
	}

	public static int getFlingMinVelocity() {
		return FLING_MIN_VELOCITY;
	}
}
