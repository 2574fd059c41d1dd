// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Location spawn;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, Block> blocks = new HashMap<>();

    /** Stand-in: made by the server (Server.addWorld). */
    public World(String name) {
        this.name = name;
        spawn = new Location(this, 0.5, 64, 0.5);
    }
    public String getName() { return name; }
    public Location getSpawnLocation() { return spawn.clone(); }

    /**
     * Always gives the rule's default, since this stub keeps no per-world rule values; Bukkit
     * returns the value currently set in the world.
     */
    public <T> T getGameRuleValue(GameRule<T> rule) { return rule.getDefault(); }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }
    public List<Entity> getNearbyEntities(Location loc, double x, double y, double z) {
        List<Entity> r = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - loc.getX()) <= x && Math.abs(l.getY() - loc.getY()) <= y && Math.abs(l.getZ() - loc.getZ()) <= z) r.add(e);
        }
        return r;
    }
    /** Stand-in: keeps the world's entity list (spawning, teleporting, removing). */
    public void addEntity(Entity e) { if (!entities.contains(e)) entities.add(e); }
    public void removeEntity(Entity e) { entities.remove(e); }

    public Entity spawnEntity(Location loc, EntityType type) {
        if (!type.isSpawnable()) throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        Location at = loc.clone(); at.setWorld(this);
        Entity e = type.create(at);
        if (e instanceof LivingEntity le) {
            CreatureSpawnEvent ev = new CreatureSpawnEvent(le, CreatureSpawnEvent.SpawnReason.CUSTOM);
            Bukkit.getPluginManager().callEvent(ev);
            if (ev.isCancelled()) { e.remove(); return e; }
        }
        addEntity(e);
        return e;
    }
    public Item dropItem(Location loc, ItemStack item) {
        Location at = loc.clone(); at.setWorld(this);
        Item i = new Item(at, item);
        addEntity(i);
        return i;
    }

    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z)); }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    /**
     * The sound and particle calls have empty bodies here, so nothing is heard or shown; in Bukkit
     * they reach nearby players.
     */
    public void playSound(Location loc, String sound, float volume, float pitch) {}
    public <T> void spawnParticle(Particle particle, Location loc, int count, double ox, double oy, double oz, T data) {}
    public void spawnParticle(Particle particle, Location loc, int count, double ox, double oy, double oz) {}
    @Override public String toString() { return "World{name=" + name + "}"; }
}
