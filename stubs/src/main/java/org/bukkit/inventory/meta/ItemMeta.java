// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.inventory.meta;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import java.io.Serializable;
import java.util.*;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Serializable, Cloneable {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private ArrayListMultimap<Attribute, AttributeModifier> attributes = ArrayListMultimap.create();
    private PersistentDataContainer pdc = new PersistentDataContainer();

    public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    public String getDisplayName() { return displayName == null ? "" : displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public void setCustomModelData(Integer data) { customModelData = data; }

    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }
    public boolean addEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < e.getStartLevel() || level > e.getMaxLevel())) return false;
        Integer old = enchants.put(e, level);
        return old == null || old != level;
    }

    public boolean hasAttributeModifiers() { return !attributes.isEmpty(); }
    /**
     * Returns a mutable copy, where Bukkit returns an immutable one, so adding to the result does
     * not throw here.
     */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers() { return attributes.isEmpty() ? null : ArrayListMultimap.create(attributes); }
    public Collection<AttributeModifier> getAttributeModifiers(Attribute a) { return attributes.containsKey(a) ? new ArrayList<>(attributes.get(a)) : null; }
    public boolean addAttributeModifier(Attribute a, AttributeModifier m) {
        for (AttributeModifier o : attributes.values()) if (o.getUniqueId().equals(m.getUniqueId())) throw new IllegalArgumentException("Cannot register AttributeModifier. Modifier is already applied! " + m);
        return attributes.put(a, m);
    }

    public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    @Override public ItemMeta clone() {
        try {
            ItemMeta c = (ItemMeta) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.enchants = new LinkedHashMap<>(enchants);
            c.attributes = ArrayListMultimap.create(attributes);
            c.pdc = pdc.copy();
            return c;
        } catch (CloneNotSupportedException e) { throw new Error(e); }
    }
    @Override public boolean equals(Object o) {
        return o instanceof ItemMeta m && m.getClass() == getClass() && Objects.equals(m.displayName, displayName) && Objects.equals(m.lore, lore)
                && Objects.equals(m.customModelData, customModelData) && m.enchants.equals(enchants)
                && m.attributes.equals(attributes) && m.pdc.equals(pdc);
    }
    @Override public int hashCode() { return Objects.hash(displayName, lore, customModelData, enchants, attributes, pdc); }

    /** Stand-in: the YAML form of the meta (display-name, lore, custom-model-data, enchants). */
    public Map<String, Object> serialize() {
        // Attribute modifiers and persistent data are not written, unlike Bukkit, so they are lost
        // when a stack is saved and loaded again.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("==", "ItemMeta");
        // Every BookMeta is written as BOOK_SIGNED, even for a writable book, which Bukkit writes
        // as BOOK.
        m.put("meta-type", this instanceof BookMeta ? "BOOK_SIGNED" : "UNSPECIFIC");
        if (displayName != null) m.put("display-name", displayName);
        if (lore != null) m.put("lore", new ArrayList<>(lore));
        if (customModelData != null) m.put("custom-model-data", customModelData);
        if (!enchants.isEmpty()) { Map<String, Object> e = new LinkedHashMap<>(); enchants.forEach((k, v) -> e.put(k.name(), v)); m.put("enchants", e); }
        return m;
    }
    /** Stand-in: reads what serialize writes. */
    public void deserialize(Map<?, ?> m) {
        if (m.get("display-name") != null) displayName = m.get("display-name").toString();
        if (m.get("lore") instanceof List<?> l) { lore = new ArrayList<>(); for (Object o : l) lore.add(String.valueOf(o)); }
        if (m.get("custom-model-data") instanceof Number n) customModelData = n.intValue();
        if (m.get("enchants") instanceof Map<?, ?> e) for (Map.Entry<?, ?> x : e.entrySet()) {
            Enchantment en = Enchantment.getByName(x.getKey().toString());
            if (en != null && x.getValue() instanceof Number n) enchants.put(en, n.intValue());
        }
    }
}
