/*
 * Every second, pushes each tracked combat player's HP and mana to their action bar as numbers
 * followed by text bars. run walks the manager's player collection and hands each player to
 * tickPlayer. tickPlayer rechecks the General.ActionBarStats setting for every player on every
 * run. startTimer schedules the runs off the main thread.
 */
package net.caldarel.avncombatspigot.player;

import java.util.Collection;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.utility.StringUtils;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ActionBarTimer extends BukkitRunnable {

    public void run() {
        Collection<CombatPlayer> cPlayers = AvalonCombat.plugin.getcPlayerManager().getPlayerCollection();

        for (CombatPlayer cPlayer : cPlayers) {
            tickPlayer(cPlayer);
        }
    }

    public void tickPlayer(CombatPlayer cPlayer) {
        if (!AvalonCombat.plugin.config.getBoolean("General.ActionBarStats", true)) return;

        Player player = cPlayer.getPlayer();

        double hpPercent = cPlayer.getHp() / cPlayer.getMaxHp();
        // The cast forces floating division for the int mana values; without it 50 / 100 would
        // give 0 and an empty bar.
        double manaPercent = (double) cPlayer.getMana() / cPlayer.getMaxMana();

        // HP is truncated to an int for display and padded to width 5, mana to width 4, so the
        // bars keep their place as the numbers change.
        String spacedHP = StringUtils.getSpacedNumbers((int) cPlayer.getHp(), 5);
        String spacedMP = StringUtils.getSpacedNumbers(cPlayer.getMana(), 4);

        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(StringUtils.fullColor(
                "\uD835\uDC87 {#e65c5c}" + spacedHP + " " + StringUtils.percentToTextBar(hpPercent) + " &lHP  &8►◄   &f\uD835" +
                        "\uDC89 {#45a2e6}" + spacedMP + " " + StringUtils.percentToTextBar(manaPercent) + " &lMP"
        )));
    }

    public void blinkPlayer(CombatPlayer cPlayer) {

    }

    public void startTimer() {
        runTaskTimerAsynchronously(AvalonCombat.plugin, 1, 20);
    }
}
