/*
 * Mythic entity condition that passes only for a player whose combat mana, rounded by Util.round
 * to no decimal places, lies inside a configured range. The range comes from the "percent" or "p"
 * option, default 1to100, and is parsed once when the condition is built. Each check then reads
 * the live mana from the player's CombatPlayer. Non-player targets fail, and a failing player can
 * optionally be sent a chat notice.
 */
package net.caldarel.avncombatspigot.mythic.conditions;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.utils.numbers.RangedDouble;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class AbilitychargeCondition implements IEntityCondition {
    private MythicLineConfig config;

    protected RangedDouble pc;
    protected boolean sendMsg;

    public AbilitychargeCondition(MythicLineConfig config) {
        this.config = config;
        // The range is compared against the rounded mana value itself, so with the default range a
        // rounded mana of 0 fails.
        pc = new RangedDouble(config.getString(new String[] { "percent", "p"}, "1to100"), false);
        sendMsg = config.getBoolean("sendMsg", false);
    }

    @Override
    public boolean check(AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        if (!(bEntity instanceof Player)) {
            return false;
        }
        Player player = (Player) bEntity;
        CombatPlayer pm = AvalonCombat.plugin.getCombatPlayer(player);

        double playerCharge = pm.getMana();

        // RangedDouble.equals tests whether the number falls inside the range rather than
        // comparing objects.
        if (!pc.equals(Util.round(playerCharge, 0))) {
            if (sendMsg) player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&cYou don't have enough mana!"));
            return false;
        }

        return true;
    }
}
