/*
 * Lets players swap their hotbar to a skill bar and cast Mythic skills from items. A ProtocolLib
 * listener watches for the hand-swap key. In offhand-button mode, or while a SneakTracker window
 * opened by a recent interact event is running, a press primes the player and loads the skill bar;
 * a second press unprimes and restores the saved items. Right clicks with skill items while
 * primed, or with items carrying a skill name, pass level, cooldown, mana and class checks and a
 * cancellable PlayerUseSkillEvent before casting. While primed, drops, pickups, armor-stand clicks
 * and inventory clicks are blocked.
 */
package net.caldarel.avncombatspigot.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import io.lumine.mythic.core.utils.MythicUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.api.PlayerUseSkillEvent;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.player.Hotbar;
import net.caldarel.avncombatspigot.utility.ItemUtils;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;

public class SkillListener implements Listener {

    /**
     * At most one tracker per player UUID; a finished tracker is replaced, never restarted. The
     * packet listener reads it on the network thread, so it is a concurrent map.
     */
    private ConcurrentHashMap<UUID, SneakTracker> trackers = new ConcurrentHashMap<>();
    /**
     * Keyed by player UUID and item namespace, so each player has their own cooldown per item
     * namespace.
     */
    private HashMap<String, Timestamp> cooldowns = new HashMap<>();

    public SkillListener() {
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        // Listens at HIGHEST priority to client dig packets, which also carry the hand-swap key
        // press. This runs on the network thread, so hotbar changes are scheduled onto the main
        // thread one tick later instead of being done here.
        manager.addPacketListener(new PacketAdapter(AvalonCombat.plugin,
                ListenerPriority.HIGHEST, PacketType.Play.Client.BLOCK_DIG) {

            @Override
            public void onPacketReceiving(PacketEvent event) {
                Player player = event.getPlayer();
                if (player.getGameMode() == GameMode.SPECTATOR)
                    return;

                // A missing CombatPlayer is registered through the manager and fetched again, so
                // the code below can use a non-null value; other handlers repeat this pattern.
                CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
                if (cPlayer == null) {
                    AvalonCombat.plugin.getcPlayerManager().put(player);
                    cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
                }

                if (!cPlayer.isSkillsEnabled())
                    return;

                PacketContainer container = event.getPacket();

                EnumWrappers.PlayerDigType status = container.getPlayerDigTypes().read(0);
                // Only the swap-hands status matters; digging and other statuses pass through
                // untouched.
                if (status != EnumWrappers.PlayerDigType.SWAP_HELD_ITEMS)
                    return;

                // A press while primed closes the skill bar: cancelling keeps the server from
                // swapping the hands, and the saved items are restored a tick later.
                if (cPlayer.isPrimed()) {
                    event.setCancelled(true);
                    cPlayer.setPrimed(false);
                    Bukkit.getScheduler().runTaskLater(plugin, () -> loadPlayerItems(player), 1);
                    return;
                }

                SneakTracker tracker = getSneakTracker(player);
                // Priming needs either offhand-button mode, where the key alone toggles, or a
                // tracker still inside the window opened by onRightClick.
                if (cPlayer.isOffhandButton() || (tracker != null && tracker.isTracking())) {
                    event.setCancelled(true);
                    cPlayer.setPrimed(true);
                    Bukkit.getScheduler().runTaskLater(plugin, () -> switchToSkillBar(player), 1);
                }
            }

        });
    }

