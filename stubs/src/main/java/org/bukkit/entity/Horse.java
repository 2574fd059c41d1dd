// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.InventoryHolder;

public class Horse extends LivingEntity implements InventoryHolder {
    private final HorseInventory inventory = new HorseInventory(this);
    public enum Color { WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN }
    public enum Style { NONE, WHITE, WHITEFIELD, WHITE_DOTS, BLACK_DOTS }
    /**
     * Every horse starts BROWN in this stub, while horses in the game spawn with a random colour.
     */
    private Color color = Color.BROWN;
    public Color getColor() { return color; }
    public void setColor(Color c) { color = c; }
    /**
     * The style argument is dropped in this stub, whereas Bukkit's Horse stores it.
     */
    public void setStyle(Style s) {}
    private boolean tamed;
    public Horse(Location location) { super(EntityType.HORSE, location); }
    @Override public HorseInventory getInventory() { return inventory; }
    public boolean isTamed() { return tamed; }
    public void setTamed(boolean t) { tamed = t; }
    public double getJumpStrength() { return getAttribute(Attribute.HORSE_JUMP_STRENGTH).getBaseValue(); }
    public void setJumpStrength(double s) {
        if (s < 0 || s > 2) throw new IllegalArgumentException("Jump strength (" + s + ") must be between 0 and 2");
        getAttribute(Attribute.HORSE_JUMP_STRENGTH).setBaseValue(s);
    }
}
