/*
 * Bukkit event handlers for combat-related server rules. They restore player state on join and
 * save it on quit, and replace vanilla death messages with a delayed broadcast. They turn part of
 * a dying player's lost experience into an owner-locked bag item, give spawned mobs a level with
 * scaled health, open class-book GUIs, send players out of listed worlds during a death cooldown,
 * time shield parries, clean up combat mounts and run a two-click provoke gesture. Handlers share
 * state through persistent data keys: "AvnLevel" is set at spawn and read at death, "experience"
 * and "owner" are written on the dropped bag and checked on pickup, and "FromSpawner" and
 * "ClassBook" are the others. The endCooldowns map is filled on death and read after a world
 * change. Several handlers schedule a task one or more ticks later so they run after the event has
 * finished.
 */
package net.caldarel.avncombatspigot.listeners;

import dev.dbassett.skullcreator.SkullCreator;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.api.mobs.entities.MythicEntityType;
import io.lumine.mythic.api.mobs.entities.SpawnReason;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.bukkit.events.MythicMobSpawnEvent;
import io.lumine.mythic.bukkit.utils.numbers.RangedInt;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.data.ShapedRecipe;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.player.PlayerBuff;
import net.caldarel.avncombatspigot.statuseffect.StatusEffectInstance;
import net.caldarel.avncombatspigot.utility.ItemUtils;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;
import net.caldarel.statsystem.general.Stat;
import net.caldarel.statsystem.player.stats.PlayerClass;

import org.apache.commons.text.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.block.Lectern;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.spigotmc.event.entity.EntityDismountEvent;

/**
 * Global listener; one instance holds the death-cooldown map, the cooldown world list and the
 * per-player provoke trackers used by the handlers below.
 */
public class AvalonListener implements Listener {

    // Listener for global events

    // Keyed by UUID, so a cooldown outlasts a relog and keeps no Player object.
    private HashMap<UUID, Timestamp> endCooldowns = new HashMap<>();
    /**
     * Names of worlds that onEnterEnd guards with the death cooldown; the field initializer is
     * replaced by the constructor.
     */
    private ArrayList<String> cooldownWorlds = new ArrayList<>();


    public AvalonListener() {
        // Read once at construction, so later config edits are not seen by this listener instance.
        cooldownWorlds = new ArrayList<>(AvalonCombat.plugin.config.getStringList("CooldownWorlds"));
    }


    // Player Join / Quit
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // put registers a CombatPlayer for the joining player and returns it, so later handlers
        // can look it up with getCombatPlayer.
        CombatPlayer cPlayer = AvalonCombat.plugin.getcPlayerManager().put(player);

        // A player still stunned keeps the StunSpeed movement modifier; only a player who is no
        // longer stunned has it cleared here.
        if (cPlayer.isStunned())
            return;

        AttributeInstance attrib = player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        if (attrib == null)
            return;

        // The loop runs over a copy, so removing modifiers from the attribute does not change the
        // collection being iterated.
        List<AttributeModifier> mods = new ArrayList<>(attrib.getModifiers());
        for (AttributeModifier mod : mods) {
            // Matching is by name only, so every modifier named StunSpeed is removed, however many
            // there are.
            if (!mod.getName().equals("StunSpeed"))
                continue;

            attrib.removeModifier(mod);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

        if (cPlayer == null)
            return;

        // A primed player's hotbar has been swapped out; the saved bar is put back before the data
        // save below.
        if (cPlayer.isPrimed()) {
            // Set the player's hotbar back to normal
            cPlayer.getSavedBar().setHotbar();
        }

        cPlayer.savePlayerData(false, true);
    }


    // Player Levelup
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler
    public void onPlayerLevelup(PlayerLevelChangeEvent event) {
        // Check if the new level is lower than the old
        if (event.getNewLevel() < event.getOldLevel())
            return;

        Player player = event.getPlayer();

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

        String classKey = cPlayer.getPlayerClass().GET_ClassKey();
        // The class level the player would reach next, e.g. a class at level 7 gives 8.
        int cLevel = cPlayer.getClassLevel(classKey) + 1;

        // The cost is compared with the vanilla experience level, so it is a count of levels
        // rather than raw exp points.
        int expReq = Util.getLevelCost(cLevel);

        // The announcement needs the new experience level to reach the cost, so every level gained
        // past that point sends it again.
        if (event.getNewLevel() < expReq)
            return;


        // It only announces when the next level is within the soft cap. With cap 50, class level
        // 49 announces, class level 50 does not.
        if (cLevel > cPlayer.getPlayerClass().GET_SoftLevelCap())
            return;


        // Send message
        player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&aYou can level up your &b" + classKey + " &aclass!"));
        player.sendMessage(StringUtils.colorize("&aType &e/class &ato view your class info!"));
    }


