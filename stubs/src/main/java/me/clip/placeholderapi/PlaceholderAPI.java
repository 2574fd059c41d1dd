// Stand-in for PlaceholderAPI (no registry serves it): expansions kept in memory by identifier.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private PlaceholderAPI() {}

    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        if (EXPANSIONS.containsKey(expansion.getIdentifier())) return false;
        EXPANSIONS.put(expansion.getIdentifier(), expansion);
        return true;
    }

    /** Replaces each %<identifier>_<rest>% with the expansion's answer; unknown or unanswered ones stay as they are. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) return null;
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion expansion = EXPANSIONS.get(m.group(1));
            String value = expansion == null ? null : expansion.onRequest(player, m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(out);
        return out.toString();
    }
}
