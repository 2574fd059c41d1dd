/*
 * Changes a target player's mana by a configured amount, using a configured action. castAtEntity
 * gets the player's CombatPlayer and, based on the action, sets mana to the amount, adds the
 * amount or subtracts it. Non-player targets fail the condition.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class ManaMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;

    protected final int amount;
    protected final String action;

    public ManaMechanic(MythicLineConfig config) {
        this.config = config;
        // With the defaults, amount 0 and action "SET", an unconfigured mechanic sets the target's
        // mana to 0.
        this.amount = config.getInteger(new String[] {"amount", "a"}, 0);
        this.action = config.getString(new String[] {"action", "ac"}, "SET");
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        if (!(bEntity instanceof Player)) return SkillResult.CONDITION_FAILED;
        Player player = (Player)bEntity;
        CombatPlayer pm = AvalonCombat.plugin.getCombatPlayer(player);

        // The action is lowercased, so "Add" and "ADD" both match "add". An unknown action falls
        // through every case, changes nothing and still returns SUCCESS.
        switch (this.action.toLowerCase()) {
            case "set":
                pm.setMana(this.amount);
                break;
            case "add":
                // This method applies no bounds itself. For example, mana 30 becomes 50 with "add"
                // and amount 20, or 10 with "remove". Any limit is left to setMana.
                pm.setMana(pm.getMana() + this.amount);
                break;
            case "remove":
                pm.setMana(pm.getMana() - this.amount);
                break;
        }

        return SkillResult.SUCCESS;
    }
}
