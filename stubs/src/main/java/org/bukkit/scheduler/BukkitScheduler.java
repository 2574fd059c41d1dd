// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.scheduler;

import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

// Asynchronous tasks run on the server tick as well, in the same due-tick order.
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;

    private BukkitTask add(Plugin plugin, Runnable r, boolean sync, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        BukkitTask t = new BukkitTask(nextId++, plugin, r, sync, currentTick + Math.max(1, delay), period == 0 ? 1 : period < 0 ? -1 : period);
        tasks.add(t);
        return t;
    }
    public BukkitTask runTask(Plugin p, Runnable r) { return add(p, r, true, 0, -1); }
    public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return add(p, r, true, delay, -1); }
    public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return add(p, r, true, delay, period); }
    public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return add(p, r, false, 0, -1); }
    public BukkitTask runTaskLaterAsynchronously(Plugin p, Runnable r, long delay) { return add(p, r, false, delay, -1); }
    public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return add(p, r, false, delay, period); }

    public void cancelTasks(Plugin plugin) { for (BukkitTask t : tasks) if (t.owner == plugin) t.cancel(); }

    /** Stand-in: on shutdown, the asynchronous tasks that a server's worker threads would already have run (those due next tick) run now. */
    public void runStartedAsyncTasks() {
        for (BukkitTask t : new ArrayList<>(tasks))
            if (!t.sync && !t.cancelled && t.period < 0 && t.nextRun <= currentTick + 1) {
                t.cancelled = true;
                t.task.run();
            }
    }

    /** Stand-in: runs the tasks due at this tick, earliest due first, then by scheduling order. */
    public void mainThreadHeartbeat(long tick) {
        currentTick = tick;
        while (true) {
            BukkitTask next = null;
            for (BukkitTask t : tasks)
                if (!t.cancelled && t.nextRun <= tick && (next == null || t.nextRun < next.nextRun)) next = t;
            if (next == null) break;
            if (next.period > 0) next.nextRun += next.period; else next.cancelled = true;
            try { next.task.run(); }
            catch (Throwable e) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + next.id + " for " + next.owner.getDescription().getFullName() + " generated an exception", e);
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
