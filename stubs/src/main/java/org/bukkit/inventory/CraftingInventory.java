// Stand-in for the Bukkit server API (no registry serves it): a crafting table's slots, result in slot 0 and the 3x3 matrix in slots 1-9.
package org.bukkit.inventory;

import java.util.Arrays;
import org.bukkit.event.inventory.InventoryType;

public class CraftingInventory extends Inventory {
    public CraftingInventory(InventoryHolder holder) { super(holder, InventoryType.WORKBENCH, InventoryType.WORKBENCH.getDefaultSize(), InventoryType.WORKBENCH.getDefaultTitle()); }

    public ItemStack getResult() { return getItem(0); }
    public void setResult(ItemStack item) { setItem(0, item); }
    public ItemStack[] getMatrix() { return Arrays.copyOfRange(getContents(), 1, 10); }
    public void setMatrix(ItemStack[] matrix) { for (int i = 0; i < 9; i++) setItem(i + 1, i < matrix.length ? matrix[i] : null); }
}
