/*
 * Tests mob levels in a world of their own: vanilla mobs levelled by distance from spawn, with
 * names and health bonuses; natural spawns of a Mythic-registered vanilla type turned into Mythic
 * mobs; level exp on a kill and none for spawner mobs; where Mythic levels come from; Mythic
 * health scaling by nearby players and by the threat table; and boss cast bars that end with their
 * caster. Helpers place everything on one line of that world and give hunters a sword built by
 * DamageListenerTest. The expected numbers are worked out in the test from the same formulas, so
 * the assertions show the arithmetic.
 */
package net.caldarel.avncombatspigot.listeners;

import static net.caldarel.avncombatspigot.TestServer.*;
import static net.caldarel.avncombatspigot.listeners.DamageListenerTest.fire;
import static net.caldarel.avncombatspigot.listeners.DamageListenerTest.sword;
import static org.junit.jupiter.api.Assertions.*;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.util.List;
import java.util.Map;

import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.junit.jupiter.api.Test;

/** Mob levels, level exp, Mythic mob levels and health scaling, boss cast bars. */
class MobLevelTest {
    // A world of its own (spawn at 0.5, 64, 0.5; base level 1), so no other test's players stand nearby.
    private static final World WORLD = server.addWorld("mmobs");

    /**
     * Every location lies on z = 0.5 at height 64, so x alone sets the distance from spawn; x =
     * 600 is 600 blocks out.
     */
    private static Location at(double x) {
        return new Location(WORLD, x + 0.5, 64, 0.5);
    }

    /**
     * Joins, moves the player, ticks once, then puts a sword from DamageListenerTest in the main
     * hand, so the kills in these tests are made with it.
     */
    private static Player hunter(String name, double x) {
        Player player = join(name);
        player.teleport(at(x));
        server.tick(); // the database load
        player.getInventory().setItemInMainHand(sword());
        return player;
    }

    /**
     * Spawns through the Mythic mob manager at the given level and returns the Bukkit entity
     * behind it; callers tick afterwards where they check the name or health.
     */
    private static LivingEntity spawnMythic(String type, double x, int level) {
        ActiveMob mob = MythicBukkit.inst().getMobManager().spawnMob(type, at(x), level);
        return (LivingEntity) mob.getEntity().getBukkitEntity();
    }

    /**
     * Colour codes are stripped so only the visible text is compared.
     */
    private static String name(LivingEntity ent) {
        return ChatColor.stripColor(ent.getCustomName());
    }

    /** The shared level health bonus, 6 × (18 × ((1.2 ln l + 5) / 3.1)^(l / 50)) − 114, rounded. */
    private static double bonusHealth(int l) {
        // The division uses 50.0 because integer division would make the exponent 0 for every
        // level below 50. Worked for l = 50: (1.2 × 3.912 + 5) / 3.1 ≈ 3.127, 18 × 3.127 ≈ 56.29,
        // × 6 ≈ 337.7, − 114 ≈ 223.7, rounded to 224.
        return Math.round(6 * (18 * Math.pow((1.2 * Math.log(l) + 5) / 3.1, l / 50.0)) - 114);
    }

    @Test
    void vanillaMobsGetALevelByDistanceFromSpawn() {
        // 600 blocks / 250 + base level 1 = 3, plus a variance of 0 to 5.
        LivingEntity zombie = (LivingEntity) WORLD.spawnEntity(at(600), EntityType.ZOMBIE);
        int level = Util.getMobAvnLevel(zombie);
        // Checked as a range because the variance is not fixed here: the distance gives 3, the
        // variance adds 0 to 5.
        assertTrue(level >= 3 && level <= 8, "level " + level);
        assertEquals("Lv. " + level + " - Zombie", name(zombie));
        // Zombie base max health 20 plus the bonus; the next line shows current health was raised
        // to the new max.
        assertEquals(20 + bonusHealth(level), zombie.getMaxHealth());
        assertEquals(zombie.getMaxHealth(), zombie.getHealth());
        // Other creatures get the level and name only.
        LivingEntity cow = (LivingEntity) WORLD.spawnEntity(at(600), EntityType.COW);
        assertEquals("Lv. " + Util.getMobAvnLevel(cow) + " - Cow", name(cow));
        assertEquals(20, cow.getMaxHealth());
    }

