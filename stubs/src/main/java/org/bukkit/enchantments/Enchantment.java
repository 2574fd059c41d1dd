// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.enchantments;

import java.util.Locale;
import org.bukkit.NamespacedKey;

public enum Enchantment {
    PROTECTION_ENVIRONMENTAL("protection", 4), PROTECTION_FIRE("fire_protection", 4), PROTECTION_FALL("feather_falling", 4),
    PROTECTION_EXPLOSIONS("blast_protection", 4), PROTECTION_PROJECTILE("projectile_protection", 4), THORNS("thorns", 3),
    DAMAGE_ALL("sharpness", 5), KNOCKBACK("knockback", 2), FIRE_ASPECT("fire_aspect", 2), LOOT_BONUS_MOBS("looting", 3),
    DIG_SPEED("efficiency", 5), DURABILITY("unbreaking", 3), ARROW_DAMAGE("power", 5), ARROW_KNOCKBACK("punch", 2),
    ARROW_FIRE("flame", 1), ARROW_INFINITE("infinity", 1), MENDING("mending", 1), SWEEPING_EDGE("sweeping", 3);
    private final String key; private final int maxLevel;
    Enchantment(String key, int maxLevel) { this.key = key; this.maxLevel = maxLevel; }
    public NamespacedKey getKey() { return NamespacedKey.minecraft(key); }
    public String getName() { return name(); }
    public int getMaxLevel() { return maxLevel; }
    public int getStartLevel() { return 1; }
    /**
     * This stub upper-cases the name first, so "damage_all" finds DAMAGE_ALL, whereas Bukkit's
     * getByName matches only the exact name.
     */
    public static Enchantment getByName(String name) {
        try { return valueOf(name.toUpperCase(Locale.ROOT)); } catch (IllegalArgumentException e) { return null; }
    }
}
