// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.attribute;

import java.util.*;

/**
 * A concrete class anyone can build here, unlike Bukkit, where AttributeInstance is an interface
 * the server implements and getDefaultValue also exists.
 */
public class AttributeInstance {
    private final Attribute attribute; private double base;
    private final List<AttributeModifier> modifiers = new ArrayList<>();
    public AttributeInstance(Attribute attribute, double base) { this.attribute = attribute; this.base = base; }
    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return base; }
    public void setBaseValue(double value) { base = value; }
    public Collection<AttributeModifier> getModifiers() { return Collections.unmodifiableList(new ArrayList<>(modifiers)); }
    public void addModifier(AttributeModifier m) {
        for (AttributeModifier o : modifiers) if (o.getUniqueId().equals(m.getUniqueId())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.add(m);
    }
    public void removeModifier(AttributeModifier m) { modifiers.removeIf(o -> o.getUniqueId().equals(m.getUniqueId())); }
    public double getValue() {
        double v = base;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) v += m.getAmount();
        double r = v;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_SCALAR) r += v * m.getAmount();
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_SCALAR_1) r *= 1 + m.getAmount();
        return Math.max(attribute.min, Math.min(attribute.max, r));
    }
}
