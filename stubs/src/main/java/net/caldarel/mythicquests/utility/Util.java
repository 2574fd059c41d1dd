// Stand-in for MythicQuests (the same maker's quest plug-in, served by no registry): quest parts built in memory by registered name.
package net.caldarel.mythicquests.utility;

import net.md_5.bungee.api.ChatColor;

public final class Util {
    private Util() {}

    public static String colorize(String text) { return ChatColor.translateAlternateColorCodes('&', text); }
}
