// Stand-in for MythicQuests (the same maker's quest plug-in, served by no registry): quest parts built in memory by registered name.
package net.caldarel.mythicquests.api.objectives;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.caldarel.mythicquests.api.config.data.ObjectiveData;
import net.caldarel.mythicquests.api.config.yamlobjects.ObjectiveInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public abstract class QuestObjective implements Listener {
    private final Map<UUID, Integer> counts = new HashMap<>();

    public QuestObjective(ObjectiveInstance instance, String name, ObjectiveData args) {}

    public void increment(Player player) { counts.merge(player.getUniqueId(), 1, Integer::sum); }
    public int getCount(Player player) { return counts.getOrDefault(player.getUniqueId(), 0); }
}
