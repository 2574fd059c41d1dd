// Stand-in for ProtocolLib (the served jar hooks a real server's network, which the stand-in server lacks): packets are plain in-memory objects handed to the registered listeners.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();

    public void addPacketListener(PacketAdapter listener) { listeners.add(listener); }
    public void removePacketListeners(Plugin plugin) { listeners.removeIf(l -> l.getPlugin() == plugin); }

    /** A packet arriving from the player's client: every listener for its type gets it, in priority order. Returns the event so the caller sees whether it was cancelled. */
    public PacketEvent receiveClientPacket(Player sender, PacketContainer packet) {
        PacketEvent event = new PacketEvent(sender, packet);
        List<PacketAdapter> sorted = new ArrayList<>(listeners);
        sorted.sort(Comparator.comparing(PacketAdapter::getPriority));
        for (PacketAdapter adapter : sorted)
            if (adapter.getPacketTypes().contains(packet.getType())) adapter.onPacketReceiving(event);
        return event;
    }
}
