package net.caldarel.avncombatspigot.avngui;

/**
 * Framework-wide switches.
 */
public class AvnGUI {

    /**
     * When true the framework prints what it does (windows registered, opened, clicked, closed).
     */
    public static boolean debug = false;
}
