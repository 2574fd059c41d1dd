/*
 * Exposes a player's combat state to PlaceholderAPI under the identifier "avnc", so a placeholder
 * such as %avnc_mana% reaches onRequest with "mana". onRequest resolves the online Player to the
 * plugin's CombatPlayer. It then matches the identifier against a fixed set of names and builds a
 * string from class, level, mana, health or defense values. Some health outputs carry & and {#...}
 * colour codes, which StringUtils turns into formatted text. Unknown identifiers return null,
 * which PlaceholderAPI treats as a placeholder this expansion does not handle.
 */
package net.caldarel.avncombatspigot.data;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;

import org.apache.commons.text.WordUtils;
import org.bukkit.OfflinePlayer;

public class CombatPlaceholders extends PlaceholderExpansion {

    /**
     * Used for the description metadata reported below and for looking up each player's
     * CombatPlayer.
     */
    private AvalonCombat plugin;

    public CombatPlaceholders(AvalonCombat plugin) {
        this.plugin = plugin;
    }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    public boolean persist() {
        return true;
    }

    public boolean canRegister() {
        return true;
    }

    public String getAuthor() {
        // The author list is printed in List.toString form, so two authors come out as "[A, B]".
        return plugin.getDescription().getAuthors().toString();
    }

    public String getIdentifier() {
        return "avnc";
    }

    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    public String onRequest(OfflinePlayer player, String identifier) {
        // An offline player has no Player (and so no CombatPlayer) to look up.
        if (player == null || player.getPlayer() == null) {
            return "";
        }

        CombatPlayer pm = plugin.getCombatPlayer(player.getPlayer());
        if (pm == null) {
            return "";
        }


        // Every class placeholder gives "CNULL" while the player has no class.
        if (identifier.equals("player_class")) {
            if (pm.getPlayerClass() == null) {
                return "CNULL";
            }

            // WordUtils.capitalize uppercases the first letter of each whitespace-separated word,
            // so a key "peasant" is shown as "Peasant".
            return WordUtils.capitalize(pm.getPlayerClass().GET_ClassKey());
        }

        if (identifier.equals("class_level")) {
            if (pm.getPlayerClass() == null) {
                return "CNULL";
            }

            if (pm.getPlayerClass().GET_Level() == 0) {
                return "0";
            }

            return String.valueOf(pm.getPlayerClass().GET_Level());
        }

        if (identifier.equals("next_level")) {
            if (pm.getPlayerClass() == null) {
                return "CNULL";
            }

            // Adds one to the current level, so a level-4 class reports "5".
            return String.valueOf(pm.getPlayerClass().GET_Level() + 1);
        }

        if (identifier.equals("exp_needed")) {
            if (pm.getPlayerClass() == null) {
                return "CNULL";
            }

            // Asks for the cost of the next level rather than the current one: at level 4 this
            // returns Util.getLevelCost(5).
            return String.valueOf(Util.getLevelCost(pm.getPlayerClass().GET_Level() + 1));
        }

        if (identifier.equals("mana")) {
            return String.valueOf(pm.getMana());
        }

        if (identifier.equals("max_mana")) {
            return String.valueOf(pm.getMaxMana());
        }

        if (identifier.equals("health")) {
            // The int cast drops the fraction without rounding, so 19.8 HP is shown as "19".
            return String.valueOf((int) pm.getHp());
        }

        if (identifier.equals("max_health")) {
            return String.valueOf((int) pm.getMaxHp());
        }

        if (identifier.equals("health_change")) {
            // No change gives an empty string, so nothing is shown.
            if (pm.getHpChange() == 0D) {
                return "";
            }

            int val = (int) Util.round(pm.getHpChange(), 0);
            String color = "&c";
            // A negative value keeps "&c" and its own minus sign: -3 becomes "&c-3", while 5
            // becomes "&a+5".
            if (val > 0) {
                color = "&a+";
            }

            return StringUtils.colorize(color + val);
        }

        if (identifier.equals("health_percent")) {
            double hp = pm.getHp();
            double maxHp = pm.getMaxHp();
            // For example, 30 HP of 40 gives 75.0 and the text "75.0%".
            double percent = Util.round((hp / maxHp) * 100D, 1);
            return percent + "%";
        }

        if (identifier.equals("health_percent_formatted")) {
            double hp = pm.getHp();
            double maxHp = pm.getMaxHp();
            // Full or over-full health hides this suffix entirely.
            if (hp >= maxHp) {
                return "";
            }

            double percent = Util.round((hp / maxHp) * 100D, 1);
            // Any health below full therefore shows at least 0.1%, never 0%.
            if (percent < 0.1D) {
                percent = 0.1D;
            }

            String hpColour = "{#bdbdbd}";
            // Four bands pick the colour: 75 and up, 50 and up, 25 and up, and below 25. For
            // example, 30 of 40 HP is 75.0 and falls in the first band.
            if (percent >= 75D) {
                hpColour = "&a";
            } else if (percent >= 50D) {
                hpColour = "{#9ed64b}";
            } else if (percent >= 25D) {
                hpColour = "{#d69a4b}";
            } else {
                hpColour = "&c";
            }

            return StringUtils.fullColor(" &8- " + hpColour + percent + "% &c\u2764");
        }

        if (identifier.equals("defense")) {
            return String.valueOf(pm.getStat("defense").GET_TotalValue());
        }

        return null;
    }

}
