// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    final int id; final Plugin owner; final Runnable task; final boolean sync; final long period;
    long nextRun; boolean cancelled;
    BukkitTask(int id, Plugin owner, Runnable task, boolean sync, long nextRun, long period) {
        this.id = id; this.owner = owner; this.task = task; this.sync = sync; this.nextRun = nextRun; this.period = period;
    }
    public int getTaskId() { return id; }
    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
}
