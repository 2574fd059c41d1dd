// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.entity;

import java.util.Locale;

public enum EntityType {
    PLAYER('L'), ZOMBIE('M'), SKELETON('M'), SPIDER('M'), CREEPER('M'), WITCH('M'), HUSK('M'), STRAY('M'), WITHER_SKELETON('M'),
    ENDERMAN('M'), BLAZE('M'), PILLAGER('M'), VINDICATOR('M'), HORSE('H'), ARMOR_STAND('L'), VILLAGER('L'), COW('L'), PIG('L'),
    SHEEP('L'), WOLF('L'), DROPPED_ITEM('I'), ARROW('P'), SNOWBALL('P'), FIREBALL('P'), EXPERIENCE_ORB('E'), UNKNOWN('E');
    final char kind;
    EntityType(char kind) { this.kind = kind; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public boolean isSpawnable() { return this != PLAYER && this != UNKNOWN; }
    /** Stand-in: a new entity of this type, not yet in a world. */
    public Entity create(org.bukkit.Location loc) {
        return switch (kind) {
            case 'M' -> new Monster(this, loc);
            case 'H' -> new Horse(loc);
            case 'L' -> new LivingEntity(this, loc);
            case 'I' -> new Item(loc, new org.bukkit.inventory.ItemStack(org.bukkit.Material.STONE));
            case 'P' -> new Projectile(this, loc);
            default -> new Entity(this, loc);
        };
    }
}
