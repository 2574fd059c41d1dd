/*
 * A MythicMobs mechanic that heals a player target with a Regeneration effect whose duration
 * scales with the caster's spell power. When the caster is a player and ignoreWisdom is off, the
 * configured amount is multiplied by that sub-stat. Otherwise the amount is used as is.
 */
package net.caldarel.avncombatspigot.mythic;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;
import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import io.lumine.xikage.mythicmobs.skills.ITargetedEntitySkill;
import io.lumine.xikage.mythicmobs.skills.SkillMechanic;
import io.lumine.xikage.mythicmobs.skills.SkillMetadata;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class AvnHealMechanic extends SkillMechanic implements ITargetedEntitySkill {
    protected double amount;
    protected boolean ignoreWisdom;

    public AvnHealMechanic(MythicLineConfig mlc) {
        super(mlc.getLine(), mlc);
        // Creative-mode players are not targeted.
        this.setTargetsCreativePlayers(false);

        // Reads through the inherited config field rather than the mlc parameter. The amount
        // defaults to 6 and ignoreWisdom to false.
        this.amount = config.getDouble(new String[]{"amount", "a"}, 6);
        this.ignoreWisdom = config.getBoolean(new String[]{"ignoreWisdom", "iw"}, false);
    }

    @Override
    public boolean castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getCaster().getEntity());

        // A non-player target is not healed and the cast returns false.
        if (!(bEntity instanceof Player)) return false;

        Player targetPlayer = (Player) bEntity;

        double wisdomMod;

        if (this.ignoreWisdom || !(bCaster instanceof Player)) {
            // With ignoreWisdom, or a caster that is not a player, the configured amount is used
            // unchanged.
            wisdomMod = 1.0d;
        } else {
            Player casterPlayer = (Player) bCaster;
            CombatPlayer casterPm = AvalonCombat.plugin.getCombatPlayer(casterPlayer);
            wisdomMod = casterPm.getSubStatValue("spell power");
        }

        // The product is rounded to 0 places and cast to int. For example, amount 6 with spell
        // power 1.5 gives 9.
        int healValue = (int) Util.round(this.amount * wisdomMod, 0);

        // healValue becomes the effect duration in ticks, not hit points, and amplifier 5 means
        // Regeneration level VI. A larger value therefore heals for longer at a fixed rate.
        targetPlayer.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, healValue, 5));

        return true;
    }
}
