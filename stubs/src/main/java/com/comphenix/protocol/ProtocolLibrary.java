// Stand-in for ProtocolLib (the served jar hooks a real server's network, which the stand-in server lacks): packets are plain in-memory objects handed to the registered listeners.
package com.comphenix.protocol;

public final class ProtocolLibrary {
    private static final ProtocolManager MANAGER = new ProtocolManager();

    private ProtocolLibrary() {}

    public static ProtocolManager getProtocolManager() { return MANAGER; }
}
