/*
 * Checks the plug-in's class book: its crafting recipe, what clicks with it do and how it behaves
 * on a lectern. The craft helper fills a crafting table's grid, fires PrepareItemCraftEvent and
 * returns whatever result the listeners set. The click helper fires a main-hand
 * PlayerInteractEvent and returns it, so the test can see whether the click was cancelled. The
 * recipe is a book in the centre with gold on the four edge slots. The first test follows the book
 * from crafting through its window and the lectern. The second walks the branches that must give
 * no book or must leave the click to the server.
 */
package net.caldarel.avncombatspigot.listeners;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.caldarel.avncombatspigot.data.ShapedRecipe;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.Lectern;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class ClassBookTest {

    /**
     * G and B shorten the grids below, which are written row by row, left to right.
     */
    private static final Material G = Material.GOLD_INGOT, B = Material.BOOK;

    /** The player fills a crafting table's grid; returns the result the server would show. */
    private static ItemStack craft(Player player, boolean repair, Material... grid) {
        // The table is opened for the player only while the event fires and closed afterwards, so
        // no window stays open for the next check.
        CraftingInventory table = new CraftingInventory(player);
        player.openInventory(table);
        ItemStack[] matrix = new ItemStack[9];
        // grid must hold at least nine entries; a null entry stays an empty slot.
        for (int i = 0; i < 9; i++) matrix[i] = grid[i] == null ? null : new ItemStack(grid[i]);
        table.setMatrix(matrix);
        // The repair flag goes straight into the event, which lets a test mark the craft as a
        // repair.
        Bukkit.getPluginManager().callEvent(new PrepareItemCraftEvent(table, repair));
        player.closeInventory();
        return table.getResult();
    }

    private static PlayerInteractEvent click(Player player, Action action, Block block) {
        // The event carries whatever is in the main hand, so callers set the hand before clicking;
        // block is null for clicks in the air.
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, player.getInventory().getItemInMainHand(), block, EquipmentSlot.HAND);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    @Test
    void craftOpenAndLectern() {
        Player player = join("W2Scholar");
        // The grid reads null G null, G B G, null G null.
        ItemStack book = craft(player, false, null, G, null, G, B, G, null, G, null);
        assertNotNull(book);
        assertEquals(Material.WRITTEN_BOOK, book.getType());
        BookMeta meta = (BookMeta) book.getItemMeta();
        assertEquals(player.getName(), meta.getAuthor());
        // The ClassBook tag under the plug-in's namespace is what marks this book as the
        // plug-in's; a plain written book lacks it.
        assertTrue(meta.getPersistentDataContainer().has(new NamespacedKey(plugin, "ClassBook"), PersistentDataType.STRING));

        // Right-click with the book opens the player's class info window.
        player.getInventory().setItemInMainHand(book);
        assertTrue(click(player, Action.RIGHT_CLICK_AIR, null).isCancelled());
        // 54 slots is a six-row chest window, the class info window opened by the book.
        assertEquals(54, player.getOpenTopInventory().getSize());
        player.closeInventory();

        // On a lectern: right-click opens class selection, left-click takes the book back.
        Block block = player.getWorld().getBlockAt(3, 64, 3);
        block.setType(Material.LECTERN);
        Lectern lectern = (Lectern) block.getState();
        // The hand is emptied because a click with the book in hand is let through to place it, as
        // the second test shows.
        player.getInventory().setItemInMainHand(null);
        // The book is put into the lectern's slot 0 directly, not by a click.
        lectern.getInventory().setItem(0, book);
        assertTrue(click(player, Action.RIGHT_CLICK_BLOCK, block).isCancelled());
        assertEquals("Class Selection", ChatColor.stripColor(player.getOpenTopInventory().getTitle()));
        player.closeInventory();
        // The left-click is cancelled and moves the book from lectern slot 0 into the player's
        // inventory.
        assertTrue(click(player, Action.LEFT_CLICK_BLOCK, block).isCancelled());
        assertNull(lectern.getInventory().getItem(0));
        assertTrue(player.getInventory().contains(Material.WRITTEN_BOOK));
    }

    @Test
    void recipeAndClickBranches() {
        Player player = join("W2Novice");
        // One gold short, a repair, and a wrong item where gold belongs give nothing.
        assertNull(craft(player, false, null, G, null, G, B, G, null, null, null));
        assertNull(craft(player, true, null, G, null, G, B, G, null, G, null));
        assertNull(craft(player, false, null, G, null, G, B, Material.IRON_INGOT, null, G, null));

        // A two-row shape at a full table: its missing third row reads as empty slots.
        YamlConfiguration recipe = new YamlConfiguration();
        // Ingredients map material names to letters, and each Shape string is one row in which _
        // marks an empty slot.
        recipe.set("Ingredients.BOOK", "B");
        recipe.set("Ingredients.GOLD_INGOT", "G");
        recipe.set("Shape", List.of("GBG", "_G_"));
        CraftingInventory table = new CraftingInventory(player);
        // The table holds G B G, then an empty slot, G and an empty slot, then a fully empty third
        // row, which the two-row shape must accept.
        table.setMatrix(new ItemStack[]{new ItemStack(G), new ItemStack(B), new ItemStack(G), null, new ItemStack(G), null, null, null, null});
        // verifyRecipe is called directly on an event that no listener sees.
        assertTrue(new ShapedRecipe(recipe, plugin.classBook).verifyRecipe(new PrepareItemCraftEvent(table, false)));

        // Clicking a lectern with the book in hand is let through (to place it) and opens nothing.
        player.getInventory().setItemInMainHand(plugin.classBook.clone());
        Block block = player.getWorld().getBlockAt(-3, 64, -3);
        block.setType(Material.LECTERN);
        // The click is not cancelled, so the server can place the book, and no window opens.
        assertFalse(click(player, Action.RIGHT_CLICK_BLOCK, block).isCancelled());
        assertNull(player.getOpenTopInventory());

        // A plain written book, in hand or on a lectern, is left to the server.
        ItemStack plain = new ItemStack(Material.WRITTEN_BOOK);
        player.getInventory().setItemInMainHand(plain);
        // A plain written book carries no ClassBook tag, so the click is not cancelled.
        assertFalse(click(player, Action.RIGHT_CLICK_AIR, null).isCancelled());
        ((Lectern) block.getState()).getInventory().setItem(0, plain.clone());
        player.getInventory().setItemInMainHand(null);
        // With an empty hand, left-clicking a lectern that holds a plain book is not cancelled
        // either, and no window opens.
        assertFalse(click(player, Action.LEFT_CLICK_BLOCK, block).isCancelled());
        assertNull(player.getOpenTopInventory());
    }
}
