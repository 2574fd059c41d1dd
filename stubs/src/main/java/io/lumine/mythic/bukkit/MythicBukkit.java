// Stand-in for MythicMobs 5 (no registry serves it): the MythicMobs plug-in, one instance, holding its skill and mob managers.
package io.lumine.mythic.bukkit;

import io.lumine.mythic.core.mobs.MobManager;
import io.lumine.mythic.core.skills.SkillManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MythicBukkit extends JavaPlugin {
    private static MythicBukkit instance;
    private final SkillManager skillManager = new SkillManager();
    private final MobManager mobManager = new MobManager();
    private final BukkitAPIHelper apiHelper = new BukkitAPIHelper(this);
    private final Bootstrap bootstrap = new Bootstrap();

    public MythicBukkit() { instance = this; }

    public static synchronized MythicBukkit inst() { return instance != null ? instance : new MythicBukkit(); }

    /** Listens for its mobs' deaths. */
    @Override public void onEnable() { getServer().getPluginManager().registerEvents(mobManager, this); }

    public SkillManager getSkillManager() { return skillManager; }
    public MobManager getMobManager() { return mobManager; }
    public BukkitAPIHelper getAPIHelper() { return apiHelper; }
    public Bootstrap getBootstrap() { return bootstrap; }
}
