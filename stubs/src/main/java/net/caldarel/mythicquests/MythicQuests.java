// Stand-in for MythicQuests (the same maker's quest plug-in, served by no registry): quest parts built in memory by registered name.
package net.caldarel.mythicquests;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.caldarel.mythicquests.api.actions.QuestAction;
import net.caldarel.mythicquests.api.conditions.QuestCondition;
import net.caldarel.mythicquests.api.config.data.ActionData;
import net.caldarel.mythicquests.api.config.data.ConditionData;
import net.caldarel.mythicquests.api.config.data.ObjectiveData;
import net.caldarel.mythicquests.api.config.yamlobjects.ObjectiveInstance;
import net.caldarel.mythicquests.api.objectives.QuestObjective;
import net.caldarel.mythicquests.quests.Quest;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class MythicQuests extends JavaPlugin {
    public static MythicQuests plugin;

    private final Map<String, Class<? extends QuestAction>> actionTypes = new HashMap<>();
    private final Map<String, Class<? extends QuestCondition>> conditionTypes = new HashMap<>();
    private final Map<String, Class<? extends QuestObjective>> objectiveTypes = new HashMap<>();

    public MythicQuests() {}

    @Override
    public void onEnable() { plugin = this; }

    public void registerActionType(Class<? extends QuestAction> type, String[] names) { put(actionTypes, type, names); }
    public void registerConditionType(Class<? extends QuestCondition> type, String[] names) { put(conditionTypes, type, names); }
    public void registerObjectiveType(Class<? extends QuestObjective> type, String[] names) { put(objectiveTypes, type, names); }

    public QuestAction createAction(String name, Quest quest, List<String> args) {
        return build(actionTypes, name, new Class<?>[]{Quest.class, ActionData.class}, quest, new ActionData(args));
    }

    public QuestCondition createCondition(String name, Quest quest, List<String> args) {
        return build(conditionTypes, name, new Class<?>[]{Quest.class, ConditionData.class}, quest, new ConditionData(args));
    }

    /** The objective is registered as a listener, so it counts from now on. */
    public QuestObjective createObjective(String name, ObjectiveInstance instance, List<String> args) {
        QuestObjective objective = build(objectiveTypes, name, new Class<?>[]{ObjectiveInstance.class, ObjectiveData.class}, instance, new ObjectiveData(args));
        Bukkit.getPluginManager().registerEvents(objective, this);
        return objective;
    }

    private static <T> void put(Map<String, Class<? extends T>> map, Class<? extends T> type, String[] names) {
        for (String name : names) map.put(name.toLowerCase(), type);
    }

    private static <T> T build(Map<String, Class<? extends T>> map, String name, Class<?>[] params, Object... args) {
        Class<? extends T> type = map.get(name.toLowerCase());
        if (type == null) throw new IllegalArgumentException("Unknown quest type '" + name + "'");
        try {
            return type.getConstructor(params).newInstance(args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build quest type '" + name + "'", e);
        }
    }
}
