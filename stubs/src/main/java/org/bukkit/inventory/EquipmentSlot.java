// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD }
