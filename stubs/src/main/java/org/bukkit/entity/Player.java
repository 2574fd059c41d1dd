// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.entity;

import java.util.*;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.*;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends LivingEntity implements OfflinePlayer, InventoryHolder {
    private final String name;
    private String displayName;
    private boolean op, online, sprinting, blocking;
    private final List<String> messages = new ArrayList<>(), actionBars = new ArrayList<>(), titles = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private int level, foodLevel = 20, totalExperience;
    private float exp, attackCooldown = 1f;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Scoreboard scoreboard;
    private Inventory openTop;
    private Location bedSpawn;
    private final List<org.bukkit.boss.BossBar> bossBars = new ArrayList<>();

    /** Stand-in: made by Server.join. */
    public Player(String name, UUID uuid, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name; this.displayName = name; this.uuid = uuid;
    }

    @Override public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String n) { displayName = n == null ? name : n; }
    @Override public Player getPlayer() { return online ? this : null; }
    @Override public boolean isOnline() { return online; }
    /** Stand-in: set by Server.join / quit. */
    public void setOnline(boolean online) { this.online = online; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Operators pass every check and other players fail every check in this stub, whereas Bukkit
     * grants permissions according to their registered defaults and attachments.
     */
    @Override public boolean hasPermission(String node) { return op; }

    private void out(String kind, String text) {
        Server.output(this, kind, text);
    }
    @Override public void sendMessage(String message) { messages.add(message); out(null, message); }
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        String t = (title == null ? "" : title) + (subtitle == null || subtitle.isEmpty() ? "" : " | " + subtitle);
        titles.add(t); out("title", t);
    }
    public void sendTitle(String title, String subtitle) { sendTitle(title, subtitle, 10, 70, 20); }
    @Override protected void sendComponents(ChatMessageType type, String text) {
        if (type == ChatMessageType.ACTION_BAR) { actionBars.add(text); out("actionbar", text); }
        else { messages.add(text); out(null, text); }
    }
    /**
     * The sound and particle methods drop their arguments in this stub, whereas Bukkit sends them
     * to the player's client.
     */
    public void playSound(Location loc, String sound, float volume, float pitch) {}
    public <T> void spawnParticle(Particle particle, Location loc, int count, double ox, double oy, double oz, T data) {}
    public void spawnParticle(Particle particle, Location loc, int count, double ox, double oy, double oz) {}
    public void spawnParticle(Particle particle, Location loc, int count) {}
    /** Stand-in: what the player was sent, oldest first. */
    public List<String> getMessages() { return messages; }
    public List<String> getActionBars() { return actionBars; }
    public List<String> getTitles() { return titles; }
    /** Stand-in: the boss bars the player is shown. */
    public List<org.bukkit.boss.BossBar> getBossBars() { return bossBars; }

    @Override public PlayerInventory getInventory() { return inventory; }
    public GameMode getGameMode() { return gameMode; }
    public boolean isSprinting() { return sprinting; }
    public boolean isBlocking() { return blocking; }
    /** Stand-in: whether the player is raising a shield. */
    public void setBlocking(boolean b) { blocking = b; }
    public float getAttackCooldown() { return attackCooldown; }
    /** Stand-in: the attack charge (0..1) getAttackCooldown reports. */
    public void setAttackCooldown(float c) { attackCooldown = c; }
    /** Item cooldowns are not kept here. */
    public void setCooldown(Material m, int ticks) {}
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int f) { foodLevel = f; }
    public Location getBedSpawnLocation() { return bedSpawn == null ? null : bedSpawn.clone(); }
    public void setBedSpawnLocation(Location l) { bedSpawn = l == null ? null : l.clone(); }

    public int getLevel() { return level; }
    public void setLevel(int l) {
        int old = level;
        level = l;
        // The event fires at once, inside setLevel, in this stub, whereas on a Spigot server it
        // fires on the player's next tick after the level changes.
        if (old != l) getServer().getPluginManager().callEvent(new PlayerLevelChangeEvent(this, old, l));
    }
    public float getExp() { return exp; }
    public void setExp(float e) { exp = e; }
    public int getTotalExperience() { return totalExperience; }
    public int getExpToLevel() { return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2; }
    public void giveExp(int amount) {
        exp += (float) amount / getExpToLevel();
        totalExperience = Math.max(0, totalExperience + amount);
        while (exp < 0) { float lost = exp * getExpToLevel(); if (level <= 0) { exp = 0; break; } setLevel(level - 1); exp = 1 + lost / getExpToLevel(); }
        while (exp >= 1) { exp = (exp - 1) * getExpToLevel(); setLevel(level + 1); exp /= getExpToLevel(); }
    }

    public Scoreboard getScoreboard() { return scoreboard != null ? scoreboard : getServer().getScoreboardManager().getMainScoreboard(); }
    public void setScoreboard(Scoreboard s) { if (s == null) throw new IllegalArgumentException("Scoreboard cannot be null"); scoreboard = s; }

    /**
     * This stub returns nothing, whereas Bukkit's openInventory returns the InventoryView that was
     * opened.
     */
    public void openInventory(Inventory inv) {
        if (openTop != null) closeInventory();
        InventoryOpenEvent e = new InventoryOpenEvent(this, inv);
        getServer().getPluginManager().callEvent(e);
        if (e.isCancelled()) return;
        openTop = inv;
        inv.viewers().add(this);
    }
    public void closeInventory() {
        if (openTop == null) return;
        Inventory inv = openTop;
        getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, inv));
        inv.viewers().remove(this);
        if (openTop == inv) openTop = null;
    }
    /** Stand-in: the inventory the player has open (null for none). */
    public Inventory getOpenTopInventory() { return openTop; }
    /** Stand-in: a left click on a raw slot of the open view (top inventory first, then the player's 36 storage slots); returns the fired event. */
    public InventoryClickEvent click(int rawSlot) {
        Inventory top = openTop != null ? openTop : inventory;
        Inventory clicked = rawSlot < top.getSize() || top == inventory ? top : inventory;
        int slot = clicked == top ? rawSlot : (rawSlot - top.getSize() + 9) % 36;
        InventoryClickEvent e = new InventoryClickEvent(this, top, clicked, slot, rawSlot);
        getServer().getPluginManager().callEvent(e);
        return e;
    }

    /**
     * No PlayerTeleportEvent is fired in this stub, so listeners cannot cancel or redirect the
     * move, whereas Bukkit's Player.teleport fires one first.
     */
    @Override public boolean teleport(Location to) {
        World from = getWorld();
        boolean ok = super.teleport(to);
        if (ok && from != to.getWorld()) getServer().getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        return ok;
    }

    @Override protected List<ItemStack> deathDrops() {
        List<ItemStack> d = new ArrayList<>();
        for (ItemStack i : inventory.getContents()) if (i != null) d.add(i);
        return d;
    }
    @Override protected void afterDeath(EntityDeathEvent event) {
        PlayerDeathEvent pe = (PlayerDeathEvent) event;
        if (!pe.getKeepInventory()) inventory.clear();
        if (!pe.getKeepLevel()) { setLevel(pe.getNewLevel()); exp = pe.getNewExp(); totalExperience = pe.getNewTotalExp(); }
        String msg = pe.getDeathMessage();
        if (msg != null && !msg.isEmpty()) getServer().broadcastMessage(msg);
    }
    /** Stand-in for clicking "Respawn": restores health, fires PlayerRespawnEvent and moves the player to its location. */
    public void respawn() {
        if (!dead) return;
        dead = false;
        health = getMaxHealth();
        foodLevel = 20;
        boolean bed = bedSpawn != null;
        PlayerRespawnEvent e = new PlayerRespawnEvent(this, bed ? getBedSpawnLocation() : getServer().getWorlds().get(0).getSpawnLocation(), bed);
        getServer().getPluginManager().callEvent(e);
        teleport(e.getRespawnLocation());
    }
    @Override public boolean isValid() { return online && !isDead(); }
    @Override public String toString() { return "Player{" + name + "}"; }
}
