// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.attribute;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;
import org.bukkit.inventory.EquipmentSlot;

public class AttributeModifier implements Serializable {
    public enum Operation { ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1 }
    private final UUID uuid; private final String name; private final double amount; private final Operation operation; private final EquipmentSlot slot;

    public AttributeModifier(String name, double amount, Operation operation) { this(UUID.randomUUID(), name, amount, operation); }
    public AttributeModifier(UUID uuid, String name, double amount, Operation operation) { this(uuid, name, amount, operation, null); }
    /**
     * Accepts a null uuid or operation, unlike Bukkit, whose constructor rejects them with an
     * IllegalArgumentException.
     */
    public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlot slot) {
        this.uuid = uuid; this.name = name; this.amount = amount; this.operation = operation; this.slot = slot;
    }
    public UUID getUniqueId() { return uuid; }
    public String getName() { return name; }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }
    public EquipmentSlot getSlot() { return slot; }
    @Override public boolean equals(Object o) {
        return o instanceof AttributeModifier m && m.uuid.equals(uuid) && m.name.equals(name) && m.amount == amount && m.operation == operation && m.slot == slot;
    }
    @Override public int hashCode() { return Objects.hash(uuid, name, amount, operation, slot); }
    @Override public String toString() { return "AttributeModifier{uuid=" + uuid + ", name=" + name + ", operation=" + operation + ", amount=" + amount + ", slot=" + slot + "}"; }
}
