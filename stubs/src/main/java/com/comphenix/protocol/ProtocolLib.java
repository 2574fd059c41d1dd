// Stand-in for ProtocolLib (no registry serves it): packets are plain in-memory objects handed to the registered listeners.
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLib extends JavaPlugin {
    public ProtocolLib() {}
}
