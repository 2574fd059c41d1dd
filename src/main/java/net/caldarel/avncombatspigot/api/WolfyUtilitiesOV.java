/*
 * Subclasses WolfyUtilities and overrides sendPlayerMessage, so each message has its color codes
 * translated before it is sent to the player as a chat line.
 */
package net.caldarel.avncombatspigot.api;

import me.wolfyscript.utilities.api.WolfyUtilities;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class WolfyUtilitiesOV extends WolfyUtilities {
    public WolfyUtilitiesOV(Plugin plugin) {
        super(plugin);

    }

    @Override
    public void sendPlayerMessage(Player player, String message) {
        message = translateColorCodes(message);
        player.sendMessage(message);
    }
}
