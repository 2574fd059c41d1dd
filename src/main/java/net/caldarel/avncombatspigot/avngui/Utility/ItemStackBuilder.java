/*
 * Declares a public class that has no fields or methods of its own.
 */
package net.caldarel.avncombatspigot.avngui.Utility;

public class ItemStackBuilder {
}
