/*
 * Defines one kind of status effect read from a YAML section and applies it to entities. The
 * constructor reads each setting with a default and registers the definition with the plugin's
 * status manager under the section name, so creating one is enough to make it findable. applyTo
 * enforces the stack limit against the target's current instances of this effect. It then tells a
 * player target about the new effect, with a hover that shows the description. Finally it creates
 * a StatusEffectInstance, which handles the timing, skills and buffs from there.
 */
package net.caldarel.avncombatspigot.statuseffect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.utility.StringUtils;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class StatusEffect {
    private ConfigurationSection config;

    private String namespace;
    private StatusEffectType type;
    private String displayName;
    private List<String> description;
    private String startSkill;
    private String endSkill;
    private String tickSkill;
    private int tickInterval;
    private boolean silent;
    private int maxStacks;
    private boolean alwaysRunEndSkill;
    private boolean persistent;
    private Map<String, Double> statMods;
    private double damageMod;

    public StatusEffect(ConfigurationSection config) {
        this.config = config;
        this.namespace = config.getName();
        String typeString = config.getString("Type", "NEUTRAL");
        try {
            // valueOf needs the exact constant name, so a Type of "negative" in lowercase falls to
            // the error branch and becomes NEUTRAL.
            this.type = StatusEffectType.valueOf(typeString);
        } catch (IllegalArgumentException e) {
            System.out.println(AvalonCombat.debugPrefix + StringUtils.colorize("&cERROR :: '" + typeString +
                    "' is not a valid type for status effect '" + this.namespace + "'"));
            this.type = StatusEffectType.NEUTRAL;
        }
        this.displayName = config.getString("DisplayName", "ERROR");
        this.description = config.getStringList("Description");
        this.startSkill = config.getString("OnStart", "");
        this.endSkill = config.getString("OnEnd", "");
        this.tickSkill = config.getString("OnTick", "");
        // Tick interval is in server ticks; a value of 0 or less makes instances skip their tick
        // timer.
        this.tickInterval = config.getInt("TickInterval", 20);
        this.silent = config.getBoolean("Silent", false);
        this.maxStacks = config.getInt("MaxStacks", 1);
        this.alwaysRunEndSkill = config.getBoolean("AlwaysRunEndSkill", false);
        this.persistent = config.getBoolean("Persistent", false);
        this.statMods = new HashMap<>();
        ConfigurationSection statSection = config.getConfigurationSection("Stats");
        if (statSection != null) {
            for (String path : statSection.getKeys(false)) {
                // Stat names are lowercased so lookups do not depend on config casing.
                // StatusEffectInstance reads each value as a multiplier or a flat amount depending
                // on its size.
                this.statMods.put(path.toLowerCase(), statSection.getDouble(path));
            }
        }
        this.damageMod = config.getDouble("DamageModifier", 0);

        // Registering replaces any earlier definition with the same section name.
        AvalonCombat.plugin.statusManager.register(this);
    }

    public void applyTo(int duration, Entity caster, Entity target) {
        if (target.isDead()) return;

        // Matches this namespace ignoring case and returns a fresh list, so it counts only
        // instances already on the target.
        List<StatusEffectInstance> instances = AvalonCombat.plugin.statusManager.getEntityEffects(target, namespace);
        boolean maxedOut = false;
        // At the stack limit no new instance is made. With a limit of 1, the existing instance's
        // countdown restarts at the new duration instead; with a limit of 3 and three stacks, the
        // call does nothing.
        if (instances.size() >= maxStacks) {
            if (maxStacks <= 1) {
                instances.get(0).refresh(duration);
            }
            maxedOut = true;
        }

        // Display status effect
        if (target instanceof Player && !silent && !maxedOut) {
            TextComponent main = new TextComponent(StringUtils.colorize("&8[&e⚠&8] &7You gained the effect of "));
            TextComponent hoverable = new TextComponent(StringUtils.colorize(
                    type.getColourCode() + type.getSymbol() + " &l" + displayName));

            ComponentBuilder description = new ComponentBuilder();
            int i = 0;
            // Joins description lines with newlines and adds none after the last, so three lines
            // give two breaks.
            for (String line : this.description) {
                description.append(StringUtils.colorize(line));
                i++;
                if (i < this.description.size()) {
                    description.append("\n");
                }
            }
            hoverable.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, description.create()));
            main.addExtra(hoverable);
            target.spigot().sendMessage(main);
        }

        // A maxed-out call stops here after its possible refresh, so no stack is added.
        if (maxedOut) return;

        new StatusEffectInstance(this, duration, caster, target);
    }

    public String getNamespace() {
        return namespace;
    }

    public StatusEffectType getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getDescription() {
        return description;
    }

    public String getStartSkill() {
        return startSkill;
    }

    public String getEndSkill() {
        return endSkill;
    }

    public String getTickSkill() {
        return tickSkill;
    }

    public int getTickInterval() {
        return tickInterval;
    }

    public boolean isSilent() {
        return silent;
    }

    public int getMaxStacks() {
        return maxStacks;
    }

    public boolean isAlwaysRunEndSkill() {
        return alwaysRunEndSkill;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public Map<String, Double> getStatMods() {
        return statMods;
    }

    public double getDamageMod() {
        return damageMod;
    }

    /**
     * Category of an effect, with the legacy colour code and the symbol that prefix its name in
     * chat and in each instance's display name.
     */
    public enum StatusEffectType {
        NEGATIVE("&c", "\uD835\uDC85"),
        POSITIVE("&a", "\uD835\uDC84"),
        NEUTRAL("&e", "\uD835\uDC86");

        private final String colourCode;
        private final String symbol;

        StatusEffectType(String colourCode, String symbol) {
            this.colourCode = colourCode;
            this.symbol = symbol;
        }

        public String getColourCode() {
            return this.colourCode;
        }

        public String getSymbol() {
            return symbol;
        }
    }
}
