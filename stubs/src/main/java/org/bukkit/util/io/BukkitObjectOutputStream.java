// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.util.io;

import java.io.*;

// Items and their meta are Serializable here, so plain object serialization round-trips them.
public class BukkitObjectOutputStream extends ObjectOutputStream {
    public BukkitObjectOutputStream(OutputStream out) throws IOException { super(out); }
}
