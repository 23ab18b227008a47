/*
 * Carries no state; an instance stands for nothing beyond its type.
 */
package com.jalvanex.ithome.entities.provider;

public class DividerItem {
}
