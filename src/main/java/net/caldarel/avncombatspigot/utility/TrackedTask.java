/*
 * Defines a single no-argument, no-result process method that implementers fill with their work.
 */
package net.caldarel.avncombatspigot.utility;

public interface TrackedTask {
    void process();
}
