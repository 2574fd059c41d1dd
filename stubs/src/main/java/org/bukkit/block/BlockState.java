// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class BlockState {
    private final Block block;
    public BlockState(Block block) { this.block = block; }
    public Block getBlock() { return block; }
    public Material getType() { return block.getType(); }
    public World getWorld() { return block.getWorld(); }
    public Location getLocation() { return block.getLocation(); }
}
