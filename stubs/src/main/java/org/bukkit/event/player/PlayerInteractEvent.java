// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory event for running the plug-in.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    /**
     * A plain flag, whereas in Bukkit cancelling denies both block use and item use, and
     * isCancelled reads the block-use result.
     */
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private final Player player;
    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;
    private final EquipmentSlot hand;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clickedBlock, EquipmentSlot hand) {
        this.player = player; this.action = action; this.item = item; this.clickedBlock = clickedBlock; this.hand = hand;
    }

    public Player getPlayer() { return player; }
    public Action getAction() { return action; }
    public ItemStack getItem() { return item; }
    public Block getClickedBlock() { return clickedBlock; }
    public EquipmentSlot getHand() { return hand; }
}
