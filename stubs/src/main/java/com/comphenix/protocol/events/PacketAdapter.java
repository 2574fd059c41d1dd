// Stand-in for ProtocolLib (the served jar hooks a real server's network, which the stand-in server lacks): packets are plain in-memory objects handed to the registered listeners.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import java.util.List;
import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
    protected Plugin plugin;
    private final ListenerPriority priority;
    private final List<PacketType> types;

    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.plugin = plugin; this.priority = priority; this.types = List.of(types);
    }

    public void onPacketReceiving(PacketEvent event) {}

    public Plugin getPlugin() { return plugin; }
    public ListenerPriority getPriority() { return priority; }
    public List<PacketType> getPacketTypes() { return types; }
}