    /**
     * Opens the short tracking window that lets a following swap-key press prime the skill bar. It
     * reacts to every interact action, not only right clicks. It does nothing for offhand-button
     * players, who prime with the key alone, for players with skills off, or while already primed.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onRightClick(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if (player.getGameMode() == GameMode.SPECTATOR)
            return;

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        if (cPlayer == null) {
            AvalonCombat.plugin.getcPlayerManager().put(player);
            cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        }

        if (cPlayer.isOffhandButton())
            return;

        if (!cPlayer.isSkillsEnabled())
            return;

        if (cPlayer.isPrimed())
            return;

        SneakTracker tracker = getSneakTracker(player);
        if (tracker == null)
            tracker = createSneakTracker(player);

        // A finished tracker cannot be scheduled again, so a fresh one replaces it in the map.
        if (tracker.isFinished())
            tracker = createSneakTracker(player);

        // A window that is already running is left alone, so repeated clicks do not extend it.
        if (!tracker.isTracking())
            tracker.setTracking(true);
    }

    /**
     * Opening any inventory while primed drops the skill bar and puts the saved items back at
     * once.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInventorySkills(InventoryOpenEvent event) {
        Player player = (Player)event.getPlayer();
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        if (cPlayer == null) {
            AvalonCombat.plugin.getcPlayerManager().put(player);
            cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        }

        if (!cPlayer.isPrimed())
            return;

        cPlayer.setPrimed(false);
        loadPlayerItems(player);
    }

    /**
     * Casts the skill bound to the main-hand item on a right click. Items flagged as skills only
     * work while primed; other items work at any time but need a skill name. Once the cooldown
     * check passes, the event is cancelled, so the item's normal use does not happen.
     */
    @EventHandler
    public void onPlayerUseSkill(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        // Right clicks fire once per hand; the offhand copy is ignored so that one click casts
        // once.
        if (event.getHand() != EquipmentSlot.HAND)
            return;

        Player player = event.getPlayer();
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

        PlayerInventory inv = player.getInventory();
        ItemStack item = inv.getItemInMainHand();
        if (item.getType() == Material.AIR)
            return;

        String namespace = ItemUtils.getNamespace(item);
        if (namespace == null)
            return;

        boolean itemSkill = ItemUtils.isItemASkill(item);
        if (!itemSkill) {
            String skillName = ItemUtils.getSkill(item);
            if (skillName == null)
                return;
        } else {
            if (!cPlayer.isPrimed())
                return;
        }

        // Check if player meets item level requirement
        boolean levelLock = ItemUtils.getLevelLocked(item);
        if (levelLock) {
            int iLevel = ItemUtils.getItemLevel(item);
            int quality = ItemUtils.getItemQuality(item);
            // Quality lowers the required level: an item of level 20 and quality 3 can be used
            // from level 17.
            iLevel -= quality;
            if (cPlayer.getPlayerClass().GET_Level() < iLevel) {
                player.sendMessage(StringUtils.fullColor(AvalonCombat.debugPrefix +
                        "&cYou must be at least {#ff8854}level " + iLevel + " &cto use this item!"));
                event.setCancelled(true);
                return;
            }
        }

        // Check cooldown
        String cooldownKey = player.getUniqueId() + ":" + namespace;
        // The first use for a player and namespace only records an expiry and goes ahead. Later
        // uses are refused until that expiry passes and then record a new one; the cooldown value
        // is divided by 60 before Util.getFutureTime turns it into an expiry.
        Timestamp cooldown = cooldowns.get(cooldownKey);
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());

