/*
 * Loads status effect definitions from YAML files and tracks which effect instances each entity
 * currently has. init reads every .yml file in the status_effects data folder and builds a
 * StatusEffect from each top-level section, and that constructor calls register.
 * StatusEffectInstance calls applyEffect when it starts and removeEffect when it ends, so the
 * per-entity lists hold only running instances. reset and removeAllEffects end instances rather
 * than clearing the lists directly. For player entities, the CombatPlayer display is also updated
 * on each add and remove.
 */
package net.caldarel.avncombatspigot.statuseffect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.apache.commons.io.FilenameUtils;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class StatusEffectManager {
    private final Map<String, StatusEffect> statusEffects = new HashMap<>();
    private final Map<Entity, List<StatusEffectInstance>> entityStatusEffects = new HashMap<>();

    public void init() {
        File ymlEffects = new File(AvalonCombat.plugin.getDataFolder(), "status_effects");
        // The bundled example file is copied out only when the folder is missing, which also
        // creates the folder; an emptied folder stays empty.
        if (!ymlEffects.exists()) AvalonCombat.plugin.saveResource("status_effects/example.yml", false);

        File[] files = ymlEffects.listFiles();
        // listFiles gives null if the path is not a readable directory.
        if (files == null) return;
        for (File file : files) {
            // The extension check is case-sensitive, so a file ending in .YML is skipped.
            if (FilenameUtils.getExtension(file.getName()).equals("yml")) {
                FileConfiguration data = new YamlConfiguration();
                try {
                    data.load(file);
                } catch (IOException | InvalidConfigurationException e) {
                    // A file that fails to parse is reported and skipped, and the other files
                    // still load.
                    e.printStackTrace();
                    continue;
                }

                // Top-level keys only; each names one effect, and a name seen again in a later
                // file replaces the earlier definition.
                Set<String> namespaces = data.getKeys(false);

                for (String namespace : namespaces) {
                    adaptItem(data, namespace);
                }
            }
        }
    }

    public void adaptItem(FileConfiguration data, String namespace) {
        ConfigurationSection item = data.getConfigurationSection(namespace);
        // Top-level keys that hold a plain value rather than a section are ignored.
        if (item == null) return;
        new StatusEffect(item);
    }

    public void reset() {
        for (Map.Entry<Entity, List<StatusEffectInstance>> pair : entityStatusEffects.entrySet()) {
            // Copied because each end removes the instance from this very list.
            List<StatusEffectInstance> instances = new ArrayList<>(pair.getValue());
            for (StatusEffectInstance inst : instances) {
                inst.end();
            }
        }
    }

    // region Effects

    public void register(StatusEffect effect) {
        statusEffects.put(effect.getNamespace(), effect);
    }

    @Nullable
    public StatusEffect get(String namespace) {
        return statusEffects.get(namespace);
    }

    public Collection<StatusEffect> getAll() {
        return statusEffects.values();
    }

    // endregion

    // region Entities

    public void applyEffect(Entity ent, StatusEffectInstance instance) {
        // An entity gets a list on first use, and the list stays in the map even after its last
        // instance is removed.
        List<StatusEffectInstance> statusList = this.entityStatusEffects.computeIfAbsent(ent, key -> new ArrayList<>());
        statusList.add(instance);
        if (ent instanceof Player) {
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer((Player) ent);
            cPlayer.updateStatusEffects();
        }
    }

    public Map<Entity, List<StatusEffectInstance>> getAllEntityEffects() {
        return entityStatusEffects;
    }

    public List<StatusEffectInstance> getEntityEffects(Entity ent, String namespace) {
        List<StatusEffectInstance> statusList = this.entityStatusEffects.get(ent);
        if (statusList == null) return new ArrayList<>();
        List<StatusEffectInstance> instances = new ArrayList<>();
        for (StatusEffectInstance inst : statusList) {
            if (!inst.getEffect().getNamespace().equalsIgnoreCase(namespace)) continue;
            instances.add(inst);
        }
        return instances;
    }

    /**
     * Unlike the namespace overload, this returns the manager's own list when one exists, so
     * changes made through it change the tracked effects.
     */
    public List<StatusEffectInstance> getEntityEffects(Entity ent) {
        List<StatusEffectInstance> statusList = this.entityStatusEffects.get(ent);
        if (statusList == null) return new ArrayList<>();
        return statusList;
    }

    public void removeEffect(Entity ent, StatusEffectInstance inst) {
        List<StatusEffectInstance> statusList = this.entityStatusEffects.get(ent);
        if (statusList == null) return;
        statusList.remove(inst);
        if (ent instanceof Player) {
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer((Player) ent);
            cPlayer.removeStatusEffectDisplay(inst);
        }
    }

    public void removeAllEffects(Entity ent) {
        if (this.entityStatusEffects.get(ent) == null) return;
        // Copied for the same reason as in reset.
        List<StatusEffectInstance> statusList = new ArrayList<>(this.entityStatusEffects.get(ent));
        for (StatusEffectInstance inst : statusList) {
            inst.end();
        }
    }

    public boolean hasEffect(Entity ent, StatusEffectInstance inst) {
        List<StatusEffectInstance> statusList = this.entityStatusEffects.get(ent);
        if (statusList == null) return false;
        return statusList.contains(inst);
    }

    public boolean hasEffect(Entity ent, String namespace) {
        List<StatusEffectInstance> statusList = this.entityStatusEffects.get(ent);
        if (statusList == null) return false;
        for (StatusEffectInstance inst : statusList) {
            // This match is case-sensitive, while the namespace overload of getEntityEffects
            // ignores case.
            if (inst.getEffect().getNamespace().equals(namespace)) return true;
        }
        return false;
    }

    // endregion

}