    @Test
    void naturalMobsOfAMythicVanillaTypeBecomeMythicAtTheDistanceLevel() {
        // The type is named after the vanilla pillager, which is what lets a natural pillager be
        // converted; LevelScaling.Health false keeps the configured 30.
        MythicBukkit.inst().getMobManager().addMobType("PILLAGER", Map.of("Type", "PILLAGER", "Health", 30,
            "LevelScaling", Map.of("Health", false)));
        // Created and added without a spawn event, then the event is fired by hand, so the test
        // sets the spawn reason the listener sees.
        LivingEntity raider = (LivingEntity) EntityType.PILLAGER.create(at(600));
        WORLD.addEntity(raider);
        fire(new CreatureSpawnEvent(raider, SpawnReason.NATURAL));
        // The Mythic instance already exists right after the event; the tick below is only needed
        // for level and name.
        assertNotNull(MythicBukkit.inst().getAPIHelper().getMythicMobInstance(raider));
        server.tick();
        // No variance: 600 / 250 + 1.
        assertEquals(3, Util.getMobAvnLevel(raider));
        assertEquals("Lv. 3 - Pillager", name(raider));
        assertEquals(30, raider.getMaxHealth());
    }

    @Test
    void levelledMobsGiveLevelExpAndSpawnerMobsNone() {
        Player player = hunter("MHunter", 600);
        LivingEntity zombie = (LivingEntity) WORLD.spawnEntity(at(600), EntityType.ZOMBIE);
        int level = Util.getMobAvnLevel(zombie);
        // 5000 damage is far above a levelled zombie's health, so one hit kills it with the player
        // as damager.
        zombie.damage(5000, player);
        assertTrue(zombie.isDead());
        // 2 + 0.35 per level, rounded.
        int exp = (int) Math.round(2 + level * 0.35);
        assertEquals(exp, player.getTotalExperience());
        // A mob from a spawner gives nothing.
        LivingEntity caged = (LivingEntity) EntityType.ZOMBIE.create(at(600));
        WORLD.addEntity(caged);
        fire(new CreatureSpawnEvent(caged, SpawnReason.SPAWNER));
        // The spawner zombie still gets a level, so the missing exp below comes from the spawn
        // reason, not a missing level.
        assertTrue(Util.getMobAvnLevel(caged) > 0);
        caged.damage(5000, player);
        assertTrue(caged.isDead());
        // The total is unchanged from the first kill, so the caged zombie added nothing.
        assertEquals(exp, player.getTotalExperience());
    }

    @Test
    void mythicMobsGetTheirLevelNameAndHealth() {
        MythicBukkit.inst().getMobManager().addMobType("MGhoul", Map.of("Type", "ZOMBIE", "Display", "Ghoul",
            "Health", 40, "LevelModifiers", Map.of("Health", 2)));
        LivingEntity ghoul = spawnMythic("MGhoul", 0, 5);
        assertEquals(5, Util.getMobAvnLevel(ghoul));
        server.tick();
        // 40 + 2 per level.
        assertEquals("Lv. 5 - Ghoul", name(ghoul));
        // 40 + 2 × 5 = 50, and current health matches it.
        assertEquals(50, ghoul.getMaxHealth());
        assertEquals(50, ghoul.getHealth());
    }

    @Test
    void mythicLevelsComeFromTheSpawnTheConfigOrTheDistance() {
        var mobs = MythicBukkit.inst().getMobManager();
        // AvnLevel is given as a fixed value for one type and as a range for the other.
        mobs.addMobType("MFixed", Map.of("Type", "ZOMBIE", "Display", "Fixed", "Health", 40, "AvnLevel", "7"));
        mobs.addMobType("MRanged", Map.of("Type", "ZOMBIE", "Health", 40, "AvnLevel", "2to4"));
        mobs.addMobType("MPlain", Map.of("Type", "ZOMBIE", "Health", 40, "LevelScaling", Map.of("Health", false)));
        // Level 1 counts as none: the configured level, with the shared health bonus.
        LivingEntity fixed = spawnMythic("MFixed", 0, 1);
        LivingEntity ranged = spawnMythic("MRanged", 0, 0);
        LivingEntity far = spawnMythic("MPlain", 600, 1);
        server.tick();
        assertEquals("Lv. 7 - Fixed", name(fixed));
        // For l = 7: (1.2 × 1.946 + 5) / 3.1 ≈ 2.366, to the power 0.14 ≈ 1.128, × 18 ≈ 20.31, × 6
        // ≈ 121.8, − 114 ≈ 7.8, rounded to 8, so the max is 48.
        assertEquals(40 + bonusHealth(7), fixed.getMaxHealth());
        int level = Util.getMobAvnLevel(ranged);
        // Spawn level 0 leaves the configured range to pick the level.
        assertTrue(level >= 2 && level <= 4, "level " + level);
        // No configured level: by distance with variance; LevelScaling.Health false keeps the health.
        level = Util.getMobAvnLevel(far);
        assertTrue(level >= 3 && level <= 8, "level " + level);
        assertEquals("Lv. " + level + " - Zombie", name(far));
        assertEquals(40, far.getMaxHealth());
    }

