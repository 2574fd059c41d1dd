// Stand-in for ProtocolLib (the served jar hooks a real server's network, which the stand-in server lacks): packets are plain in-memory objects handed to the registered listeners.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;

public class PacketContainer {
    private final PacketType type;
    private final StructureModifier<EnumWrappers.PlayerDigType> digTypes = new StructureModifier<>();

    public PacketContainer(PacketType type) { this.type = type; }

    public PacketType getType() { return type; }
    public StructureModifier<EnumWrappers.PlayerDigType> getPlayerDigTypes() { return digTypes; }
}
