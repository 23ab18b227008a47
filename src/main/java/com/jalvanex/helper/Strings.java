/*
 * Shared null-or-zero-length test used by the path and network helpers.
 */
package com.jalvanex.helper;

public class Strings {
	public static boolean isNullOrEmpty(String input) {
		return (input == null || input.length() == 0);
	}
}
