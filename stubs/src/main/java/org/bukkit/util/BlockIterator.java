// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.util;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

// The blocks on the line of sight from the entity's eyes, nearest first, up to maxDistance blocks away.
public class BlockIterator implements Iterator<Block> {
    private final Iterator<Block> it;
    public BlockIterator(LivingEntity entity, int maxDistance) {
        Location eye = entity.getEyeLocation();
        Vector dir = eye.getDirection();
        LinkedHashMap<String, Block> blocks = new LinkedHashMap<>();
        for (double d = 0; d <= maxDistance; d += 0.05) {
            Location l = eye.clone().add(dir.clone().multiply(d));
            blocks.putIfAbsent(l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ(), l.getBlock());
        }
        it = blocks.values().iterator();
    }
    @Override public boolean hasNext() { return it.hasNext(); }
    @Override public Block next() { return it.next(); }
}
