package com.jalvanex.ithome.entities;

/**
 * An app update announcement, as read by ResponseParser.parseUpgrade.
 */
public class UpgradeEntity {
}
