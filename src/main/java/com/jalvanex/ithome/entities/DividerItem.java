/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.jalvanex.ithome.entities;

public class DividerItem {
}
