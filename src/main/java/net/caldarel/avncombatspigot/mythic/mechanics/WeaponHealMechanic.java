/*
 * Heals a target player by an amount derived like WeaponDamageMechanic's damage. The attack damage
 * modifiers of the caster's stored spell item are summed and multiplied by a caster sub-stat
 * picked from the stat option, then rounded to two places. Both caster and target must be players.
 * The heal goes through the target's CombatPlayer.healPlayer with false as the second argument.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import java.util.Collection;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WeaponHealMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;
    protected String healStat;

    public WeaponHealMechanic(MythicLineConfig config) {
        this.config = config;

        String primeStat = config.getString(new String[] {"stat", "s"}, "none" ,new String[0]);

        // The mapping is identical to WeaponDamageMechanic's, and any unlisted or missing name
        // gives "none" and a heal of 0.
        switch (primeStat) {
            case "vitality":
                healStat = "health modifier";
                break;
            case "dexterity":
                healStat = "ranged damage modifier";
                break;
            case "defense":
                healStat = "toughness modifier";
                break;
            case "strength":
                healStat = "melee damage modifier";
                break;
            case "wisdom":
                healStat = "spell power";
                break;
            case "intellect":
                healStat = "skill charge rate";
                break;
            default:
                healStat = "none";
                break;
        }
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getCaster().getEntity());

        if (!(bCaster instanceof Player)) {
            return SkillResult.CONDITION_FAILED;
        }
        // When the skill targets the caster, both checks pass on the same player, so the caster
        // heals themself.
        if (!(bEntity instanceof Player)) {
            return SkillResult.CONDITION_FAILED;
        }
        Player casterPlayer =  (Player) bCaster;
        Player targetPlayer =  (Player) bEntity;

        CombatPlayer casterCp = AvalonCombat.plugin.getCombatPlayer(casterPlayer);
        CombatPlayer targetCp = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        double statMod;
        if (healStat.equals("none")) {
            statMod = 0;
        } else {
            // The multiplier always comes from the caster's sub-stats, never the target's.
            statMod = casterCp.getSubStatValue(healStat);
        }

        // This needs StoreHeldItemMechanic to have stored an item for the caster earlier;
        // otherwise the cast fails.
        ItemStack heldItem = AvalonCombat.plugin.mythicListener.storedSpellItems.get(casterPlayer);
        if (heldItem == null) return SkillResult.CONDITION_FAILED;
        ItemMeta meta = heldItem.getItemMeta();
        if (meta == null) return SkillResult.CONDITION_FAILED;
        if (!meta.hasAttributeModifiers()) return SkillResult.CONDITION_FAILED;
        Collection<AttributeModifier> attribs = meta.getAttributeModifiers().get(Attribute.GENERIC_ATTACK_DAMAGE);

        double amount = 0;
        // All amounts are added whatever their operation or slot. For example, modifiers of 4 and
        // 3 with a sub-stat of 2.25 give 7 × 2.25 = 15.75.
        for (AttributeModifier attrib : attribs) {
            amount += attrib.getAmount();
        }

        double healValue = Util.round(amount * statMod, 2);

        // The rounded amount is passed straight to healPlayer; a zero multiplier still calls it,
        // with 0.
        targetCp.healPlayer(healValue, false);

        return SkillResult.SUCCESS;
    }
}
