/*
 * Runs a task's process() and prints its wall-clock duration in milliseconds after the plugin's
 * debug prefix.
 */
package net.caldarel.avncombatspigot.utility;

import net.caldarel.avncombatspigot.AvalonCombat;

public class ProcessTimer {

    /**
     * An exception from process() propagates and skips the print.
     */
    public void run(String taskName, TrackedTask task) {
        long starttime = System.currentTimeMillis();
        task.process();
        long endtime = System.currentTimeMillis();
        long processTime = endtime - starttime;
        System.out.println(AvalonCombat.debugPrefix + "~~ " + taskName + " processed in " + processTime + "ms. ~~");
    }
}