    @Test
    void mythicHealthScalesWithNearbyPlayersAndTheThreatTable() {
        // All three hunters stand at x = 3000, away from every other test's players, so exactly
        // three count as nearby.
        Player[] players = {hunter("MTankA", 3000), hunter("MTankB", 3000), hunter("MTankC", 3000)};
        MythicBukkit.inst().getMobManager().addMobType("MBrute", Map.of("Type", "ZOMBIE", "Health", 100,
            "LevelScaling", Map.of("Health", false), "PlayerScaling", Map.of("Health", true), "ScaleHealth", true));
        LivingEntity brute = spawnMythic("MBrute", 3000, 10);
        server.tick(20);
        // 3 players nearby: 100 + 2 × 30 % of 100.
        assertEquals(160, brute.getMaxHealth());
        assertEquals(160, brute.getHealth());
        // Hits rescale it by the players already in its threat table, the first adding nothing.
        double[] maxAfterHit = {160, 100, 130};
        for (int i = 0; i < 3; i++) {
            // The ratio is read before the hit, so the rescaled health can be compared with it.
            double fraction = brute.getHealth() / brute.getMaxHealth();
            brute.damage(1, players[i]);
            assertEquals(maxAfterHit[i], brute.getMaxHealth(), "hit " + i);
            // Skipped on hit 0, where nothing is rescaled. Health keeps the old ratio of the new
            // max, less the 1 damage; the 1.1 offset and 0.2 tolerance allow for that hit.
            if (i > 0) assertEquals(fraction * maxAfterHit[i], brute.getHealth() + 1.1, 0.2);
        }
        // Without spawn-time scaling, hits scale it from the health it has.
        MythicBukkit.inst().getMobManager().addMobType("MOgre", Map.of("Type", "ZOMBIE", "Health", 100,
            "LevelScaling", Map.of("Health", false), "ScaleHealth", true));
        LivingEntity ogre = spawnMythic("MOgre", 3000, 10);
        for (Player player : players) ogre.damage(1, player);
        // After three hits the table held two players before the last one, giving 100 + 30 without
        // any spawn-time scaling.
        assertEquals(130, ogre.getMaxHealth());
    }

    @Test
    void bossCastBarsEndWhenTheMobDiesOrDespawns() {
        Player player = hunter("MWatcher", -3000);
        // The t=100 duration keeps the bars up through this test's single tick, so only death or
        // removal ends them.
        MythicBukkit.inst().getSkillManager().addSkill("MRoar", List.of("bosscastbar{d=Roar;t=100} @self"), List.of());
        MythicBukkit.inst().getMobManager().addMobType("MRoarer", Map.of("Type", "ZOMBIE", "Health", 40));
        // One mob is killed and the other removed, both next to the watcher at x = -3000.
        ActiveMob dying = MythicBukkit.inst().getMobManager().spawnMob("MRoarer", at(-3000), 5);
        ActiveMob leaving = MythicBukkit.inst().getMobManager().spawnMob("MRoarer", at(-3000), 5);
        for (ActiveMob mob : List.of(dying, leaving)) {
            LivingEntity ent = (LivingEntity) mob.getEntity().getBukkitEntity();
            MythicBukkit.inst().getAPIHelper().castSkill(ent, "MRoar", ent, ent.getLocation(), List.of(ent), null, 1f);
        }
        server.tick();
        // One tick after the casts, the nearby player sees both bars.
        assertEquals(2, roars(player));
        ((LivingEntity) dying.getEntity().getBukkitEntity()).damage(5000);
        // No tick is run between the kill and this count, so the bar ends as the mob dies.
        assertEquals(1, roars(player));
        leaving.remove();
        assertEquals(0, roars(player));
    }

    private static long roars(Player player) {
        // Counts only bars titled Roar, so other bars the player may see do not affect the result.
        return player.getBossBars().stream().map(BossBar::getTitle).filter("Roar"::equals).count();
    }
}