    // Player Death
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeathMessage(PlayerDeathEvent e) {
        // Runs at HIGHEST, after lower-priority handlers, so a message they emptied is respected;
        // onPlayerLoseExp clears it for a player with the premonition buff, and then no broadcast
        // is sent.
        if (e.getDeathMessage() == null || e.getDeathMessage().isEmpty())
            return;

        final Player player = e.getEntity();
        // newE is never fired; it only carries the message text into the delayed task, while the
        // real event's message is blanked so vanilla broadcasts nothing.
        final PlayerDeathEvent newE = new PlayerDeathEvent(e.getEntity(), new ArrayList<>(), 0, e.getDeathMessage());
        e.setDeathMessage("");

        // Runs one tick later, so the broadcast goes out after the death event has been fully
        // handled.
        new BukkitRunnable() {
            @Override
            public void run() {
                String playerName = player.getName();
                String deathCause = " -> UNKNOWN.";

                EntityDamageEvent entDam = player.getLastDamageCause();
                if (entDam != null) {
                    EntityDamageEvent.DamageCause cause = entDam.getCause();
                    // Causes not listed keep " -> UNKNOWN." unless the damage came from an entity,
                    // which is replaced below; CUSTOM returns without any broadcast.
                    switch (cause) {
                        case CONTACT:
                            deathCause = " -> Pricked to death.";
                            break;
                        case MELTING:
                            deathCause = " -> Wait, how??";
                            break;
                        case WITHER:
                            deathCause = " -> Whithered away.";
                            break;
                        case ENTITY_EXPLOSION:
                        case BLOCK_EXPLOSION:
                            deathCause = " -> Exploded.";
                            break;
                        case FLY_INTO_WALL:
                            deathCause = " -> Experienced kinetic energy.";
                            break;
                        case FALLING_BLOCK:
                            deathCause = " -> Crushed.";
                            break;
                        case SUFFOCATION:
                            deathCause = " -> Suffocated.";
                            break;
                        case LIGHTNING:
                            deathCause = " -> Struck by lightning.";
                            break;
                        case DROWNING:
                            deathCause = " -> Drowned.";
                            break;
                        case VOID:
                            deathCause = " -> Fell out of the world.";
                            break;
                        case HOT_FLOOR:
                        case FIRE_TICK:
                        case FIRE:
                            deathCause = " -> Couldn't put the fire out.";
                            break;
                        case LAVA:
                            deathCause = " -> Tried to swim in lava.";
                            break;
                        case FALL:
                            deathCause = " -> Fell from a high place.";
                            break;
                        case CUSTOM:
                            newE.setDeathMessage("");
                            return;
                    }
                }

                // Damage from an entity replaces the cause with the damager's custom name or else
                // its plain name, e.g. a mob named "&7Lv. 12 - Zombie" by onMobSetLevel shows that
                // label.
                if (entDam instanceof EntityDamageByEntityEvent) {
                    EntityDamageByEntityEvent entDamBy = (EntityDamageByEntityEvent) entDam;
                    Entity damager = entDamBy.getDamager();
                    deathCause = damager.getCustomName();
                    if (deathCause == null || deathCause.isEmpty())
                        deathCause = damager.getName();

                    String deathMessage = " was slain by ";

                    Bukkit.getServer().broadcastMessage(StringUtils.colorize("&8[&c☠&8] &8&l>> &6" + playerName + "&7" + deathMessage + deathCause));
                }
                else {
                    // Non-entity deaths get "died." followed by the cause text chosen in the
                    // switch.
                    newE.setDeathMessage(StringUtils.colorize("&8[&c☠&8] &8&l>> &6" + playerName + " &7died." + deathCause));
                    Bukkit.broadcastMessage(Objects.requireNonNull(newE.getDeathMessage()));
                }
            }
        }.runTaskLater(AvalonCombat.plugin, 1);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerLoseExp(PlayerDeathEvent e) {
        Player p = e.getEntity();

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(p);
        // With premonition the death message is cleared, which also stops onPlayerDeathMessage, no
        // exp is dropped and the level is left untouched because the handler returns early.
        if (cPlayer.hasBuff("premonition")) {
            e.setDeathMessage("");
            e.setDroppedExp(0);
            return;
        }

        // Handle exp
        if (p.getLevel() == 0 && p.getExp() == 0) {
            // With no level and no exp there is nothing to take, so no bag is dropped.
            return;
        }

        // With the defaults 0.75 and 0.5, a level 20 player falls to level 15 and the bag holds
        // half the exp between levels 15 and 20. The new level is truncated to a whole level; the
        // bag's amount is rounded to 2 places, then truncated to an int.
        double curLevel = p.getLevel();
        double newLevel = (int) (curLevel * AvalonCombat.plugin.config.getDouble("General.DeathExpLoss", 0.75D));
        // Levels are converted to total exp points so the loss is measured in points rather than
        // levels.
        int curXp = Util.getXpFromLevel(curLevel);
        int newXp = Util.getXpFromLevel(newLevel);

        int xpLost = curXp - newXp;
        int xpToDrop = (int)Util.round(xpLost * AvalonCombat.plugin.config.getDouble("General.DeathExpRecoverable", 0.5D), 2);

        // Reduce exp
        e.setDroppedExp(0);
        // The bag is a player head; the stack's display name is set raw, while the dropped entity
        // below gets a colorized custom name.
        ItemStack orb = getExpBagItem().clone();
        ItemMeta orbMeta = orb.getItemMeta();
        assert orbMeta != null;
        orbMeta.setDisplayName("&a" + p.getDisplayName() + "'s exp");
        orb.setItemMeta(orbMeta);
        Item orbItem = p.getWorld().dropItem(p.getLocation(), orb);

        // The data goes on the dropped Item entity, not the ItemStack; the pickup, hopper and
        // equip handlers read it from there.
        PersistentDataContainer data = orbItem.getPersistentDataContainer();
        NamespacedKey expKey = new NamespacedKey(AvalonCombat.plugin, "experience");
        NamespacedKey playerKey = new NamespacedKey(AvalonCombat.plugin, "owner");
        data.set(expKey, PersistentDataType.INTEGER, xpToDrop);
        // The owner is stored as the display name, and onPlayerPickupExp compares against the
        // display name too.
        data.set(playerKey, PersistentDataType.STRING, p.getDisplayName());

        orbItem.setCustomName(StringUtils.colorize("&a" + p.getDisplayName() + "'s exp"));
        orbItem.setCustomNameVisible(true);
        // Invulnerable so damage such as fire or explosions does not destroy the bag.
        orbItem.setInvulnerable(true);


        // With keepInventory the vanilla level is kept through death, so it is lowered directly;
        // otherwise setNewLevel sets the level the player respawns with.
        boolean keepInventory = p.getWorld().getGameRuleValue(GameRule.KEEP_INVENTORY);
        if (keepInventory) {
            p.setLevel((int)newLevel);
        }
        else {
            e.setNewLevel((int)newLevel);
        }
    }

    @EventHandler
    public void onPlayerPickupExp(EntityPickupItemEvent e) {
        // Only players collect bags; onEntityEquip keeps other entities from picking up bags that
        // carry exp.
        if (!(e.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player)e.getEntity();
        Item exp = e.getItem();

        // Items without an owner mark are left to normal pickup.
        if (!Util.hasOwner(exp))
            return;

        // Player is only allowed to pick up their own exp stash
        String ownerName = Util.getEntityOwner(exp);
        // Anyone whose display name differs from the recorded owner is blocked and the bag stays
        // on the ground.
        if (!ownerName.equals(player.getDisplayName())) {
            e.setCancelled(true);
            return;
        }

        PersistentDataContainer data = exp.getPersistentDataContainer();
        NamespacedKey expKey = new NamespacedKey(AvalonCombat.plugin, "experience");
        // giveExp adds raw points, the amount computed at death as xpToDrop.
        if (data.has(expKey, PersistentDataType.INTEGER)) {
            int xp = data.get(expKey, PersistentDataType.INTEGER);
            player.giveExp(xp);

            player.playSound(player.getLocation(), "entity.player.levelup", 0.5f, 1.5f);
        }

        // The entity is removed and the pickup cancelled, so the head never enters the inventory
        // even when it holds no exp value.
        exp.remove();
        e.setCancelled(true);
    }

    @EventHandler
    public void onExpHopper(InventoryPickupItemEvent event) {
        Item exp = event.getItem();
        // Owned bags can't be drawn into hoppers or similar inventories.
        if (Util.hasOwner(exp)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        // Health is restored to the CombatPlayer maximum on every respawn, whatever the vanilla
        // health is.
        cPlayer.setHp(cPlayer.getMaxHp(), true);
    }


    // Commands
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommandPreProcess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();

        // Prefix match on the lowercased message, so any command starting with "/recharge" is
        // caught; without the permission the event is not cancelled and the command goes on to
        // normal handling.
        if (event.getMessage().toLowerCase().startsWith("/recharge")) {
            if (!Util.hasPermission(player, "avnc.admin"))
                return;

            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
            cPlayer.setMana(cPlayer.getMaxMana());

            event.setCancelled(true);
        }
        else if (event.getMessage().toLowerCase().startsWith("/cmi heal")) {
            // On a permission failure the command is not cancelled and passes through unchanged.
            if (!Util.hasPermission(player, "avnc.admin"))
                return;

            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
            cPlayer.setHp(cPlayer.getMaxHp(), true);
            cPlayer.setMana(cPlayer.getMaxMana());
            // Besides the combat values, hunger is set directly on the player.
            player.setFoodLevel(30);

            event.setCancelled(true);
        }
        else if (event.getMessage().toLowerCase().startsWith("/cmi stats")) {
            // The stats command has no permission check; it lists each stat's total, then the
            // value of each of its sub-stats.
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

            player.sendMessage(StringUtils.fullColor("{#ff8854}Combat Stats for level &b" + cPlayer.getPlayerClass().GET_Level() + " " + cPlayer.getPlayerClass().GET_ClassKey() + "."));
            player.sendMessage(StringUtils.fullColor("{#ff8854}Health status: &c" + cPlayer.getHp() + "/" + cPlayer.getMaxHp()));
            for (Stat stat : cPlayer.getPlayerStatsManager().GET_Collection()) {
                player.sendMessage(StringUtils.colorize("&6- " + WordUtils.capitalize(stat.GET_Key()) + ": &9" + stat.GET_TotalValue()));
                for (String subKey : stat.GET_SubStatKeys()) {
                    player.sendMessage(StringUtils.colorize("&e--- " + WordUtils.capitalize(subKey) + ": &b" + cPlayer.getPlayerSubStatsManager().GET_StatValue(subKey)));
                }
            }

            event.setCancelled(true);
        }
    }


//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler
    public void onChangeWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        if (cPlayer == null) {
            return;
        }

        // Every active buff is ended on any world change; the loop runs over a copy so changes to
        // the player's buff list while ending a buff don't disturb it.
        for (PlayerBuff buff : new ArrayList<>(cPlayer.getBuffs())) {
            buff.end();
        }
    }


//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.LOW)
    public void onMobSetLevel(CreatureSpawnEvent e) {
        // Armor stands are skipped, as is everything when Mobs.UseLevels is false.
        if (e.getEntityType() == EntityType.ARMOR_STAND) {
            return;
        }

        if (!AvalonCombat.plugin.config.getBoolean("Mobs.UseLevels", true)) {
            return;
        }

        LivingEntity ent = e.getEntity();

        PersistentDataContainer data = ent.getPersistentDataContainer();
        NamespacedKey levelKey = new NamespacedKey(AvalonCombat.plugin, "AvnLevel");

        // An entity already backed by an active Mythic mob gets its level in onMythicMobSetLevel
        // instead.
        ActiveMob aMob = AvalonCombat.plugin.mythicApi.getMobManager().getMythicMobInstance(e.getEntity());
        if (aMob != null) {
            // An active mythic mob exists for this entity, we're good
            return;
        }

        String mobType = e.getEntityType().name();
        // The vanilla type name, e.g. "ZOMBIE", is looked up as a Mythic mob name to see whether
        // one is configured for this type.
        if (MythicBukkit.inst().getAPIHelper().getMythicMob(mobType) != null) {
            // A Mythic mob is configured for this vanilla type
            if (e.getSpawnReason() == CreatureSpawnEvent.SpawnReason.CUSTOM) {
                // Spawned by a plugin, leave it alone
                return;
            }

            // Register this mob manually as a Mythic mob with a level
            AbstractEntity ae = BukkitAdapter.adapt(ent);
            MythicEntityType met = AvalonCombat.plugin.mythicApi.getBootstrap().getMythicEntityType(ent);
            Optional<MythicMob> maybeType = AvalonCombat.plugin.mythicApi.getMobManager().getVanillaType(met);
            if (maybeType.isPresent()) {
                MythicMob mm = maybeType.get();

                // Calc level
                int level = Util.getLevelBySpawnDistance(ent);

                // The mob is registered with the spawn-distance level and Mythic's entity, mob,
                // volatile and spawn options are applied in that order before the spawn event
                // fires.
                ActiveMob am = AvalonCombat.plugin.mythicApi.getMobManager().registerActiveMob(ae, mm, level);
                mm.getMythicEntity().applyOptions(ent);
                mm.applyMobOptions(am, level);
                mm.applyMobVolatileOptions(am);
                mm.applySpawnModifiers(am);

                MythicMobSpawnEvent spawnEvent = new MythicMobSpawnEvent(am, level, SpawnReason.NATURAL);
                // Firing the spawn event by hand lets other listeners see this mob, including
                // onMythicMobSetLevel, which then names it and scales its health; a cancelled
                // event removes the mob again.
                Bukkit.getServer().getPluginManager().callEvent(spawnEvent);
                if (spawnEvent.isCancelled()) {
                    am.remove();
                }
            }

            // Mythic-typed mobs never reach the vanilla level path below, whether or not a vanilla
            // type was found.
            return;
        }


        // Calc level
        int level = Util.getLevelBySpawnDistance(ent);

        // Random variation
        level += Util.getRandomNumberInRange(0, AvalonCombat.plugin.config.getInt("Mobs.LevelVariance", 5));

        // The AvnLevel key is what onMobDeath checks before giving level-based exp.
        data.set(levelKey, PersistentDataType.INTEGER, level);

        // The regex removes any number of leading "Lv. N - " prefixes, so "Lv. 3 - Zombie" becomes
        // "Zombie" and labels never stack.
        String entName = ent.getName().replaceAll("(Lv\\. [0-9]* - )*", "");
        ent.setCustomName(StringUtils.colorize("&7Lv. " + level + " - " + WordUtils.capitalize(entName)));


        // Non-monsters keep the level tag and name but get no extra health.
        if (!(ent instanceof Monster))
            return;

        // Set health
        double bonusHp = Util.getScaledHealth(level);
        double baseHp = ent.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
        double totalHp = baseHp + bonusHp;

        // A total of zero or less leaves health unchanged, so the maximum is never set to a
        // non-positive value.
        if (totalHp <= 0)
            return;

        ent.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(totalHp);
        ent.setHealth(totalHp);
    }


    // Mobs with a level drop exp based on it
    @EventHandler
    public void onMobDeath(EntityDeathEvent e) {
        if (e.getEntity() instanceof Player)
            return;

        LivingEntity ent = e.getEntity();

        PersistentDataContainer data = ent.getPersistentDataContainer();
        NamespacedKey levelKey = new NamespacedKey(AvalonCombat.plugin, "AvnLevel");
        if (!data.has(levelKey, PersistentDataType.INTEGER)) {
            return;
        }

        // Only mobs tagged with AvnLevel get their drop replaced; onSpawnerMobDie runs later at
        // HIGH and sets it to zero for spawner mobs.
        e.setDroppedExp(Util.getMobExp(ent));
    }


    // Mobs from spawners drop no exp
    @EventHandler
    public void onSpawnerMobSpawn(CreatureSpawnEvent e) {
        if (e.getSpawnReason() != CreatureSpawnEvent.SpawnReason.SPAWNER) {
            return;
        }

        LivingEntity ent = e.getEntity();
        PersistentDataContainer data = ent.getPersistentDataContainer();
        // Tags the entity so onSpawnerMobDie can tell it came from a spawner.
        data.set(new NamespacedKey(AvalonCombat.plugin, "FromSpawner"), PersistentDataType.INTEGER, 1);
    }

    /**
     * HIGH priority runs after onMobDeath's NORMAL handler, so the zero set here overrides any
     * level-based exp.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onSpawnerMobDie(EntityDeathEvent e) {
        if (e.getEntity() instanceof Player)
            return;

        LivingEntity ent = e.getEntity();
        if (!cameFromSpawner(ent)) {
            // This entity didn't come from a spawner
            return;
        }

        e.setDroppedExp(0);
    }

    private boolean cameFromSpawner(LivingEntity ent) {
        PersistentDataContainer data = ent.getPersistentDataContainer();
        return data.has(new NamespacedKey(AvalonCombat.plugin, "FromSpawner"), PersistentDataType.INTEGER);
    }


//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGH)
    public void onMythicMobSetLevel(MythicMobSpawnEvent event) {
        // Runs for Mythic spawns, including the ones fired by hand in onMobSetLevel.
        if (!AvalonCombat.plugin.config.getBoolean("Mobs.UseLevels", true)) {
            return;
        }

        ActiveMob aMob = event.getMob();
        if (aMob == null) {
            return;
        }

        MythicConfig mobConfig = aMob.getType().getConfig();

        if (!(event.getEntity() instanceof LivingEntity))
            return;

        LivingEntity ent = (LivingEntity)event.getEntity();

        int level;

        // A level of 0 or 1 counts as no level
        if (aMob.getLevel() == 0 || aMob.getLevel() == 1) {
            // Mob does not have a pre-defined level, use the configured range or calc by spawn distance
            RangedInt range = new RangedInt(mobConfig.getString("AvnLevel", "-1"));

            // If the range is a single number, use it directly
            level = range.getMin() == range.getMax()
                    ? range.getMax()
                    : Util.getRandomNumberInRange(range.getMin(), range.getMax());

            // Only an exact -1 falls back to spawn distance plus variance; a configured value is
            // used as is.
            if (level == -1) {
                level = Util.getLevelBySpawnDistance(ent) + Util.getRandomNumberInRange(0, AvalonCombat.plugin.config.getInt("Mobs.LevelVariance", 5));
            }
        }
        else {
            // Mythic mob already has a pre-defined level, such as from a spawner that said "Level=10"
            level = (int)aMob.getLevel();
        }

        // The level is stored at once so death handling can find it, while naming and health wait
        // a tick.
        PersistentDataContainer data = ent.getPersistentDataContainer();
        NamespacedKey levelKey = new NamespacedKey(AvalonCombat.plugin, "AvnLevel");
        data.set(levelKey, PersistentDataType.INTEGER, level);

        int finalLevel = level;
        new BukkitRunnable() {
            @Override
            public void run() {
                // A mob that died during the tick of delay is left alone.
                if (ent.isDead())
                    return;

                // Set level
                String entName = ent.getName().replaceAll("(Lv\\. [0-9]* - )*", "");
                ent.setCustomName(StringUtils.colorize("&7Lv. " + finalLevel + " - " + WordUtils.capitalize(entName)));


                // Health scaling can be turned off per mob with LevelScaling.Health; the level
                // name is still applied.
                if (!mobConfig.getBoolean("LevelScaling.Health", true))
                    return;


                // Set health
                double healthPerLevel = mobConfig.getDouble("LevelModifiers.Health");
                double levelHp;

                // A per-level value in the mob config wins over the global scaling, e.g. 2 per
                // level at level 10 with Health 30 gives 20 + 30 = 50.
                if (healthPerLevel != 0D) {
                    levelHp = healthPerLevel * finalLevel;
                } else {
                    levelHp = Util.getScaledHealth(finalLevel);
                }

                // Without a Health entry the entity's current base maximum is used as the starting
                // value.
                double mythicHp = mobConfig.getDouble("Health", ent.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());

                double totalHp = levelHp + mythicHp;

                if (totalHp <= 0)
                    return;

                ent.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(totalHp);
                ent.setHealth(totalHp);
            }
        }.runTaskLater(AvalonCombat.plugin, 1);
    }


    // Class book
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler
    public void onCraftClassBook(PrepareItemCraftEvent e) {
        ShapedRecipe recipe = AvalonCombat.plugin.classBookRecipe;
        if (recipe == null)
            return;

        // Only a grid matching the class book recipe gets the custom result.
        if (!recipe.verifyRecipe(e))
            return;

        ItemStack classBook = recipe.getResult();
        BookMeta meta = (BookMeta) classBook.getItemMeta();
        assert meta != null;

        // The book is signed with the name of the first player viewing the crafting inventory.
        meta.setAuthor(e.getViewers().get(0).getName());
        classBook.setItemMeta(meta);

        e.getInventory().setResult(classBook);
    }

    @EventHandler
    public void onOpenBook(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        ItemStack item = e.getPlayer().getInventory().getItemInMainHand();
        ItemMeta meta = item.getItemMeta();
        assert meta != null;
        // Only books are checked for the ClassBook tag.
        if (!(meta instanceof BookMeta))
            return;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        NamespacedKey classBookKey = new NamespacedKey(AvalonCombat.plugin, "ClassBook");
        if (data.has(classBookKey, PersistentDataType.STRING)) {
            Block block = e.getClickedBlock();
            // Clicks on a lectern are left to onLecternClassBook.
            if (block != null && block.getType() == Material.LECTERN)
                return;

            e.setCancelled(true);

            Player player = e.getPlayer();

            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
            PlayerClass pClass = cPlayer.getPlayerClass();

            // The GUI id comes from the lowercased class key, e.g. a key "Warrior" opens
            // "classinfo_warrior".
            AvalonCombat.plugin.avnAPI.openGUI(player, "classinfo_" + pClass.GET_ClassKey().toLowerCase(Locale.ROOT));
        }
    }

    @EventHandler
    public void onLecternClassBook(PlayerInteractEvent e) {
        Block block = e.getClickedBlock();
        if (block == null || block.getType() != Material.LECTERN) {
            return;
        }

        Lectern lectern = (Lectern) block.getState();
        // A lectern's inventory holds its book in slot 0; an empty lectern is ignored.
        ItemStack book = lectern.getInventory().getItem(0);
        if (book == null) {
            return;
        }

        BookMeta meta = (BookMeta) book.getItemMeta();
        assert meta != null;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        if (!data.has(new NamespacedKey(AvalonCombat.plugin, "ClassBook"), PersistentDataType.STRING))
            return;

        // Right-click opens class selection; left-click takes the book back, and both cancel the
        // vanilla interaction.
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Open GUI
            e.setCancelled(true);

            Player player = e.getPlayer();
            AvalonCombat.plugin.avnAPI.openGUI(player, "class_select");
        } else if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
            // Remove book
            e.setCancelled(true);

            Player player = e.getPlayer();

            // The book is taken off the lectern and handed to the player, or dropped at them when
            // their inventory is full.
            lectern.getInventory().remove(book);
            ItemUtils.giveOrDrop(player, book);
        }
    }


    // Keep players out of cooldown worlds for a while after dying
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler
    public void onCooldownWorldDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        // A WorldDeathCooldown of 0, the default, turns the feature off, both here and in
        // onEnterEnd.
        int endCooldown = AvalonCombat.plugin.config.getInt("WorldDeathCooldown", 0);
        if (endCooldown == 0)
            return;

        // Each death, in any world, records or overwrites the player's cooldown end time.
        endCooldowns.put(player.getUniqueId(), Util.getFutureTime(endCooldown));
    }

    @EventHandler
    public void onEnterEnd(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();

        if (AvalonCombat.plugin.config.getInt("WorldDeathCooldown", 0) == 0)
            return;

        // The check runs 20 ticks later against the world the player is in at that moment.
        new BukkitRunnable() {
            @Override
            public void run() {
                String worldName = player.getWorld().getName();
                if (!cooldownWorlds.contains(worldName))
                    return;

                Timestamp cooldown = endCooldowns.get(player.getUniqueId());
                if (cooldown == null) {
                    return;
                }

                Timestamp currentTime = new Timestamp(System.currentTimeMillis());
                // Remaining time is rounded to whole seconds, e.g. 12.4 s left shows 12; 0.4 s
                // rounds to 0 and lets the player stay.
                int diff = (int) Util.round((cooldown.getTime() - currentTime.getTime()) / 1000.00, 0);

                if (diff <= 0) {
                    return;
                }

                Location spawnLocation;
                if (player.getBedSpawnLocation() != null) {
                    spawnLocation = player.getBedSpawnLocation();
                } else {
                    // Without a bed spawn the player is sent to the spawn of the first world in
                    // the server's world list.
                    spawnLocation = Bukkit.getWorlds().get(0).getSpawnLocation();
                }
                player.teleport(spawnLocation);
                player.sendMessage(AvalonCombat.debugPrefix + StringUtils.colorize("&cYou must wait " + diff + " seconds before returning to &6" + worldName + "&c!"));
            }
        }.runTaskLater(AvalonCombat.plugin, 20);
    }


//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler
    public void onEntityEquip(EntityPickupItemEvent e) {
        // Only player heads carrying an exp value are blocked; onPlayerPickupExp does not check
        // cancellation, so a player picking up a bag still gets its handling.
        if (e.getItem().getItemStack().getType() != Material.PLAYER_HEAD) {
            return;
        }

        Item item = e.getItem();
        PersistentDataContainer data = item.getPersistentDataContainer();
        NamespacedKey expKey = new NamespacedKey(AvalonCombat.plugin, "experience");
        if (data.has(expKey, PersistentDataType.INTEGER)) {
            e.setCancelled(true);
        }
    }


//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler
    public void onPlayerRaiseShield(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        PlayerInventory inv = player.getInventory();

        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        // A raised shield shows up as the off-hand interaction, so the main-hand event is ignored.
        if (event.getHand() == EquipmentSlot.HAND)
            return;

        if (inv.getItemInOffHand().getType() != Material.SHIELD)
            return;

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

        // A non-null parry tracker marks a 3-tick parry window; raising the shield again cancels
        // the old task so the window restarts.
        BukkitRunnable parryTracker = cPlayer.getParryTracker();
        if (parryTracker != null) {
            parryTracker.cancel();
            cPlayer.setParryTracker(null);
        }

        parryTracker = new BukkitRunnable() {
            @Override
            public void run() {
                // When the window ends the tracker is cleared, closing the parry.
                cPlayer.setParryTracker(null);
            }
        };

        parryTracker.runTaskLater(AvalonCombat.plugin, 3L);
        cPlayer.setParryTracker(parryTracker);
    }


//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler
    public void onPlayerDeathStatus(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // Effects are ended from a copy, so changes to the manager's list while ending them don't
        // disturb the loop.
        List<StatusEffectInstance> statusList = new ArrayList<StatusEffectInstance>(AvalonCombat.plugin.statusManager.getEntityEffects(player));


        for (StatusEffectInstance inst : statusList) {
            // Persistent effects survive death; all others end.
            if (inst.getEffect().isPersistent())
                continue;

            inst.end();
        }
    }


//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler
    public void onStunnedSprint(PlayerToggleSprintEvent event) {
        if (!event.isSprinting())
            return;

        Player player = event.getPlayer();

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        if (!cPlayer.isStunned())
            return;

        event.setCancelled(true);
        System.out.println("Cancelling sprint!");
    }

    @EventHandler
    public void onSculkBreak(BlockBreakEvent event) {
        // The sculk check only runs when the server version string contains "1.19".
        if (!Bukkit.getVersion().contains("1.19"))
            return;

        if (event.getBlock().getType() != Material.SCULK)
            return;

        // Broken sculk drops no exp.
        event.setExpToDrop(0);
    }


//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @EventHandler
    public void onDismount(EntityDismountEvent event) {
        if (!(event.getEntity() instanceof Player))
            return;

        Player player = (Player) event.getEntity();
        Entity mount = event.getDismounted();

        // remove returns true only for a tracked combat mount, which takes it off the list and
        // then removes the entity.
        if (!AvalonCombat.plugin.getMounts().remove(mount))
            return;

        // This is a combat mount that needs to be killed
        mount.remove();

        player.getWorld().playSound(mount.getLocation(), "entity.item.pickup", 1, 1);
    }

    @EventHandler
    public void onDismountDisconnect(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // A player quitting while riding a combat mount gets the same cleanup as a dismount.
        Entity mount = player.getVehicle();
        if (mount == null)
            return;

        if (!AvalonCombat.plugin.getMounts().remove(mount))
            return;

        // This is a combat mount that needs to be killed
        mount.remove();
        player.getWorld().playSound(mount.getLocation(), "entity.item.pickup", 1, 1);
    }

    @EventHandler
    public void onHorseInvClick(InventoryClickEvent event) {
        Inventory inv = event.getClickedInventory();
        if (!(inv instanceof HorseInventory))
            return;

        if (!(inv.getHolder() instanceof Entity))
            return;

        Entity mount = (Entity) inv.getHolder();
        // Combat mounts' inventories can't be changed by clicking.
        if (!AvalonCombat.plugin.getMounts().contains(mount))
            return;

        event.setCancelled(true);
    }


//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private final Map<UUID, ProvokeTracker> provokeTrackers = new HashMap<>();

    @EventHandler
    public void onProvoke(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof LivingEntity))
            return;

        // Interact fires once per hand, so the off-hand copy is ignored to count each click once.
        if (event.getHand() == EquipmentSlot.OFF_HAND)
            return;

        Player player = event.getPlayer();
        // The first right-click on a living entity opens a 5-tick window; a second click in that
        // window cancels the interaction and provokes that entity.
        ProvokeTracker tracker = provokeTrackers.computeIfAbsent(player.getUniqueId(), uuid -> new ProvokeTracker(uuid));

        if (tracker.isTracking()) {
            // Stop tracking and provoke
            event.setCancelled(true);

            Util.provoke(player, (LivingEntity) event.getRightClicked());
            // Stopping removes the tracker from the map, so the next click creates a fresh one.
            tracker.setTracking(false);
        }
        else {
            // Start tracking
            tracker.setTracking(true);
        }
    }


    /**
     * One provoke window, scheduled as a delayed task; if it runs out, the window closes without a
     * provoke.
     */
    private class ProvokeTracker extends BukkitRunnable {

        private boolean tracking;
        private final UUID uuid;

        public ProvokeTracker(UUID uuid) {
            this.uuid = uuid;
        }

        @Override
        public void run() {
            // The timeout closes the window and drops the tracker from the map.
            setTracking(false);
            stop();
        }

        public void start() {
            runTaskLater(AvalonCombat.plugin, 5L);
        }

        public void stop() {
            AvalonListener.this.provokeTrackers.remove(uuid);
            cancel();
        }


        /**
         * Starting or stopping the task comes before the flag is stored, so isTracking reflects
         * the last call made.
         */
        public void setTracking(boolean tracking) {
            if (tracking) {
                start();
            } else {
                stop();
            }

            this.tracking = tracking;
        }

        public boolean isTracking() {
            return tracking;
        }

        public UUID getUuid() {
            return uuid;
        }
    }


//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private ItemStack getExpBagItem() {
        // Base64 skin texture data that SkullCreator turns into the player head used as the exp
        // bag.
        String base64 = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzFkODI3YTVkZWNiMGFlNzMwYWJiNjk2MTc3NzZlMTg5NGYyYmRiNDY5Njg1NDA0MzMxMTVkMzY4OGZiYWMzOCJ9fX0=";
        return SkullCreator.itemFromBase64(base64);
    }

}
