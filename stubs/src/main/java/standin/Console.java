// Stand-in for the Minecraft server's console: the server's part of a start, for running the plug-in by hand.
package standin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLib;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import de.erethon.dungeonsxl.DungeonsXL;
import io.lumine.mythic.bukkit.MythicBukkit;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import net.caldarel.mythicquests.MythicQuests;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class Console {

    /** Makes the server in the folder, registers the other plug-ins, then loads and enables AvalonCombat. */
    public static Server start(File folder) {
        Server server = new Server(new File(folder, "plugins"));
        server.registerPlugin(MythicBukkit.inst(), "MythicMobs");
        server.registerPlugin(new ProtocolLib(), "ProtocolLib");
        server.registerPlugin(new PlaceholderAPIPlugin(), "PlaceholderAPI");
        server.registerPlugin(new MythicQuests(), "MythicQuests");
        server.registerPlugin(new DungeonsXL(), "DungeonsXL");
        server.loadPlugin();
        return server;
    }

    /** Delivers the swap-hands key of a player, as ProtocolLib hands on the client's packet. */
    public static void swapHands(Player player) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Client.BLOCK_DIG);
        packet.getPlayerDigTypes().write(0, EnumWrappers.PlayerDigType.SWAP_HELD_ITEMS);
        ProtocolLibrary.getProtocolManager().receiveClientPacket(player, packet);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Map<Player, String> lastActionBar = new HashMap<>();
        Server.setOutput((player, text) -> {
            text = ChatColor.stripColor(text);
            // The action bar is sent again every few ticks; only a changed one is printed.
            if (text.startsWith("[" + player.getName() + " actionbar]") && text.equals(lastActionBar.put(player, text))) return;
            System.out.println(text);
        });
        Server server = start(new File("target/server"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] parts = line.trim().split(" ", 2);
            if (parts[0].isEmpty()) continue;
            String rest = parts.length > 1 ? parts[1].trim() : "";
            // Each line names a player and then that player's action, or is join, quit or op
            // followed by a player name, or is tick or stop; a real server's console instead runs
            // each line as a server command.
            Player p = parts[0].equals("join") ? server.join(rest) : server.getPlayerExact(parts[0].equals("quit") || parts[0].equals("op") ? rest : parts[0]);
            Inventory before = p == null ? null : p.getOpenTopInventory();
            switch (parts[0]) {
                case "join": break;
                case "stop": server.shutdown(); return;
                case "tick": server.tick(rest.isEmpty() ? 1 : Integer.parseInt(rest)); break;
                default:
                    if (p == null) { System.out.println("No player online: " + line); continue; }
                    if (parts[0].equals("quit")) server.quit(p);
                    else if (parts[0].equals("op")) p.setOp(true);
                    else if (rest.startsWith("/")) server.dispatch(p, rest);
                    else if (rest.startsWith("click ")) p.click(Integer.parseInt(rest.substring(6).trim()));
                    else if (rest.equals("close")) p.closeInventory();
                    else if (rest.equals("swap")) swapHands(p);
                    else System.out.println("Unknown line: " + line);
            }
            if (p != null && p.getOpenTopInventory() != null && (p.getOpenTopInventory() != before || rest.startsWith("click"))) printWindow(p);
        }
        server.shutdown();
    }

    private static void printWindow(Player p) {
        Inventory inv = p.getOpenTopInventory();
        System.out.println("[" + p.getName() + " window] " + ChatColor.stripColor(inv.getTitle()));
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item == null) continue;
            String name = item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() : "";
            System.out.println(ChatColor.stripColor("  " + i + ": " + item.getType() + " " + name + (item.getItemMeta().hasLore() ? " " + item.getItemMeta().getLore() : "")));
        }
    }
}
