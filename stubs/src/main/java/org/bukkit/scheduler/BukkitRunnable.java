// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    private BukkitTask setup(BukkitTask t) { task = t; return t; }
    private void check() { if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId()); }
    public synchronized BukkitTask runTask(Plugin p) { check(); return setup(Bukkit.getScheduler().runTask(p, this)); }
    public synchronized BukkitTask runTaskLater(Plugin p, long delay) { check(); return setup(Bukkit.getScheduler().runTaskLater(p, this, delay)); }
    public synchronized BukkitTask runTaskTimer(Plugin p, long delay, long period) { check(); return setup(Bukkit.getScheduler().runTaskTimer(p, this, delay, period)); }
    public synchronized BukkitTask runTaskAsynchronously(Plugin p) { check(); return setup(Bukkit.getScheduler().runTaskAsynchronously(p, this)); }
    public synchronized BukkitTask runTaskLaterAsynchronously(Plugin p, long delay) { check(); return setup(Bukkit.getScheduler().runTaskLaterAsynchronously(p, this, delay)); }
    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin p, long delay, long period) { check(); return setup(Bukkit.getScheduler().runTaskTimerAsynchronously(p, this, delay, period)); }
    public synchronized void cancel() { if (task == null) throw new IllegalStateException("Not scheduled yet"); task.cancel(); }
    public synchronized boolean isCancelled() { if (task == null) throw new IllegalStateException("Not scheduled yet"); return task.isCancelled(); }
    public synchronized int getTaskId() { if (task == null) throw new IllegalStateException("Not scheduled yet"); return task.getTaskId(); }
}
