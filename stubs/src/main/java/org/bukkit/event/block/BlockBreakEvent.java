// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory event for running the plug-in.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BlockBreakEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private final Block block;
    private final Player player;
    private int expToDrop;

    /**
     * Unlike Bukkit, whose constructor takes only the block and player and starts experience at
     * zero, this stub takes the experience to drop as a third argument.
     */
    public BlockBreakEvent(Block block, Player player, int expToDrop) {
        this.block = block; this.player = player; this.expToDrop = expToDrop;
    }

    public Block getBlock() { return block; }
    public Player getPlayer() { return player; }
    public int getExpToDrop() { return expToDrop; }
    public void setExpToDrop(int exp) { expToDrop = exp; }
}
