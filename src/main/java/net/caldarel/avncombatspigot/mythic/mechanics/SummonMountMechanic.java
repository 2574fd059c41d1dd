/*
 * Spawns a tamed, saddled, invulnerable horse at the caster's position and seats the caster on it
 * one tick later. Speed, jump strength and optional armor, color and style are read once from the
 * skill line. The delayed task applies them, plays a cast sound, and registers the horse in the
 * plugin's mount collection before adding the rider.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.utility.StringUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class SummonMountMechanic implements ITargetedEntitySkill {
    private final double speed;
    private final double jump;
    /**
     * armor, color and style stay null when their option is empty or is not an exact enum constant
     * name. Null means the horse keeps the look it spawned with.
     */
    private Material armor;
    private Horse.Color color;
    private Horse.Style style;

    public SummonMountMechanic(MythicLineConfig config) {
        speed = config.getDouble(new String[] {"speed", "s"}, 0.25d);
        jump = config.getDouble(new String[] {"jump", "j"}, 0.7d);

        // valueOf matches names exactly and case-sensitively, so "black" throws while "BLACK"
        // works. The exception is swallowed and the field stays null.
        try {
            String armorString = config.getString(new String[] {"armor"}, "", new String[0]);
            if (!armorString.isEmpty()) armor = Material.valueOf(armorString);
        } catch (IllegalArgumentException ignored) {}

        try {
            String colorString = config.getString(new String[] {"color", "c"}, "", new String[0]);
            if (!colorString.isEmpty()) color = Horse.Color.valueOf(colorString);
        } catch (IllegalArgumentException ignored) {}

        try {
            String styleString = config.getString(new String[] {"style"}, "", new String[0]);
            if (!styleString.isEmpty()) style = Horse.Style.valueOf(styleString);
        } catch (IllegalArgumentException ignored) {}
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        Entity bEntity = BukkitAdapter.adapt(target);
        // The target only has to be a living entity; it is not used further, and the horse appears
        // at the caster.
        if (!(bEntity instanceof LivingEntity)) return SkillResult.CONDITION_FAILED;
        Entity bCaster = BukkitAdapter.adapt(data.getCaster().getEntity());

        // Bukkit velocity is in blocks per tick, so a downward Y speed beyond 0.3 counts as
        // falling. For example, a Y of -0.5 stops the summon and messages the caster.
        if (bCaster.getVelocity().getY() < -0.300d) {
            bCaster.sendMessage(AvalonCombat.debugPrefix + StringUtils.colorize("&cCan't summon mount while falling!"));
            return SkillResult.CONDITION_FAILED;
        }


        World world = bCaster.getWorld();

        Entity ent = world.spawnEntity(bCaster.getLocation(), EntityType.HORSE);

        // The horse is configured and mounted in a task one tick after spawning. The instanceof
        // check is needed because spawnEntity returns a plain Entity.
        Bukkit.getScheduler().runTaskLater(AvalonCombat.plugin, () -> {
            if (ent instanceof Horse) {
                Horse horse = (Horse) ent;
                horse.setTamed(true);
                horse.getInventory().setSaddle(new ItemStack(Material.SADDLE));
                horse.setInvulnerable(true);

                horse.setJumpStrength(jump);
                // speed replaces the base value of the movement speed attribute, with 0.25 when
                // the option is absent.
                horse.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(speed);

                if (armor != null) horse.getInventory().setArmor(new ItemStack(armor));
                if (color != null) horse.setColor(color);
                if (style != null) horse.setStyle(style);

                bCaster.getWorld().playSound(bCaster.getLocation(), "entity.illusioner.cast_spell", 1, 1);

                AvalonCombat.plugin.getMounts().add(horse);
                // The rider is added last, after every setting is applied and the horse is
                // registered.
                horse.addPassenger(bCaster);
            }
        }, 1);


        return SkillResult.SUCCESS;
    }
}
