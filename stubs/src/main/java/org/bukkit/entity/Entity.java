// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity implements CommandSender {
    protected UUID uuid = UUID.randomUUID();
    private final EntityType type;
    protected Location location;
    private String customName;
    protected boolean removed;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Vector velocity = new Vector();
    private final PersistentDataContainer pdc = new PersistentDataContainer();
    private EntityDamageEvent lastDamageCause;

    public Entity(EntityType type, Location location) { this.type = type; this.location = location.clone(); }

    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public Server getServer() { return org.bukkit.Bukkit.getServer(); }
    @Override public String getName() {
        if (customName != null) return customName;
        StringBuilder sb = new StringBuilder();
        for (String w : type.name().split("_")) sb.append(sb.length() == 0 ? "" : " ").append(w.charAt(0)).append(w.substring(1).toLowerCase(Locale.ROOT));
        return sb.toString();
    }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    /**
     * Both setters ignore their argument in this stub, while Bukkit entities keep these flags.
     */
    public void setCustomNameVisible(boolean v) {}
    public void setInvulnerable(boolean v) {}

    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    /**
     * Passengers are carried along to the new location in this stub, whereas Spigot refuses to
     * teleport an entity that has passengers and returns false.
     */
    public boolean teleport(Location to) {
        if (removed) return false;
        World from = getWorld();
        location = to.clone();
        if (from != to.getWorld()) { if (from != null) from.removeEntity(this); to.getWorld().addEntity(this); }
        for (Entity p : passengers) p.location = to.clone();
        return true;
    }
    public boolean teleport(Entity target) { return teleport(target.getLocation()); }
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> r = getWorld().getNearbyEntities(location, x, y, z);
        r.remove(this);
        return r;
    }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector v) { velocity = v.clone(); }

    public void remove() {
        removed = true;
        leaveVehicle();
        eject();
        if (getWorld() != null) getWorld().removeEntity(this);
    }
    public boolean isDead() { return removed; }
    public boolean isValid() { return !removed && !isDead(); }

    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }
    public boolean addPassenger(Entity e) {
        if (e == this || passengers.contains(e)) return false;
        e.leaveVehicle();
        passengers.add(e); e.vehicle = this; e.location = location.clone();
        return true;
    }
    public boolean removePassenger(Entity e) {
        if (!passengers.contains(e)) return false;
        org.spigotmc.event.entity.EntityDismountEvent ev = new org.spigotmc.event.entity.EntityDismountEvent(e, this);
        getServer().getPluginManager().callEvent(ev);
        if (ev.isCancelled() && !removed && !e.removed) return false;
        passengers.remove(e); e.vehicle = null;
        return true;
    }
    public boolean eject() { boolean any = !passengers.isEmpty(); for (Entity p : getPassengers()) removePassenger(p); return any; }
    public Entity getVehicle() { return vehicle; }
    public boolean leaveVehicle() { return vehicle != null && vehicle.removePassenger(this); }

    public PersistentDataContainer getPersistentDataContainer() { return pdc; }
    public boolean hasMetadata(String key) { return false; } // no other plug-in sets metadata here
    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
    public void setLastDamageCause(EntityDamageEvent e) { lastDamageCause = e; }

    @Override public void sendMessage(String message) {}
    /** Stand-in: where spigot().sendMessage text goes (legacy text); players keep it. */
    protected void sendComponents(net.md_5.bungee.api.ChatMessageType type, String legacyText) {}
    public Spigot spigot() { return new Spigot(); }
    public class Spigot {
        public void sendMessage(net.md_5.bungee.api.chat.BaseComponent... components) { sendMessage(net.md_5.bungee.api.ChatMessageType.CHAT, components); }
        public void sendMessage(net.md_5.bungee.api.ChatMessageType type, net.md_5.bungee.api.chat.BaseComponent... components) {
            sendComponents(type, net.md_5.bungee.api.chat.BaseComponent.toLegacyText(components));
        }
    }
    /**
     * Always false in this stub, even for a node whose registered default is true, which Bukkit's
     * permission handling would grant.
     */
    @Override public boolean hasPermission(String permission) { return false; }
    /** Stand-in: called on every server tick. */
    public void tick() {}
    @Override public String toString() { return getClass().getSimpleName() + "{" + getName() + "," + uuid + "}"; }
}
