/*
 * Checks the plug-in's MythicMobs conditions by registering a one-mechanic skill guarded by a
 * condition, casting it from an entity at itself and seeing whether the mechanic ran. A player
 * gains one mana through abilitycharge, which is then reset. A mob gets a setavnlevel level unique
 * to that skill, read back from its AvnLevel tag. A static counter gives each skill a fresh name
 * and level, and every test places its entities at its own x in one shared world so they do not
 * interfere.
 */
package net.caldarel.avncombatspigot.mythic.conditions;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import io.lumine.mythic.bukkit.MythicBukkit;

import java.util.List;

import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** The MythicMobs conditions, loaded from condition lines and checked on skill targets. */
class MythicConditionsTest {
    /**
     * Created once when the class loads and shared by every test.
     */
    private static final World WORLD = server.addWorld("x1conditions");
    /**
     * Counts registered skills; it feeds both skill names and the mob levels, so no two casts
     * share either.
     */
    private static int skills;

    private static Player player(String name, double x) {
        Player player = join(name);
        // The tick comes before the teleport, and the player then stands at y 64, z 0 at the given
        // x.
        server.tick(); // the player's data loads
        player.teleport(new Location(WORLD, x, 64, 0));
        return player;
    }

    private static Player op(String name, double x) {
        Player player = player(name, x);
        // Operator rights let the player type the /avnc commands the tests use.
        player.setOp(true);
        return player;
    }

    private static Entity spawn(EntityType type, double x, double z) {
        return WORLD.spawnEntity(new Location(WORLD, x, 64, z), type);
    }

    /**
     * Casts a skill guarded by the condition from the entity at itself; true when its mechanic ran
     * (a player gains 1 mana, a mob gets a fresh level tag).
     */
    private static boolean passes(String condition, Entity entity) {
        // Post-increment: with the counter at 3 the skill is X1Cond3, the counter becomes 4 and a
        // mob cast uses level 1004.
        String name = "X1Cond" + skills++;
        if (entity instanceof Player player) {
            CombatPlayer cp = plugin.getCombatPlayer(player);
            int mana = cp.getMana();
            MythicBukkit.inst().getSkillManager().addSkill(name, List.of("abilitycharge{ac=add;a=1}"), List.of(condition));
            MythicBukkit.inst().getAPIHelper().castSkill(entity, name, entity, entity.getLocation(), List.of(entity), null, 1f);
            // The mechanic ran only if mana rose by exactly 1. Mana is put back so the next check
            // starts from the test's own value.
            boolean ran = cp.getMana() == mana + 1;
            cp.setMana(mana);
            return ran;
        }
        int level = 1000 + skills;
        MythicBukkit.inst().getSkillManager().addSkill(name, List.of("setavnlevel{l=" + level + "}"), List.of(condition));
        MythicBukkit.inst().getAPIHelper().castSkill(entity, name, entity, entity.getLocation(), List.of(entity), null, 1f);
        Integer tag = entity.getPersistentDataContainer().get(new NamespacedKey(plugin, "AvnLevel"), PersistentDataType.INTEGER);
        // A tag left by an earlier skill holds a different level, so only this cast's tag matches.
        return tag != null && tag == level;
    }

    @Test
    void abilityChargePassesOnlyWithManaInRange() {
        Player player = player("X1Mana", 0);
        CombatPlayer cp = plugin.getCombatPlayer(player);
        cp.setMana(60);
        assertTrue(passes("abilitycharge{p=50to100}", player));
        cp.setMana(10);
        assertFalse(passes("abilitycharge{p=50to100;sendMsg=true}", player));
        assertTrue(lastMessage(player).endsWith("You don't have enough mana!"));
        cp.setMana(0);
        assertFalse(passes("abilitycharge", player), "the default range needs 1 mana");
        // A zombie has no mana, so even the range 0to100 fails for it.
        assertFalse(passes("abilitycharge{p=0to100}", spawn(EntityType.ZOMBIE, 0, 20)));
    }

    @Test
    void playerClassPassesOnlyForListedClasses() {
        Player warrior = op("X1Warrior", 10);
        type(warrior, "/avnc setclass warrior");
        assertTrue(passes("playerclass{c=warrior}", warrior));
        // Classes may be listed with a comma and space and in any case.
        assertTrue(passes("playerclass{c=Mage, Warrior}", warrior));
        // A new player is a peasant, so the warrior check fails.
        assertFalse(passes("playerclass{c=warrior}", player("X1Peasant", 20)));
        assertFalse(passes("playerclass{c=warrior}", spawn(EntityType.ZOMBIE, 10, 20)));
    }

    @Test
    void classLevelChecksTheLevelOfTheCurrentClass() {
        Player player = op("X1Veteran", 30);
        type(player, "/avnc setclass warrior");
        // At level 5, ">4" and an exact 5 pass while 6to10 fails.
        type(player, "/avnc setlevel 5");
        assertTrue(passes("classlevel{l=>4}", player));
        assertFalse(passes("classlevel{l=6to10}", player));
        assertTrue(passes("classlevel{c=warrior;l=5}", player));
        assertFalse(passes("classlevel{c=peasant;l=>0}", player), "a named class must be the current one");
    }

    @Test
    void hasTargetLooksAlongAPlayersViewOrAtAMobsTarget() {
        // Yaw 0 looks along +z.
        Player looker = player("X1Looker", 500);
        assertFalse(passes("hastarget", looker));
        // The zombie stands 5 blocks ahead along +z, inside l=10 and outside l=3.
        Monster zombie = (Monster) spawn(EntityType.ZOMBIE, 500, 5);
        assertTrue(passes("hastarget{l=10}", looker));
        assertFalse(passes("hastarget{l=3}", looker), "out of range");
        // The stone at z 3 and y 65 lies between the player and the zombie, blocking the view.
        WORLD.getBlockAt(500, 65, 3).setType(Material.STONE);
        assertFalse(passes("hastarget{l=10}", looker), "a solid block hides the mob");
        // A mob passes only once it has a target of its own.
        assertFalse(passes("hastarget", zombie));
        zombie.setTarget(looker);
        assertTrue(passes("hastarget", zombie));
    }

    @Test
    void hasRiderNeedsAPassenger() {
        Entity horse = spawn(EntityType.HORSE, 40, 0);
        assertFalse(passes("hasrider", horse));
        horse.addPassenger(player("X1Rider", 40));
        assertTrue(passes("hasrider", horse));
    }

    @Test
    void hasStatusEffectChecksTheNamedEffect() {
        Player player = op("X1Weak", 50);
        assertFalse(passes("hasstatuseffect{s=weakened}", player));
        type(player, "/avnc status give " + player.getName() + " weakened 100");
        assertTrue(passes("hasstatuseffect{s=weakened}", player));
        // statuseffect with a status key checks the same effect as hasstatuseffect with s.
        assertTrue(passes("statuseffect{status=weakened}", player));
        // With no effect named, the condition fails even though weakened is active.
        assertFalse(passes("hasstatuseffect", player));
    }
}
