package net.caldarel.avncombatspigot.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

/**
 * Text helpers for colour codes and the action bar. Reads no plugin state, so it is safe to use
 * while AvalonCombat itself is still loading.
 */
public class StringUtils {

    private static final Pattern HEX_PATTERN = Pattern.compile("\\{#([0-9a-fA-F]{6})}");
    private static final Pattern AMP_CODE_PATTERN = Pattern.compile("(?i)&[0-9a-fk-orx]");
    // The bar is always this many characters wide, e.g. 0.5 gives five filled and five empty.
    private static final int BAR_WIDTH = 10;

    /**
     * Translates '&' codes into colour codes. Null passes through, and text that already holds
     * colour codes keeps them.
     */
    public static String colorize(String s) {
        return s == null ? null : ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * Turns each {#rrggbb} into that hex colour, then translates the '&' codes like colorize, so
     * "&cNeed {#ff8854}level 5" is red, then orange.
     */
    public static String fullColor(String s) {
        if (s == null) return null;
        Matcher matcher = HEX_PATTERN.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(ChatColor.of("#" + matcher.group(1)).toString()));
        }
        matcher.appendTail(sb);
        return colorize(sb.toString());
    }

    /**
     * Strips {#rrggbb}, '&' codes and colour codes, so "&9Premonition" gives "Premonition".
     */
    public static String getCleanString(String s) {
        if (s == null) return null;
        String clean = HEX_PATTERN.matcher(s).replaceAll("");
        clean = AMP_CODE_PATTERN.matcher(clean).replaceAll("");
        return ChatColor.stripColor(clean);
    }

    /**
     * Pads the number with spaces on the left up to the width, so 42 at width 5 is "   42".
     * Numbers wider than the width are left whole.
     */
    public static String getSpacedNumbers(int value, int width) {
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        while (sb.length() < width) sb.insert(0, ' ');
        return sb.toString();
    }

    /**
     * A fixed-width bar whose filled share is the fraction; values outside 0 to 1 (or NaN, as
     * from a max of 0) are clamped. It holds no colour codes, so it keeps the colour before it.
     */
    public static String percentToTextBar(double fraction) {
        if (Double.isNaN(fraction) || fraction < 0) fraction = 0;
        if (fraction > 1) fraction = 1;
        int filled = (int) Math.round(fraction * BAR_WIDTH);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < BAR_WIDTH; i++) {
            sb.append(i < filled ? '\u25A0' : '\u25A1');
        }
        return sb.toString();
    }
}
