// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH(20, 1, 1024), GENERIC_FOLLOW_RANGE(32, 0, 2048), GENERIC_KNOCKBACK_RESISTANCE(0, 0, 1),
    GENERIC_MOVEMENT_SPEED(0.7, 0, 1024), GENERIC_ATTACK_DAMAGE(2, 0, 2048), GENERIC_ATTACK_SPEED(4, 0, 1024),
    GENERIC_ARMOR(0, 0, 30), GENERIC_ARMOR_TOUGHNESS(0, 0, 20), GENERIC_LUCK(0, -1024, 1024), HORSE_JUMP_STRENGTH(0.7, 0, 2);
    final double def, min, max;
    Attribute(double def, double min, double max) { this.def = def; this.min = min; this.max = max; }
}
