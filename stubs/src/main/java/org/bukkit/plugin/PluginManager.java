// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.event.*;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {}
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** Stand-in: makes a plug-in known by its name. */
    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }
    public Plugin getPlugin(String name) {
        Plugin p = plugins.get(name);
        if (p != null) return p;
        for (Plugin q : plugins.values()) if (q.getName().equalsIgnoreCase(name)) return q;
        return null;
    }
    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        Bukkit.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        // No PluginEnableEvent is fired, unlike Bukkit's loader, which calls one after onEnable.
        try { ((org.bukkit.plugin.java.JavaPlugin) plugin).setEnabled(true); }
        catch (Throwable t) { Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), t); }
    }
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        Bukkit.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        try { ((org.bukkit.plugin.java.JavaPlugin) plugin).setEnabled(false); }
        catch (Throwable t) { Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t); }
        callEvent(new org.bukkit.event.server.PluginDisableEvent(plugin));
        Bukkit.getScheduler().cancelTasks(plugin);
        unregisterAll(plugin);
    }
    public void disablePlugins() {
        List<Plugin> l = new ArrayList<>(plugins.values());
        Collections.reverse(l);
        for (Plugin p : l) disablePlugin(p);
    }

    /**
     * Listeners are accepted for a plug-in that is not enabled, where Bukkit throws. callEvent
     * skips such handlers until the plug-in is enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic()) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + m + "\" in " + listener.getClass());
                continue;
            }
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, eh.priority(), eh.ignoreCancelled()));
        }
    }
    public void unregisterAll(Plugin plugin) { handlers.removeIf(h -> h.plugin == plugin); }
    public void unregisterAll(Listener listener) { handlers.removeIf(h -> h.listener == listener); }

    public void callEvent(Event event) {
        List<Handler> list = new ArrayList<>(handlers);
        list.sort(Comparator.comparing(Handler::priority));
        for (Handler h : list) {
            if (!h.method.getParameterTypes()[0].isInstance(event) || !h.plugin.isEnabled()) continue;
            if (h.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
            try { h.method.invoke(h.listener, event); }
            catch (InvocationTargetException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e.getCause());
            } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
    }
}
