/*
 * Keeps one CombatPlayer per player UUID, so a player who leaves and rejoins gets the same record
 * back with its Player reference updated.
 */
package net.caldarel.avncombatspigot.player;

import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public class CombatPlayerManager {
    private HashMap<UUID, CombatPlayer> players;

    public CombatPlayerManager() {
        players = new HashMap<>();
    }

    public CombatPlayer put(Player player) {
        CombatPlayer cPlayer = get(player);

        if (cPlayer == null) {
            cPlayer = new CombatPlayer(player);
            put(cPlayer);
        } else {
            cPlayer.setPlayer(player);
        }

        return cPlayer;
    }

    public void put(CombatPlayer cPlayer) {
        // putIfAbsent keeps an existing record for the UUID, so a second CombatPlayer for the same
        // player is ignored.
        players.putIfAbsent(cPlayer.getPlayer().getUniqueId(), cPlayer);
    }

    public CombatPlayer get(Player player) {
        return players.get(player.getUniqueId());
    }

    public void remove(Player player) {
        players.remove(player.getUniqueId());
    }

    public Collection<CombatPlayer> getPlayerCollection() {
        // A live view of the map's values, so later adds and removes show through it.
        return players.values();
    }
}
