/*
 * Fires damage scaled from the item that StoreHeldItemMechanic stored for the casting player,
 * multiplied by one of the caster's sub-stats chosen through a primary-stat name. The constructor
 * maps the stat option to a sub-stat name once. castAtEntity sums the stored item's
 * GENERIC_ATTACK_DAMAGE modifier amounts, multiplies by the sub-stat and rounds to two places. It
 * then dispatches an EntityDamageByEntityEvent with cause MELTING instead of calling a damage
 * method, so the actual effect depends on the listeners that handle that event.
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

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WeaponDamageMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;
    protected String dmgStat;

    public WeaponDamageMechanic(MythicLineConfig config) {
        this.config = config;

        // Matching is exact, so a missing option or a name such as "Strength" falls to the default
        // branch and maps to "none".
        String primeStat = config.getString(new String[] {"stat", "s"}, "none" ,new String[0]);

        switch (primeStat) {
            case "vitality":
                dmgStat = "health modifier";
                break;
            case "dexterity":
                dmgStat = "ranged damage modifier";
                break;
            case "defense":
                dmgStat = "toughness modifier";
                break;
            case "strength":
                dmgStat = "melee damage modifier";
                break;
            case "wisdom":
                dmgStat = "spell power";
                break;
            case "intellect":
                dmgStat = "skill charge rate";
                break;
            default:
                dmgStat = "none";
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
        Player casterPlayer =  (Player) bCaster;

        CombatPlayer casterPm = AvalonCombat.plugin.getCombatPlayer(casterPlayer);

        double statMod;
        // With "none" the multiplier is 0, so the computed damage is 0 whatever the weapon.
        if (dmgStat.equals("none")) {
            statMod = 0;
        } else {
            statMod = casterPm.getSubStatValue(dmgStat);
        }

        // StoreHeldItemMechanic must have run for this player earlier; without a stored item the
        // cast fails.
        ItemStack heldItem = AvalonCombat.plugin.mythicListener.storedSpellItems.get(casterPlayer);
        if (heldItem == null) return SkillResult.CONDITION_FAILED;
        ItemMeta meta = heldItem.getItemMeta();
        if (meta == null) return SkillResult.CONDITION_FAILED;
        if (!meta.hasAttributeModifiers()) return SkillResult.CONDITION_FAILED;
        // An item whose modifiers include none for attack damage yields an empty collection, so
        // the amount stays 0.
        Collection<AttributeModifier> attribs = meta.getAttributeModifiers().get(Attribute.GENERIC_ATTACK_DAMAGE);

        double amount = 0;
        // All modifier amounts are added regardless of operation or slot. For example, modifiers
        // of 6 and 2 with a sub-stat of 1.5 give 8 × 1.5 = 12.0.
        for (AttributeModifier attrib : attribs) {
            amount += attrib.getAmount();
        }

        double dmgValue = Util.round(amount * statMod, 2);

        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(casterPlayer, bEntity, EntityDamageEvent.DamageCause.MELTING, dmgValue);
        // The event is recorded as the target's last damage cause before it is dispatched.
        bEntity.setLastDamageCause(event);

        Bukkit.getPluginManager().callEvent(event);

        return SkillResult.SUCCESS;
    }
}
