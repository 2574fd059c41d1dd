package net.caldarel.avncombatspigot.avngui;

/**
 * Framework-wide switches.
 */
public class AvnGUI {

    /**
     * Set by onEnable; the framework prints nothing either way.
     */
    public static boolean debug = false;
}
