// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class PlayerDeathEvent extends EntityDeathEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }

    /**
     * Only the level and death message have setters here, while Bukkit can also set new exp, total
     * exp and both keep flags, which here stay 0 and false.
     */
    private String deathMessage; private boolean keepInventory, keepLevel; private int newLevel, newExp, newTotalExp;
    public int getNewLevel() { return newLevel; }
    public void setNewLevel(int l) { newLevel = l; }
    public int getNewExp() { return newExp; }
    public int getNewTotalExp() { return newTotalExp; }
    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage) { super(player, drops, droppedExp); this.deathMessage = deathMessage; }
    @Override public Player getEntity() { return (Player) super.getEntity(); }
    public String getDeathMessage() { return deathMessage; }
    public void setDeathMessage(String m) { deathMessage = m; }
    public boolean getKeepInventory() { return keepInventory; }
    public boolean getKeepLevel() { return keepLevel; }
}