        if (cooldown == null) {
            double cd = ItemUtils.getSkillCooldown(item);
            cooldown = Util.getFutureTime(cd / 60.0);
            cooldowns.put(cooldownKey, cooldown);
        } else {
            if (currentTime.before(cooldown)) {
                // The difference is negative while waiting, so the message shows its absolute
                // value: an expiry 2500 ms away gives -2.5, which is shown as 2.5.
                double diff = (currentTime.getTime() - cooldown.getTime()) / 1000.0;
                diff = Util.round(diff, 2);
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        TextComponent.fromLegacyText(StringUtils.fullColor("&cCooldown: &6[&c" + Math.abs(diff) + "&6]")));
                return;
            }
            cooldowns.put(cooldownKey, Util.getFutureTime(ItemUtils.getSkillCooldown(item) / 60.0));
        }

        event.setCancelled(true);
        if (!canUseSkill(player, item))
            return;

        boolean useCharge = ItemUtils.getUseCharge(item);
        String skillName = ItemUtils.getSkill(item);
        if (skillName == null)
            return;

        // Let other listeners cancel the skill use
        PlayerUseSkillEvent skillEvent = new PlayerUseSkillEvent(cPlayer, item);
        Bukkit.getPluginManager().callEvent(skillEvent);

        if (skillEvent.isCancelled())
            return;

        // The targeted entity is the only entry in the target list, and the player acts as both
        // caster and trigger at their own location.
        LivingEntity target = MythicUtil.getTargetedEntity(player);
        List<Entity> entities = new ArrayList<>();
        entities.add(target);

        AvalonCombat.plugin.mythicApi.getAPIHelper().castSkill(player, skillName,
                player, player.getLocation(), entities, null, 1.0f);

        // A cast from the skill bar ends priming, and the saved items come back a tick later.
        if (cPlayer.isPrimed()) {
            Bukkit.getScheduler().runTaskLater(AvalonCombat.plugin, () -> loadPlayerItems(player), 1);
            cPlayer.setPrimed(false);
        }

        // Mana is charged only for items flagged to use charge; canUseSkill has already compared
        // the unrounded cost with the current mana.
        if (useCharge) {
            cPlayer.setMana(cPlayer.getMana() - (int)Util.round(ItemUtils.getSkillCost(item), 0));
        }
    }

    /**
     * On death the player's mana is emptied, and a primed player's hotbar is repaired through
     * fixHotbar.
     */
    @EventHandler
    public void skillChargeDeath(PlayerDeathEvent event) {
        Player player = event.getEntity().getPlayer();
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        if (cPlayer == null)
            return;

        cPlayer.setMana(0);

        if (cPlayer.isPrimed()) {
            cPlayer.fixHotbar();
        }
    }

    // SKILLBAR
    @EventHandler
    public void cancelPlayerDrop(PlayerDropItemEvent e) {
        // While primed the hotbar holds skill-bar items, so dropping is refused.
        if (AvalonCombat.plugin.getCombatPlayer(e.getPlayer()).isPrimed())
            e.setCancelled(true);
    }

    /**
     * Runs at LOW priority; pickups by primed players are refused, while other entities pick up as
     * usual.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void cancelPlayerPickup(EntityPickupItemEvent e) {
        if (!(e.getEntity() instanceof Player)) return;
        Player player = (Player) e.getEntity();
        if (AvalonCombat.plugin.getCombatPlayer(player).isPrimed()) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onInteractEntity(PlayerInteractAtEntityEvent e) {
        CombatPlayer pm = AvalonCombat.plugin.getCombatPlayer(e.getPlayer());
        // Only interactions with armor stands are blocked while primed.
        if (pm.isPrimed() && e.getRightClicked().getType() == EntityType.ARMOR_STAND)
            e.setCancelled(true);
    }

    /**
     * Skill items may only move into chests, ender chests and shulker boxes; any other destination
     * is refused.
     */
    @EventHandler
    public void onInventoryMoveItem(InventoryMoveItemEvent e) {
        if (ItemUtils.isItemASkill(e.getItem())) {
            if (e.getDestination().getType() != InventoryType.CHEST &&
                    e.getDestination().getType() != InventoryType.ENDER_CHEST &&
                    e.getDestination().getType() != InventoryType.SHULKER_BOX)
                e.setCancelled(true);
        }
    }

    @EventHandler
    public void preventSkillBarClick(InventoryClickEvent event) {
        Player player = (Player)event.getWhoClicked();
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        // Every inventory click is refused while primed, and the player gets a message.
        if (!cPlayer.isPrimed())
            return;

        event.setCancelled(true);
        player.sendMessage(AvalonCombat.debugPrefix + StringUtils.colorize("&cCan't use inventories while skills are active!"));
    }

    /**
     * Refuses a skill when mana is below the item's cost, or when the item's class differs from
     * the player's class key, ignoring case. An item class of none passes for any class, and each
     * refusal messages the player.
     */
    private boolean canUseSkill(Player player, ItemStack item) {
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

        if (cPlayer.getMana() < ItemUtils.getSkillCost(item)) {
            player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&cYou don't have enough mana!"));
            return false;
        }

        String itemClass = ItemUtils.getSkillClass(item);
        if (!cPlayer.getPlayerClass().GET_ClassKey().equalsIgnoreCase(itemClass)) {
            if (!itemClass.equalsIgnoreCase("none")) {
                player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix +
                        "&cYou must be a " + itemClass + " &cto use this skill!"));
                return false;
            }
        }

        return true;
    }

    /**
     * Order matters: the current hotbar is captured before the skill bar overwrites it.
     */
    public void switchToSkillBar(Player player) {
        savePlayerItems(player);
        loadSkillBar(player);
    }

    private void savePlayerItems(Player player) {
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        // Captures the player's current hotbar and stores it as the saved bar, replacing any
        // earlier one.
        Hotbar hotbar = new Hotbar(player, false);
        cPlayer.setSavedBar(hotbar);
    }

    /**
     * Does nothing if no hotbar was saved; otherwise the skill bar's updateSlot runs before the
     * saved items are written back.
     */
    public void loadPlayerItems(Player player) {
        Hotbar hotbar = getItemsHotbar(player);
        if (hotbar == null)
            return;

        closeSkillBar(player);
        hotbar.setHotbar();
    }

    /**
     * Players without a CombatPlayer or a skill bar are skipped, and their hotbar stays as it is.
     */
    private void loadSkillBar(Player player) {
        CombatPlayer cPlayer = AvalonCombat.plugin.getcPlayerManager().get(player);
        if (cPlayer == null)
            return;

        Hotbar hotbar = cPlayer.getSkillBar();
        if (hotbar == null)
            return;

        hotbar.setHotbar();
    }

    private void closeSkillBar(Player player) {
        CombatPlayer cPlayer = AvalonCombat.plugin.getcPlayerManager().get(player);
        if (cPlayer == null)
            return;

        Hotbar hotbar = cPlayer.getSkillBar();
        if (hotbar == null)
            return;

        hotbar.updateSlot();
    }

    private Hotbar getItemsHotbar(Player player) {
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        return cPlayer.getSavedBar();
    }

    /**
     * Replaces any earlier tracker for the player.
     */
    public SneakTracker createSneakTracker(Player player) {
        SneakTracker tracker = new SneakTracker();
        trackers.put(player.getUniqueId(), tracker);
        return tracker;
    }

    public SneakTracker getSneakTracker(Player player) {
        return trackers.get(player.getUniqueId());
    }

    /**
     * One-shot window: setTracking(true) schedules run 10 server ticks later, and run closes the
     * window and marks the tracker finished. A BukkitRunnable can be scheduled only once, so a
     * finished tracker is never reused; onRightClick creates a new one.
     */
    public static class SneakTracker extends BukkitRunnable {

        private boolean isTracking;
        private boolean finished;

        @Override
        public void run() {
            setTracking(false);
            stop();
        }

        public void start() {
            runTaskLater(AvalonCombat.plugin, 10);
        }

        public void stop() {
            finished = true;
            cancel();
        }

        public boolean isTracking() {
            return isTracking;
        }

        /**
         * Starting or stopping happens before the flag changes; stopping cancels the task and
         * marks the tracker finished.
         */
        public void setTracking(boolean tracking) {
            if (tracking)
                start();
            else
                stop();

            isTracking = tracking;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }
    }
}
