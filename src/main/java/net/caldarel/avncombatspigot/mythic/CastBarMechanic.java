/*
 * A MythicMobs mechanic that shows a countdown cast bar on a player target's action bar. Each cast
 * starts its own CastTimer, which copies the configured label and duration. The timer redraws the
 * bar every 2 ticks while subtracting 0.1 from the remaining time, then clears the bar and cancels
 * itself.
 */
package net.caldarel.avncombatspigot.mythic;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;
import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import io.lumine.xikage.mythicmobs.skills.ITargetedEntitySkill;
import io.lumine.xikage.mythicmobs.skills.SkillMechanic;
import io.lumine.xikage.mythicmobs.skills.SkillMetadata;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CastBarMechanic extends SkillMechanic implements ITargetedEntitySkill {
    protected double duration;
    protected String castName;

    public CastBarMechanic(MythicLineConfig mlc) {
        super(mlc.getLine(), mlc);
        this.setTargetsCreativePlayers(false);

        // Duration defaults to 100 and the label to &4NODATA.
        this.duration = config.getDouble(new String[]{"duration", "d"}, 100);
        this.castName = config.getString(new String[]{"label", "l"}, "&4NODATA");
    }

    @Override
    public boolean castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);

        if (!(bEntity instanceof Player)) return false;

        Player targetPlayer = (Player) bEntity;

        new CastTimer(targetPlayer);

        return true;
    }

    /**
     * An inner class, so it reads the mechanic's castName and duration when it is constructed and
     * counts down its own copy.
     */
    class CastTimer extends BukkitRunnable {
        Player player;
        String base;
        String full;
        double castDur;

        public CastTimer(Player player) {
            this.player = player;
            this.base = "&c" + castName;
            this.castDur = duration;
            this.full = base + " &6[&c" + this.castDur + "&6]";

            // The task schedules itself from the constructor, so creating a CastTimer is enough to
            // start it. The first run comes on the next tick.
            this.runTaskTimer(AvalonCombat.plugin, 0L, 2L);
        }


        @Override
        public void run() {
            if (castDur > 0) {
                // The value is rounded to 1 place for display because repeated subtraction of 0.1
                // builds up floating-point error.
                full = base + " &6[&c" + Util.round(castDur, 1) + "&6]";
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(StringUtils.fullColor(full)));

                // Subtracting 0.1 every 2 ticks removes 1 per second at 20 ticks per second, so
                // the number counts seconds. The default 100 lasts about 100 seconds, or about
                // 1000 runs.
                castDur = castDur - 0.1;
            } else {
                // An empty action-bar message clears the bar before the task stops.
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(""));
                this.cancel();
            }
        }
    }
}
