/*
 * A MythicMobs mechanic that changes a player target's ability charge by setting it to a
 * configured amount, adding the amount, or subtracting it. The amount and action are read once
 * from the skill line. Each cast looks up the target's combat player and applies the action.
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

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class AbilitychargeMechanic extends SkillMechanic implements ITargetedEntitySkill {
    protected final double amount;
    protected final String action;

    public AbilitychargeMechanic(MythicLineConfig config) {
        super(config.getLine(), config);
        // Not async-safe, so MythicMobs runs it synchronously, and creative-mode players are not
        // targeted.
        this.setAsyncSafe(false);
        this.setTargetsCreativePlayers(false);

        // The amount defaults to 0 and the action to SET, so a bare line sets the charge to 0.
        this.amount = config.getDouble(new String[]{"amount", "a"}, 0);
        this.action = config.getString(new String[]{"action", "ac"}, "SET");
    }

    @Override
    public boolean castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);

        if (!(bEntity instanceof Player)) return false;

        Player player = (Player) bEntity;
        CombatPlayer pm = AvalonCombat.plugin.getCombatPlayer(player);

        // The action is matched case-insensitively, and any other action does nothing. Nothing is
        // clamped here: a charge of 10 with remove and amount 30 passes -20 to setAbilityCharge.
        switch (this.action.toLowerCase()) {
            case "set":
                pm.setAbilityCharge(this.amount);
                break;
            case "add":
                pm.setAbilityCharge(pm.getAbilityCharge() + this.amount);
                break;
            case "remove":
                pm.setAbilityCharge(pm.getAbilityCharge() - this.amount);
                break;
        }

        return false;
    }
}
