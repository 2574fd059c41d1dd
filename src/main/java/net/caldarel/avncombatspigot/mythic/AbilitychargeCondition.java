/*
 * A MythicMobs condition that passes when the target is a player whose rounded ability charge lies
 * in a configured range. The range is parsed once at construction, and each check reads the charge
 * from that player's combat player.
 */
package net.caldarel.avncombatspigot.mythic;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;
import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import io.lumine.xikage.mythicmobs.skills.SkillCondition;
import io.lumine.xikage.mythicmobs.skills.conditions.IEntityCondition;
import io.lumine.xikage.mythicmobs.utils.numbers.RangedDouble;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class AbilitychargeCondition extends SkillCondition implements IEntityCondition {
    protected RangedDouble pc;

    public AbilitychargeCondition(MythicLineConfig config) {
        super(config.getLine());

        // The percent option, or p, defaults to 1to100, so by default the rounded charge must fall
        // in the 1 to 100 range.
        this.pc = new RangedDouble(config.getString(new String[]{"percent", "p"}, "1to100"), false);
    }

    @Override
    public boolean check(AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);

        // A non-player target always fails the condition.
        if (!(bEntity instanceof Player)) return false;

        Player player = (Player) bEntity;
        CombatPlayer pm = AvalonCombat.plugin.getCombatPlayer(player);

        double playerCharge = pm.getAbilityCharge();

        // The charge is rounded to 0 decimal places before RangedDouble.equals tests it against
        // the range, which is a membership test rather than plain equality.
        return this.pc.equals(Util.round(playerCharge, 0));
    }
}
