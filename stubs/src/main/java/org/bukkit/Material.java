// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit;


public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, DIRT_PATH, GRAVEL, SAND, COBBLESTONE, OAK_PLANKS, OAK_LOG, GLASS, WATER, LAVA, BEDROCK, SCULK,
    RED_CONCRETE, WHITE_WOOL, BARRIER, STRUCTURE_VOID, LECTERN, CHEST, CRAFTING_TABLE, TORCH,
    PLAYER_HEAD, SADDLE, SHIELD, BOOK, WRITABLE_BOOK, WRITTEN_BOOK, ENCHANTED_BOOK, PAPER, STICK, STRING, FEATHER, LEATHER, INK_SAC,
    BLAZE_POWDER, GLOWSTONE_DUST, REDSTONE, ENDER_PEARL, EXPERIENCE_BOTTLE, NETHER_STAR, EMERALD, DIAMOND, IRON_INGOT, GOLD_INGOT,
    NETHERITE_INGOT, COAL, BONE, ARROW, BOW, CROSSBOW, TRIDENT, APPLE, BREAD, COOKED_BEEF, GOLDEN_APPLE, POTION,
    WOODEN_SWORD, STONE_SWORD, IRON_SWORD, GOLDEN_SWORD, DIAMOND_SWORD, NETHERITE_SWORD,
    WOODEN_AXE, STONE_AXE, IRON_AXE, GOLDEN_AXE, DIAMOND_AXE, NETHERITE_AXE,
    LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS, CHAINMAIL_HELMET, CHAINMAIL_CHESTPLATE, CHAINMAIL_LEGGINGS, CHAINMAIL_BOOTS,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS, GOLDEN_HELMET, GOLDEN_CHESTPLATE, GOLDEN_LEGGINGS, GOLDEN_BOOTS,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS, NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS,
    LEATHER_HORSE_ARMOR, IRON_HORSE_ARMOR, GOLDEN_HORSE_ARMOR, DIAMOND_HORSE_ARMOR;

    public boolean isTransparent() { return this == AIR || this == GLASS || this == BARRIER || this == STRUCTURE_VOID || this == TORCH; }
    public int getMaxStackSize() {
        String n = name();
        // WRITTEN_BOOK falls under the BOOK test and gets 1 here, whereas Bukkit gives written
        // books a stack size of 16.
        if (n.endsWith("_SWORD") || n.endsWith("_AXE") || n.endsWith("_HELMET") || n.endsWith("_CHESTPLATE") || n.endsWith("_LEGGINGS")
                || n.endsWith("_BOOTS") || n.endsWith("HORSE_ARMOR") || n.contains("BOOK") && this != BOOK
                || this == SADDLE || this == SHIELD || this == BOW || this == CROSSBOW || this == TRIDENT || this == POTION) return 1;
        return this == ENDER_PEARL ? 16 : 64;
    }
    public static Material matchMaterial(String name) {
        try { return valueOf(name.toUpperCase(java.util.Locale.ROOT).replace("MINECRAFT:", "").replaceAll("\\s+", "_")); }
        catch (IllegalArgumentException e) { return null; }
    }
}
