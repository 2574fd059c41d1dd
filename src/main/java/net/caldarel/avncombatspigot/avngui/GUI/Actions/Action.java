/*
 * A generic callback that receives a Bukkit event of type T.
 */
package net.caldarel.avncombatspigot.avngui.GUI.Actions;

import org.bukkit.event.Event;

public interface Action<T extends Event> {
  void run(T e);
}
