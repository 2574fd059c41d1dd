// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

// One per coordinate in a world (World.getBlockAt keeps them); holds its material and its state.
public class Block {
    private final World world; private final int x, y, z;
    private Material type = Material.AIR;
    private BlockState state;
    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    public World getWorld() { return world; }
    public int getX() { return x; } public int getY() { return y; } public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; state = null; }
    public boolean isEmpty() { return type == Material.AIR; }
    public BlockState getState() {
        if (state == null) state = type == Material.LECTERN ? new Lectern(this) : new BlockState(this);
        return state;
    }
    @Override public String toString() { return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + type + "}"; }
}
