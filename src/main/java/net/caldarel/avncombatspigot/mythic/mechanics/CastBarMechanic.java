/*
 * Shows a target player a countdown in the action bar, labelled with a configured name.
 * castAtEntity accepts only players and starts a CastTimer. The timer runs every 2 ticks, redraws
 * the label with the remaining value and lowers that value by 0.1. Once the value is no longer
 * above zero, it clears the action bar and stops.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CastBarMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;
    protected double duration;
    protected String castName;

    public CastBarMechanic(MythicLineConfig mlc) {
        this.config = mlc;
        // The default 5 * 20 evaluates to 100. It is the starting value of the countdown, which
        // drops 0.1 per run.
        this.duration = this.config.getDouble(new String[] {"duration", "d"}, 5 * 20);
        this.castName = this.config.getString(new String[] {"label", "l"}, "&4NODATA");
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata skillMetadata, AbstractEntity abstractEntity) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(abstractEntity);

        // Non-player targets cannot receive action bar messages, so they fail the condition and no
        // timer starts.
        if (!(bEntity instanceof Player)) return SkillResult.CONDITION_FAILED;
        Player targetPlayer = (Player)bEntity;

        new CastTimer(targetPlayer);

        return SkillResult.SUCCESS;
    }

    /**
     * Each cast gets its own timer with its own copy of the duration, so repeated casts on one
     * player run separately and take turns writing to the same action bar.
     */
    class CastTimer extends BukkitRunnable {
        Player player;
        String base;
        String full;
        double castDur;

        public CastTimer(Player player) {
            this.player = player;
            base = "&c" + castName;
            castDur = duration;
            full = base + " &6[&c" + castDur + "&6]";
            // The timer is scheduled with no delay and a period of 2 ticks, so building a
            // CastTimer starts it.
            this.runTaskTimer(AvalonCombat.plugin, 0, 2);
        }
        @Override
        public void run() {
            if (castDur > 0) {
                // The shown value passes through Util.round with 1, while castDur keeps the raw
                // result of repeated subtraction. For example, with a duration of 5 the bar shows
                // 5.0, then 4.9 and so on over about 50 runs, or 100 ticks.
                full = base + " &6[&c" + Util.round(castDur, 1) + "&6]";

                player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        TextComponent.fromLegacyText(StringUtils.fullColor(full)));
                castDur -= 0.1;
            } else {
                // Sending empty text replaces the last countdown, so the label does not stay on
                // screen after the timer ends.
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        TextComponent.fromLegacyText(""));
                this.cancel();
            }
        }
    }
}
