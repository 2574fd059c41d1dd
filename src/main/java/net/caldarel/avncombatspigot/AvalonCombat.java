/*
 * Runs a Spigot combat plugin: onEnable writes any missing bundled data files, loads them, starts
 * the external stat system, builds the player, status-effect and damage managers, registers
 * listeners, starts repeating timers, builds the class book and its recipe, and hooks
 * PlaceholderAPI, DungeonsXL and MythicQuests when present. onDisable saves every online player's
 * data and cancels this plugin's tasks, while onCommand dispatches the avnc subcommands and the
 * class, skills, togglehealth, recharge and offhandkey commands. Other code reaches the running
 * instance through the static plugin field. getCombatPlayer only works once onEnable has created
 * the player manager.
 */
package net.caldarel.avncombatspigot;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import net.caldarel.avncombatspigot.GUI.ClassDataGUIHandler;
import net.caldarel.avncombatspigot.api.CombatReloadedEvent;
import net.caldarel.avncombatspigot.avngui.AvnAPI;
import net.caldarel.avncombatspigot.avngui.AvnGUI;
import net.caldarel.avncombatspigot.avngui.GUI.WindowManager;
import net.caldarel.avncombatspigot.data.CombatPlaceholders;
import net.caldarel.avncombatspigot.data.OnlineSQLDatabase;
import net.caldarel.avncombatspigot.data.ScoreboardTimer;
import net.caldarel.avncombatspigot.data.ShapedRecipe;
import net.caldarel.avncombatspigot.listeners.AvalonListener;
import net.caldarel.avncombatspigot.listeners.DamageListener;
import net.caldarel.avncombatspigot.listeners.DungeonListener;
import net.caldarel.avncombatspigot.listeners.MythicListener;
import net.caldarel.avncombatspigot.listeners.SkillListener;
import net.caldarel.avncombatspigot.listeners.TabCompletion;
import net.caldarel.avncombatspigot.mythic.mechanics.BossCastBarMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.managers.StoredDamageManager;
import net.caldarel.avncombatspigot.mythic.quests.QuestActionSetClass;
import net.caldarel.avncombatspigot.mythic.quests.QuestConditionClassLevel;
import net.caldarel.avncombatspigot.mythic.quests.QuestConditionCombatClass;
import net.caldarel.avncombatspigot.mythic.quests.QuestObjectiveCastSkill;
import net.caldarel.avncombatspigot.player.ActionBarTimer;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.player.CombatPlayerManager;
import net.caldarel.avncombatspigot.player.PlayerBuff;
import net.caldarel.avncombatspigot.player.SkillChargeTimer;
import net.caldarel.avncombatspigot.statuseffect.StatusEffect;
import net.caldarel.avncombatspigot.statuseffect.StatusEffectManager;
import net.caldarel.avncombatspigot.utility.ItemUtils;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;
import net.caldarel.mythicquests.MythicQuests;
import net.caldarel.statsystem.AVNC_StatsSys;
import net.caldarel.statsystem.data.ClassData;
import net.caldarel.statsystem.data.ClassDataManager;
import net.caldarel.statsystem.general.StatMod;
import net.caldarel.statsystem.player.stats.PlayerClassManager;
import net.caldarel.statsystem.util.eDebugLevel;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public final class AvalonCombat extends JavaPlugin {

    /**
     * Set as the first step of onEnable and null until then; getPluginInstance, the mount task and
     * the class book key all read it.
     */
    public static AvalonCombat plugin;

    // Debug things
    public boolean debugMode = true;
    public boolean onlineMode = true;
    /**
     * Built once when the class loads and already colored, so it keeps its color whether a message
     * puts it before or after a colorize call.
     */
    public static final String debugPrefix = StringUtils.fullColor("{#ff8854}[AvN Combat] ");
    /**
     * Assigned in onEnable from the server logger, not the plugin's own logger; onDisable writes
     * its farewell line through it.
     */
    public static Logger log;
    public MythicBukkit mythicApi;
    public MythicListener mythicListener;
    public StatusEffectManager statusManager;
    /**
     * Created empty in onEnable and never cleared in this class, so entries stay until other code
     * removes them.
     */
    public HashMap<ActiveMob, Double> baseHealths;
    public HashMap<ActiveMob, Integer> threatTableSize;
    public HashMap<ActiveMob, ArrayList<BossCastBarMechanic.CastBar>> castBars;

    // Config things
    public FileConfiguration config;

    /**
     * Opens GUI windows by string id, such as "skillbar", "class_select" and the per-class
     * "classinfo_" windows used in onCommand.
     */
    public AvnAPI avnAPI;

    /**
     * Created only after AVNC_StatsSys.initializePlugin succeeds; class lookups in this class go
     * through the static ClassDataManager methods instead.
     */
    public ClassDataManager classManager;
    public OnlineSQLDatabase onlineSQLDatabase;
    private CombatPlayerManager cPlayerManager;
    private SkillChargeTimer chargeTimer;
    private ActionBarTimer actionBarTicker;
    /**
     * Scanned once per second by mountSpeedCheck; getMounts hands out this same list, so entries
     * added or removed there change what the task boosts.
     */
    private List<Entity> mounts;
    private BukkitRunnable mountSpeedCheck;
    private SkillListener skillListener;
    private StoredDamageManager storedDamageManager;
    /**
     * Loaded from defense_values.yml in onEnable; on a read or parse error the stack trace is
     * printed and startup continues with this object as it stands.
     */
    public FileConfiguration defValues;
    /**
     * Read once in onEnable with a built-in default and not refreshed by the reload subcommand, so
     * a changed formula needs a restart. In the default, {l} with a value of 1 gives 0.23*1+8 =
     * 8.23.
     */
    private String levelFormula;

    /**
     * A written book marked with a ClassBook entry in its persistent data; the classbook
     * subcommand hands out this same stack.
     */
    public ItemStack classBook;
    /**
     * Built from the ClassBook.Recipe section, with classBook as its result.
     */
    public ShapedRecipe classBookRecipe;

    @Override
    public void onEnable() {
        // Plugin startup logic
        plugin = this;
        // The default file is written before it is read, so a first start sees its sections too
        // (getKeys of a section only in the defaults is empty, e.g. ClassBook.Recipe.Ingredients).
        // Keys missing from the file still fall back to the defaults passed at each lookup.
        this.saveDefaultConfig();
        // Taken after saveDefaultConfig, so on a first start it reflects the freshly written file.
        config = getConfig();
        log = getServer().getLogger();


        // The bundled file is copied only when absent, so edits on the server survive restarts.
        File defFile = new File(getDataFolder(), "defense_values.yml");
        if (!defFile.exists()) {
            saveResource("defense_values.yml", false);
        }
        // Stats.yml and Classes.yml must be in the data folder before AVNC_StatsSys reads it
        // below.
        for (String statsFile : new String[]{"Stats.yml", "Classes.yml"}) {
            if (!new File(getDataFolder(), statsFile).exists()) saveResource(statsFile, false);
        }
        defValues = new YamlConfiguration();
        try {
            defValues.load(defFile);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }

        try {
            // The stat system receives the data folder as an absolute path with a trailing slash.
            // On FileNotFoundException the plugin disables itself and returns, so no later step
            // runs and cPlayerManager stays null, which onDisable checks for.
            AVNC_StatsSys.initializePlugin(this.getDataFolder().getAbsolutePath() + "/");
            classManager = new ClassDataManager();
            // These debug settings are applied after initialization, so initializePlugin itself
            // runs under whatever values were set before.
            AVNC_StatsSys.debugMode = false;
            AVNC_StatsSys.debugLevel = eDebugLevel.DEBUGLEVEL_None;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Prints each loaded class name to standard output, which confirms that Classes.yml was
        // read.
        for (ClassData cData : ClassDataManager.GET_Collection()) {
            System.out.println(debugPrefix + cData.GET_Name());
        }

        onlineSQLDatabase = new OnlineSQLDatabase();
        // getCombatPlayer and onDisable depend on this manager, so nothing before this point may
        // look up a CombatPlayer.
        cPlayerManager = new CombatPlayerManager();

        levelFormula = config.getString("General.LevelScalingFormula", "(0.23*Math.pow({l}, 1.333))+8");
        storedDamageManager = new StoredDamageManager();

        // Setup commands
        getCommand("avnc").setTabCompleter(new TabCompletion());

        avnAPI = new AvnAPI(this);
        AvnGUI.debug = false;
        new ClassDataGUIHandler();

        mythicApi = MythicBukkit.inst();
        mythicListener = new MythicListener();

        // init is called after construction here, and the reload subcommand repeats the same pair
        // after resetting the old manager.
        statusManager = new StatusEffectManager();
        statusManager.init();

        baseHealths = new HashMap<>();
        threatTableSize = new HashMap<>();
        castBars = new HashMap<>();

        // Register listeners
        skillListener = new SkillListener();
        // skillListener is kept in a field while the other listeners are registered without a
        // reference.
        getServer().getPluginManager().registerEvents(skillListener, this);
        getServer().getPluginManager().registerEvents(new DamageListener(), this);
        getServer().getPluginManager().registerEvents(new AvalonListener(), this);
        getServer().getPluginManager().registerEvents(mythicListener, this);

        chargeTimer = new SkillChargeTimer();
        // The charge timer always runs, while the action bar ticker below depends on a config
        // flag.
        chargeTimer.startTimer();
        actionBarTicker = new ActionBarTimer();
        // The ticker object is created whether or not it starts, so reload always has one to
        // cancel and replace.
        if (config.getBoolean("General.ActionBarStats", true)) {
            actionBarTicker.startTimer();
        }
        // Main-thread timer that shows each player's buffs on the sidebar.
        new ScoreboardTimer().startTimer();

        // Mounts standing on gravel or dirt paths get a speed boost
        mounts = new ArrayList<>();
        mountSpeedCheck = new BukkitRunnable() {
            @Override
            public void run() {
                // Runs on the main thread and skips entities that are not living, since only those
                // can take potion effects.
                for (Entity mount : mounts) {
                    if (!(mount instanceof LivingEntity)) continue;
                    // The location is cloned before being shifted one block down, so the mount's
                    // own position object is never moved; the block checked is the one under its
                    // feet.
                    Location loc = mount.getLocation().clone();
                    loc.add(0, -1, 0);
                    Block block = loc.getBlock();
                    // Speed amplifier 1 is Speed II. It lasts 30 ticks and the task repeats every
                    // 20, so the 10-tick overlap keeps the boost continuous while the mount stays
                    // on the path. Particles are shown and the icon is hidden.
                    if (block.getType() == Material.GRAVEL || block.getType() == Material.DIRT_PATH) {
                        ((LivingEntity) mount).addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 30, 1, false, true, false));
                    }
                }
            }
        };
        // The first run happens at once, then every 20 ticks (about one second).
        mountSpeedCheck.runTaskTimer(plugin, 0L, 20L);

        // Register PlaceholderAPI hook
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            CombatPlaceholders pHolder = new CombatPlaceholders(this);
            pHolder.register();
        }

        // Register DungeonsXL support
        if (Bukkit.getPluginManager().getPlugin("DungeonsXL") != null) {
            getServer().getPluginManager().registerEvents(new DungeonListener(), this);
        }

        // Make the class book
        classBook = new ItemStack(Material.WRITTEN_BOOK);
        // The assert is only checked when the JVM runs with assertions enabled.
        BookMeta bookMeta = (BookMeta) classBook.getItemMeta();
        assert bookMeta != null;
        bookMeta.setTitle(StringUtils.colorize("&6&lClassy Tome"));
        PersistentDataContainer data = bookMeta.getPersistentDataContainer();
        // The key is namespaced to this plugin, and the stored string marks the item as the class
        // book.
        data.set(new NamespacedKey(plugin, "ClassBook"), PersistentDataType.STRING, "true");
        classBook.setItemMeta(bookMeta);

        // The recipe's shape and ingredients come from the config section, which the default
        // config written at startup provides on a first start.
        ConfigurationSection bookRecipeConfig = config.getConfigurationSection("ClassBook.Recipe");
        classBookRecipe = new ShapedRecipe(bookRecipeConfig, classBook);

        // Register MythicQuests support
        if (Bukkit.getPluginManager().getPlugin("MythicQuests") != null) {
            // Each quest type is registered under two alias names that quest files can use.
            MythicQuests.plugin.registerActionType(QuestActionSetClass.class, new String[]{"setclass", "avnclass"});
            MythicQuests.plugin.registerObjectiveType(QuestObjectiveCastSkill.class, new String[]{"cast", "castskill"});
            MythicQuests.plugin.registerConditionType(QuestConditionCombatClass.class, new String[]{"class", "combatclass"});
            MythicQuests.plugin.registerConditionType(QuestConditionClassLevel.class, new String[]{"classlevel", "avnlevel"});
        }

        // Add any players that are currently online post startup
        if (!Bukkit.getOnlinePlayers().isEmpty()) {
            // Players already online when the plugin enables, for example after a reload, get
            // their CombatPlayer here because onEnable ran after they joined.
            for (Player player : Bukkit.getOnlinePlayers()) {
                cPlayerManager.put(player);
            }
        }
    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        for (Player player : Bukkit.getOnlinePlayers()) {
            // No player manager yet when startup stopped before making it.
            if (cPlayerManager == null) break;
            // Each online player's CombatPlayer is shut down in this order: the hotbar is restored
            // if primed, mana and the health bar are turned off, and the data is saved with true.
            CombatPlayer cPlayer = plugin.getCombatPlayer(player);
            if (cPlayer.isPrimed()) cPlayer.fixHotbar();
            cPlayer.disableMana();
            cPlayer.disableHealthBar();
            cPlayer.savePlayerData(true);
        }
        log.info(debugPrefix + "Good night...");
        // CombatReloadedEvent is only fired when a plugin named AvNItems is loaded.
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        if (avni != null) {
            Bukkit.getPluginManager().callEvent(new CombatReloadedEvent());
        }
        // Cancels every task this plugin scheduled, including mountSpeedCheck and the timers
        // started in onEnable.
        getServer().getScheduler().cancelTasks(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get false, so the server shows the command's usage text.
        if (!(sender instanceof Player)) return false;
        Player player = ((Player) sender);
        switch (command.getName()) {
            case "avnc":
                if (args.length == 0) {
                    // A bare /avnc shows the help menu through Util.helpMenu.
                    return Util.helpMenu(player);
                }
                switch (args[0]) {
                    case "reload":
                        if (!Util.hasPermission(sender, "avnc.admin")) return false;
                        // The reload sequence reads the file from disk, writes it back, and then
                        // refetches the config object so the field matches the reloaded data.
                        this.reloadConfig();
                        this.saveConfig();
                        config = this.getConfig();
                        // The old status manager is reset before being replaced, so its effects
                        // are cleared rather than left running alongside the new manager's.
                        statusManager.reset();
                        statusManager = new StatusEffectManager();
                        statusManager.init();
                        // The old ticker is stopped first; one never started cannot be cancelled.
                        try {
                            actionBarTicker.cancel();
                        } catch (IllegalStateException ignored) {
                        }
                        actionBarTicker = new ActionBarTimer();
                        if (config.getBoolean("General.ActionBarStats", true)) {
                            actionBarTicker.startTimer();
                        }
                        try {
                            // Re-reads the stat system files. On failure, onDisable is called as a
                            // plain method, not through the plugin manager, and the player loop
                            // below still runs afterwards.
                            AVNC_StatsSys.initializePlugin(this.getDataFolder().getAbsolutePath() + "/");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            onDisable();
                        }
                        // Each online player is saved with false and then loaded again, so their
                        // data is rebuilt against the reloaded class and stat files.
                        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                            CombatPlayer combatPlayer = getCombatPlayer(onlinePlayer);
                            combatPlayer.savePlayerData(false);
                            combatPlayer.loadPlayerData();
                        }
                        player.sendMessage(StringUtils.fullColor(debugPrefix + "&aReloaded AvNCombat config files and effects!"));
                        break;
                    case "setclass":
                        if (!Util.hasPermission(sender, "avnc.admin")) return false;
                        if (args.length != 2) return Util.helpMenu(player);
                        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
                        PlayerClassManager cManager = cPlayer.getPlayerClassManager();
                        // The class name is checked as typed but stored lower-cased. On failure
                        // the reply lists the keys of the core player's class map.
                        if (cManager.HAS_Key(args[1])) {
                            cPlayer.setClass(args[1].toLowerCase(), true);
                            player.sendMessage(StringUtils.colorize(debugPrefix + "&aChanged class to &b" + args[1]));
                        } else {
                            player.sendMessage(StringUtils.colorize(debugPrefix + "&cPlease enter a valid class name."));
                            player.sendMessage(StringUtils.colorize(debugPrefix + "&cValid classes are: &b" + cPlayer.getCorePlayer().GET_ClassManager().GET_HashMap().keySet()));
                            return false;
                        }
                        break;
                    case "setlevel":
                        if (!Util.hasPermission(sender, "avnc.admin")) return false;
                        if (args.length != 2) return Util.helpMenu(player);
                        CombatPlayer levelSetter = plugin.getCombatPlayer(player);
                        try {
                            // The new level applies to the player's active class. On a non-number
                            // the hint labelled Max shows getClassLevel for that class.
                            levelSetter.setClassLevel(Integer.parseInt(args[1]));
                            player.sendMessage(StringUtils.colorize(debugPrefix + "&aSet class &b" + levelSetter.getPlayerClass().GET_ClassKey() + " &alevel to &b" + args[1]));
                        } catch (NumberFormatException e) {
                            player.sendMessage(StringUtils.colorize(debugPrefix + "&cPlease enter a valid level. (Max is " + levelSetter.getClassLevel(levelSetter.getPlayerClass().GET_ClassKey()) + ")"));
                        }
                        break;
                    case "setlevelcap":
                        if (!Util.hasPermission(sender, "avnc.admin")) return false;
                        // Expects /avnc setlevelcap <level> <class>. For example, "setlevelcap 50
                        // warrior" gives args[1] = "50" and args[2] = "warrior"; a class the
                        // player does not have is rejected before the cap is set.
                        if (args.length != 3) return Util.helpMenu(player);
                        CombatPlayer capSetter = getCombatPlayer(player);
                        try {
                            if (capSetter.getPlayerClass(args[2]) != null) {
                                capSetter.setClassLevelCap(Integer.parseInt(args[1]), capSetter.getPlayerClass(args[2]), true);
                                player.sendMessage(StringUtils.colorize(debugPrefix + "&aSet level cap for &b" + args[2] + " &ato &b" + args[1]));
                            } else {
                                player.sendMessage(StringUtils.colorize(debugPrefix + "&cPlease enter a valid class."));
                                return false;
                            }
                        } catch (NumberFormatException e) {
                            // This hint shows the global maximum from ClassDataManager, unlike the
                            // setlevel hint.
                            player.sendMessage(StringUtils.colorize(debugPrefix + "&cPlease enter a valid level. (Max is " + ClassDataManager.GET_MaxLevel() + ")"));
                            return false;
                        }
                        break;
                    case "getlevelcap":
                        // No permission check is made here, so any player can query the soft cap
                        // of their active class.
                        CombatPlayer capAsker = getCombatPlayer(player);
                        player.sendMessage(StringUtils.colorize(debugPrefix + "&aLevel cap for &b" + capAsker.getPlayerClass().GET_ClassKey() + " &ais &b" + capAsker.getPlayerClass().GET_SoftLevelCap()));
                        break;
                    case "toggleskills":
                        CombatPlayer skillToggler = plugin.getCombatPlayer(player);
                        // Flips the player's skills-enabled flag.
                        if (skillToggler.isSkillsEnabled()) skillToggler.setSkillsEnabled(false);
                        else skillToggler.setSkillsEnabled(true);
                        break;
                    case "changeclass":
                        if (!Util.hasPermission(sender, "avnc.admin")) return false;
                        avnAPI.openGUI(player, "class_select");
                        break;
                    case "classbook":
                        if (!Util.hasPermission(sender, "avnc.admin")) return false;
                        // Gives a copy of the shared class book or drops it at the player when
                        // ItemUtils.giveOrDrop cannot place it.
                        ItemUtils.giveOrDrop(player, AvalonCombat.getPluginInstance().classBook);
                        break;
                    case "addbuff":
                        if (!Util.hasPermission(sender, "avnc.admin")) return false;
                        // Needs exactly six words. For example, "addbuff Steve strength 5 60 Rage"
                        // targets Steve, with stat "strength", amount 5, duration 60 and buff name
                        // "Rage".
                        if (args.length != 6) {
                            player.sendMessage(StringUtils.colorize(debugPrefix + "&cUsage: /avnc addbuff [player] [stat] [modifier] [duration] [buffName]"));
                            return false;
                        }
                        Player buffTarget = Bukkit.getPlayer(args[1]);
                        if (buffTarget == null) {
                            player.sendMessage(StringUtils.colorize(debugPrefix + "&cThat player is not online!"));
                            return false;
                        }
                        CombatPlayer cTarget = getCombatPlayer(buffTarget);
                        int duration = 0;
                        // Duration is parsed before the amount, so when both are invalid only the
                        // duration error is reported.
                        try {
                            duration = Integer.parseInt(args[4]);
                        } catch (NumberFormatException e) {
                            player.sendMessage(StringUtils.colorize(debugPrefix + "Duration must be a valid number. (1, 2, 3, 4, etc.)"));
                            return false;
                        }
                        int amount = 0;
                        try {
                            amount = Integer.parseInt(args[3]);
                        } catch (NumberFormatException e) {
                            player.sendMessage(StringUtils.colorize(debugPrefix + "Stat bonus must be a valid number. (1, 2, 3, 4, etc.)"));
                            return false;
                        }

                        // The buff and its single StatMod share the buff name; the mod's source is
                        // "command" and its stat is args[2].
                        PlayerBuff buff = new PlayerBuff(args[5], duration);
                        buff.addStatMod(new StatMod(args[5], "command", args[2], amount));
                        cTarget.addBuff(buff);
                        player.sendMessage(StringUtils.colorize(debugPrefix + "&aAdded buff to the player!!"));
                        break;
                    case "status":
                        if (!Util.hasPermission(sender, "avnc.admin")) return false;
                        // Accepts three to five words; each action below then checks its own exact
                        // count.
                        if (args.length < 3 || args.length > 5) {
                            player.sendMessage(StringUtils.colorize(debugPrefix + "&cUsage: /avnc status <give|remove|clear> <player> [status] [duration]"));
                            return false;
                        }
                        // The target name is the third word, after the action.
                        Player target = Bukkit.getPlayer(args[2]);
                        if (target == null) {
                            player.sendMessage(StringUtils.colorize(debugPrefix + "&cThat player is not online!"));
                            return false;
                        }
                        getCombatPlayer(target);
                        // An action other than give, remove or clear matches no case and ends with
                        // true and no message.
                        switch (args[1]) {
                            case "give":
                                if (args.length != 5) {
                                    player.sendMessage(StringUtils.colorize(debugPrefix + "&cUsage: /avnc status give <player> <status> <duration>"));
                                    return false;
                                }
                                // Looks up the effect by name; an unknown name gets an error reply
                                // instead of a null dereference.
                                StatusEffect status = statusManager.get(args[3]);
                                if (status == null) {
                                    player.sendMessage(StringUtils.colorize(debugPrefix + "&cThere is no status effect by that name!"));
                                    return false;
                                }
                                int ticks = 0;
                                try {
                                    ticks = Integer.parseInt(args[4]);
                                } catch (NumberFormatException e) {
                                    player.sendMessage(StringUtils.colorize(debugPrefix + "Duration must be a valid number. (1, 2, 3, 4, etc.)"));
                                    return false;
                                }
                                // The parsed tick count is passed to applyTo along with both the
                                // command sender and the target.
                                status.applyTo(ticks, player, target);
                                break;
                            case "remove":
                                if (args.length != 4) {
                                    player.sendMessage(StringUtils.colorize(debugPrefix + "&cUsage: /avnc status remove <player> <status>"));
                                    return false;
                                }
                                // Takes the first matching instance from the target's effects and
                                // ends it.
                                statusManager.getEntityEffects(target, args[3]).remove(0).end();
                                break;
                            case "clear":
                                if (args.length != 3) {
                                    player.sendMessage(StringUtils.colorize(debugPrefix + "&cUsage: /avnc status clear <player>"));
                                    return false;
                                }
                                // Removes every status effect the manager tracks for the target.
                                statusManager.removeAllEffects(target);
                                break;
                        }
                        break;
                }
                break;
            case "class":
                CombatPlayer cPlayer = plugin.getCombatPlayer(player);
                // The window id is the lower-cased class key with Locale.ROOT; for example, class
                // key "Warrior" opens "classinfo_warrior".
                avnAPI.openGUI(player, "classinfo_" + cPlayer.getPlayerClass().GET_ClassKey().toLowerCase(Locale.ROOT));
                break;
            case "skills":
                // Any argument count other than one opens the caller's own skill bar; exactly one
                // argument is the admin view of another player's bar.
                if (args.length != 1) {
                    avnAPI.openGUI(player, "skillbar");
                    return true;
                }
                if (!Util.hasPermission(sender, "avnc.admin")) return false;
                // Looks the name up as an offline player; getPlayer is null unless that player is
                // online, so only online players' bars can be opened.
                OfflinePlayer oPlayer = Bukkit.getOfflinePlayer(args[0]);
                if (oPlayer.getPlayer() == null) {
                    player.sendMessage(StringUtils.colorize(debugPrefix + "&cCould not find a player with this name! "+ args[0]));
                    return false;
                }
                // The "skillbar_<name>" window is built on first request and reused afterwards;
                // its id uses the player's own name, as initSkillBar does, not the typed one.
                String barId = "skillbar_" + oPlayer.getPlayer().getName();
                if (WindowManager.getWindow(barId) == null) {
                    ClassDataGUIHandler.initSkillBar(oPlayer.getPlayer());
                }
                avnAPI.openGUI(player, barId);
                break;
            case "togglehealth":
                CombatPlayer healthToggler = plugin.getCombatPlayer(player);
                // toggleHealthBar returns the new state, which picks the message. Both branches
                // end by returning true.
                boolean enabled = healthToggler.toggleHealthBar();
                if (enabled) {
                    player.sendMessage(debugPrefix + StringUtils.colorize("&eHealth bar &aENABLED!"));
                } else {
                    player.sendMessage(debugPrefix + StringUtils.colorize("&eHealth bar &cDISABLED!"));
                    return true;
                }
                break;
            case "recharge":
                if (!Util.hasPermission(sender, "avnc.admin")) return false;
                CombatPlayer recharged = getCombatPlayer(player);
                // Fills the caller's mana up to their current maximum.
                recharged.setMana(recharged.getMaxMana());
                break;
            case "offhandkey":
                CombatPlayer keyToggler = getCombatPlayer(player);
                // The flag is flipped first and then read back, so the message describes the new
                // setting.
                keyToggler.setOffhandButton(!keyToggler.isOffhandButton());
                if (keyToggler.isOffhandButton()) player.sendMessage(debugPrefix + StringUtils.fullColor("&aOffhand key now switches your skill bar!"));
                else player.sendMessage(debugPrefix + StringUtils.fullColor("&cOffhand key no longer switches your skill bar..."));
                break;
        }
        // Every path that does not return earlier ends here with true, including unrecognized
        // subcommands.
        return true;
    }

    /**
     * Returns the static instance, which is null until onEnable has run.
     */
    public static AvalonCombat getPluginInstance() {
        return plugin;
    }

    /**
     * Null if onEnable stopped before creating the manager.
     */
    public CombatPlayerManager getcPlayerManager() {
        return cPlayerManager;
    }

    /**
     * Delegates to the player manager, so it needs the manager created in onEnable.
     */
    public CombatPlayer getCombatPlayer(Player player) {
        return cPlayerManager.get(player);
    }

    /**
     * Replacing the manager changes which instance every later getCombatPlayer call uses.
     */
    public void setcPlayerManager(CombatPlayerManager cPlayerManager) {
        this.cPlayerManager = cPlayerManager;
    }

    /**
     * The ticker exists even when it was never started, and the reload subcommand swaps it for a
     * new one.
     */
    public ActionBarTimer getActionBarTicker() {
        return actionBarTicker;
    }

    /**
     * Returns the formula string read at startup with {l} unsubstituted.
     */
    public String getLevelFormula() {
        return levelFormula;
    }

    /**
     * Returns the live list that mountSpeedCheck scans, not a copy.
     */
    public List<Entity> getMounts() {
        return mounts;
    }

    /**
     * Created once in onEnable and not replaced on reload.
     */
    public StoredDamageManager getStoredDamageManager() {
        return storedDamageManager;
    }
}
