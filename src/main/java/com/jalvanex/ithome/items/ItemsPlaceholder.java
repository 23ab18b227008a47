/*
 * Empty class with no fields, methods or behavior of its own.
 */
package com.jalvanex.ithome.items;

public class ItemsPlaceholder {
}
