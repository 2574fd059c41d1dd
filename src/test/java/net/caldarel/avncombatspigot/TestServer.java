package net.caldarel.avncombatspigot;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

import standin.Console;

/**
 * One stand-in server with AvalonCombat enabled against the MariaDB of .ci/db, shared by every
 * test class of a run. Player names get a suffix of the run, so each run's players are new to
 * the database.
 */
public final class TestServer {
    public static final Server server = start();
    public static final AvalonCombat plugin = AvalonCombat.plugin;
    public static final String RUN = Long.toString(System.currentTimeMillis() % 1_000_000_000L, 36);

    private static Server start() {
        try {
            File folder = Files.createTempDirectory("avnc-server").toFile();
            return Console.start(folder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Joins a player new to this run (name + run suffix). */
    public static Player join(String name) {
        return server.join(name + RUN);
    }

    /** Joins a player and makes him an operator. */
    public static Player joinOp(String name) {
        Player player = join(name);
        player.setOp(true);
        return player;
    }

    /** The player types a command line, e.g. "/avnc setclass warrior". */
    public static void type(Player player, String line) {
        server.dispatch(player, line);
    }

    /** The chat messages the player was sent, without colour codes. */
    public static List<String> messages(Player player) {
        List<String> plain = new ArrayList<>();
        for (String message : player.getMessages()) plain.add(ChatColor.stripColor(message));
        return plain;
    }

    /** The last chat message the player was sent, without colour codes. */
    public static String lastMessage(Player player) {
        List<String> plain = messages(player);
        return plain.isEmpty() ? null : plain.get(plain.size() - 1);
    }

    /** Holds an item scaling from a stat no class has, so DamageListener leaves his hits on mobs as they are. */
    public static Player unscaled(Player player) {
        ItemStack item = new ItemStack(Material.STICK);
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey("avnitems", "damagestat"), PersistentDataType.STRING, "wisdom");
        item.setItemMeta(meta);
        player.getInventory().setItemInMainHand(item);
        return player;
    }

    private TestServer() {
    }
}
