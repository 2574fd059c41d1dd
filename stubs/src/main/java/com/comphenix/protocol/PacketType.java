// Stand-in for ProtocolLib (the served jar hooks a real server's network, which the stand-in server lacks): packets are plain in-memory objects handed to the registered listeners.
package com.comphenix.protocol;

public class PacketType {
    private final String name;
    private final boolean client;

    private PacketType(String name, boolean client) { this.name = name; this.client = client; }

    @Override public String toString() { return (client ? "Play.Client." : "Play.Server.") + name; }

    public static class Play {
        public static class Client {
            public static final PacketType BLOCK_DIG = new PacketType("BLOCK_DIG", true);
        }
    }
}
