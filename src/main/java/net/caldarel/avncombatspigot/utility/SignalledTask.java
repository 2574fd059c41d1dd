/*
 * No-argument callback that ShieldData runs when its shield fully recharges or breaks.
 */
package net.caldarel.avncombatspigot.utility;

public interface SignalledTask {

    void run();
}
