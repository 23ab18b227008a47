package com.jalvanex.ithome.entities;

/**
 * The Common Empty Item Entity.
 */
public class CommonEmptyEntity {
}
