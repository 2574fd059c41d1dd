// Stand-in for SkullCreator (no registry serves it): a player head carrying a texture value, kept in the item's persistent data.
package dev.dbassett.skullcreator;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class SkullCreator {
    /** Where the head keeps its texture value (a real server keeps it in the head's profile). */
    public static final NamespacedKey TEXTURE = new NamespacedKey("skullcreator", "texture");

    private SkullCreator() {}

    public static ItemStack itemFromBase64(String base64) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        ItemMeta meta = head.getItemMeta();
        meta.getPersistentDataContainer().set(TEXTURE, PersistentDataType.STRING, base64);
        head.setItemMeta(meta);
        return head;
    }
}
