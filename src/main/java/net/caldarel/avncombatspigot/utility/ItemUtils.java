/*
 * Reads stat and skill tags from an item's persistent data under keys in the AvNItems namespace,
 * and gives back a default for each when the item has no meta or lacks the tag. It also turns
 * items into Base64 text and back, builds the level-up menu icon and hands items to players. Each
 * getter builds its key from the AvNItems plugin when that plugin is loaded, and otherwise from
 * the literal namespace, so the lookup works either way. All methods are static and the class
 * holds no fields, so they may be called in any order.
 */
package net.caldarel.avncombatspigot.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.statsystem.player.stats.PlayerClass;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * After a has check for the same key and type, data.get returns non-null, so the unboxing returns
 * below don't throw; the suppressed inspection can't follow that check.
 */
@SuppressWarnings("ConstantConditions")
public class ItemUtils {

    // Item to base 64 math
    public static String itemToBase64(ItemStack item) {
        // Writes the stack through a Bukkit object stream, which serializes ItemStack as a
        // ConfigurationSerializable, and encodes the bytes as line-wrapped Base64 that
        // itemFromBase64 reads back.
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);

            dataOutput.writeObject(item);

            // Closing flushes the object stream's buffered data into outputStream; reading the
            // byte array before this could give incomplete output.
            dataOutput.close();
            return Base64Coder.encodeLines(outputStream.toByteArray());
        } catch (Exception e) {
            // Any failure, checked or not, becomes an unchecked IllegalStateException carrying the
            // cause, so callers need no try block.
            throw new IllegalStateException("Could not convert inventory to base64.", e);
        }
    }

    // Base 64 to item math
    public static ItemStack itemFromBase64(String data) {
        // Reverses itemToBase64: decodeLines accepts the line breaks that encodeLines inserts, and
        // the object stream rebuilds the ItemStack.
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(data));
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);

            ItemStack item = (ItemStack) dataInput.readObject();

            dataInput.close();
            return item;
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the item's string namespace tag, or null when the item has no meta or no such tag.
     */
    public static String getNamespace(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        // NamespacedKey(Plugin, String) uses the plugin's name in lower case, so when AvNItems is
        // loaded the key matches the literal avnitems fallback; both branches address the same
        // tag, and the fallback lets reads work without the plugin. Each getter below builds its
        // key the same way.
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey key;
        if (avni != null) key = new NamespacedKey(avni, "namespace");
        else key = new NamespacedKey("avnitems", "namespace");

        if (!data.has(key, PersistentDataType.STRING)) return null;
        return data.get(key, PersistentDataType.STRING);
    }

    /**
     * Returns -1 when the item has no meta but 0 when meta lacks the ilevel tag, which lets a
     * caller tell an item without meta apart from an untagged one.
     */
    public static int getItemLevel(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return -1;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey key;
        if (avni != null) key = new NamespacedKey(avni, "ilevel");
        else key = new NamespacedKey("avnitems", "ilevel");
        if (!data.has(key, PersistentDataType.INTEGER)) return 0;
        return data.get(key, PersistentDataType.INTEGER);
    }

    /**
     * Quality is 0 both without meta and without the tag.
     */
    public static int getItemQuality(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 0;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey key;
        if (avni != null) key = new NamespacedKey(avni, "quality");
        else key = new NamespacedKey("avnitems", "quality");
        if (!data.has(key, PersistentDataType.INTEGER)) return 0;
        return data.get(key, PersistentDataType.INTEGER);
    }

    /**
     * Defaults to 10 both without meta and without the bowdamage tag.
     */
    public static double getBowItemDamage(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 10;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey key;
        if (avni != null) key = new NamespacedKey(avni, "bowdamage");
        else key = new NamespacedKey("avnitems", "bowdamage");
        if (!data.has(key, PersistentDataType.DOUBLE)) return 10;
        return data.get(key, PersistentDataType.DOUBLE);
    }

    /**
     * Defaults to 0; the 0.0f float literal widens to the double 0.0.
     */
    public static double getWeaponCritRate(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 0.0f;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey key;
        if (avni != null) key = new NamespacedKey(avni, "critrate");
        else key = new NamespacedKey("avnitems", "critrate");
        if (!data.has(key, PersistentDataType.DOUBLE)) return 0.0f;
        return data.get(key, PersistentDataType.DOUBLE);
    }

    /**
     * Defaults to 1.0 both without meta and without the critpower tag.
     */
    public static double getWeaponCritPower(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 1.0f;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey key;
        if (avni != null) key = new NamespacedKey(avni, "critpower");
        else key = new NamespacedKey("avnitems", "critpower");
        if (!data.has(key, PersistentDataType.DOUBLE)) return 1.0f;
        return data.get(key, PersistentDataType.DOUBLE);
    }

    /**
     * Falls back to the string strength, never null, both without meta and without the tag.
     */
    public static String getWeaponStat(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return "strength";

        PersistentDataContainer data = meta.getPersistentDataContainer();
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey key;
        if (avni != null) key = new NamespacedKey(avni, "damagestat");
        else key = new NamespacedKey("avnitems", "damagestat");
        if (!data.has(key, PersistentDataType.STRING)) return "strength";
        return data.get(key, PersistentDataType.STRING);
    }

    /**
     * Defaults to 0 both without meta and without the cleavedmg tag.
     */
    public static double getWeaponCleaveDamage(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 0.0f;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey key;
        if (avni != null) key = new NamespacedKey(avni, "cleavedmg");
        else key = new NamespacedKey("avnitems", "cleavedmg");
        if (!data.has(key, PersistentDataType.DOUBLE)) return 0.0f;
        return data.get(key, PersistentDataType.DOUBLE);
    }

    public static String getSkill(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey key;
        if (avni != null) key = new NamespacedKey(avni, "skill");
        else key = new NamespacedKey("avnitems", "skill");
        // Unlike the other getters there is no has check: data.get returns null when the tag is
        // absent, so this returns null for an untagged item as well as for one without meta.
        return data.get(key, PersistentDataType.STRING);
    }

    public static boolean getUseCharge(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        PersistentDataContainer data = meta.getPersistentDataContainer();

        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey key;
        if (avni != null) key = new NamespacedKey(avni, "usecharge");
        else key = new NamespacedKey("avnitems", "usecharge");

        // The tag is stored as a byte, and only the value 1 counts as true. An absent tag is false.
        if (!data.has(key, PersistentDataType.BYTE)) return false;
        return data.get(key, PersistentDataType.BYTE) == 1;
    }

    /**
     * Returns the string none rather than null when meta or the tag is missing, so callers can
     * compare the result without a null check.
     */
    public static String getSkillClass(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return "none";

        PersistentDataContainer data = meta.getPersistentDataContainer();
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey classKey;
        if (avni != null) classKey = new NamespacedKey(avni, "skillclass");
        else classKey = new NamespacedKey("avnitems", "skillclass");
        if (!data.has(classKey, PersistentDataType.STRING)) return "none";
        return data.get(classKey, PersistentDataType.STRING);
    }

    public static boolean isItemASkill(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey skillKey;
        if (avni != null) skillKey = new NamespacedKey(avni, "itype");
        else skillKey = new NamespacedKey("avnitems", "itype");

        PersistentDataContainer data = meta.getPersistentDataContainer();
        if (!data.has(skillKey, PersistentDataType.STRING)) return false;
        // Only an exact, case-sensitive match of the itype tag with SKILL counts; any other value
        // and a missing tag give false.
        return data.get(skillKey, PersistentDataType.STRING).equals("SKILL");
    }

    /**
     * Defaults to 100 both without meta and without the skillcost tag.
     */
    public static double getSkillCost(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 100;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey costKey;
        if (avni != null) costKey = new NamespacedKey(avni, "skillcost");
        else costKey = new NamespacedKey("avnitems", "skillcost");
        if (!data.has(costKey, PersistentDataType.DOUBLE)) return 100;
        return data.get(costKey, PersistentDataType.DOUBLE);
    }

    /**
     * Returns 100 when the item has no meta but 0 when meta lacks the cooldown tag.
     */
    public static int getSkillCooldown(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 100;

        PersistentDataContainer data = meta.getPersistentDataContainer();

        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey cooldownKey;
        if (avni != null) cooldownKey = new NamespacedKey(avni, "cooldown");
        else cooldownKey = new NamespacedKey("avnitems", "cooldown");
        if (!data.has(cooldownKey, PersistentDataType.INTEGER)) return 0;
        return data.get(cooldownKey, PersistentDataType.INTEGER);
    }

    /**
     * Defaults to true when meta or the tag is missing; otherwise the stored integer gives true
     * only when it equals 1, and any other value gives false.
     */
    public static boolean getLevelLocked(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return true;

        PersistentDataContainer data = meta.getPersistentDataContainer();

        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        NamespacedKey levelLockedKey;
        if (avni != null) levelLockedKey = new NamespacedKey(avni, "levelLocked");
        else levelLockedKey = new NamespacedKey("avnitems", "levellocked");
        if (!data.has(levelLockedKey, PersistentDataType.INTEGER)) return true;
        return data.get(levelLockedKey, PersistentDataType.INTEGER) == 1;
    }


    /**
     * Reads the icon from the plugin config at General.DefaultClassItem on each call.
     */
    public static ItemStack getDefaultClassIcon() {
        return AvalonCombat.plugin.config.getItemStack("General.DefaultClassItem");
    }

    /**
     * Builds a fresh icon on each call from a structure-void item with custom model data 1; the
     * name and lore are green when cPlayer.canLevelUp(pClass) holds and red otherwise. For a class
     * at level 4 the lore shows next level 5 and the cost Util.getLevelCost(5).
     */
    public static ItemStack getLevelUpIcon(CombatPlayer cPlayer, PlayerClass pClass) {
        ItemStack blank = new ItemStack(Material.STRUCTURE_VOID);
        ItemMeta meta = blank.getItemMeta();

        assert meta != null;
        meta.setCustomModelData(1);

        int nextLevel = pClass.GET_Level() + 1;
        List<String> lore = new ArrayList<>();

        if (cPlayer.canLevelUp(pClass)) {
            meta.setDisplayName(StringUtils.colorize("&a&lLevel Up"));
            lore.add(StringUtils.colorize("&aNext Level: &o" + nextLevel));
            lore.add(StringUtils.colorize("&aLevel Up Cost: &o" + Util.getLevelCost(nextLevel)));
        }
        else {
            meta.setDisplayName(StringUtils.colorize("&c&lLevel Up"));
            lore.add(StringUtils.colorize("&cNext Level: &o" + nextLevel));
            lore.add(StringUtils.colorize("&cLevel Up Cost: &o" + Util.getLevelCost(nextLevel)));
        }

        // getItemMeta hands back a copy, so the edits only reach the item once setItemMeta stores
        // it.
        meta.setLore(lore);
        blank.setItemMeta(meta);
        return blank;
    }


    /**
     * Ignores null and air. Otherwise the stack goes into the inventory, or is dropped at the
     * player's feet with a message when no slot is empty.
     */
    public static void giveOrDrop(Player player, ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return;

        // firstEmpty returns -1 only when no slot is empty; in that case the stack is dropped even
        // if it could merge into a partly filled slot.
        if (player.getInventory().firstEmpty() == -1) {
            player.sendMessage(Util.colorize(AvalonCombat.debugPrefix + "&cYour inventory is full! Item dropped to the ground..."));
            player.getWorld().dropItem(player.getLocation(), item);
        }
        else player.getInventory().addItem(item);
    }
}
