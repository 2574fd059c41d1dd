/*
 * Reads a shaped crafting recipe from a configuration section and checks a crafting grid against
 * it. The constructor maps each ingredient symbol to a Material and flattens the Shape rows into
 * one row-major array, which verifyRecipe walks slot by slot alongside the crafting matrix.
 */
package net.caldarel.avncombatspigot.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;

public class ShapedRecipe {
	
	Character[] shape;
	Map<Character, Material> ingredients;
	private ItemStack result;
	
	public ShapedRecipe(ConfigurationSection recipeData, ItemStack result) {
		ConfigurationSection ingredients = recipeData.getConfigurationSection("Ingredients");
		if (ingredients == null) return;
		
		this.ingredients = new HashMap<>();
		// Each key is a Material name, and the first character of its value is the symbol used in
		// Shape; valueOf throws on an unknown name, and a repeated symbol keeps the last material.
		for (String path : ingredients.getKeys(false)) {
			String field = ingredients.getString(path);
			if (field == null || field.isEmpty()) continue;
			char[] chars = field.toCharArray();
			Material ingredient = Material.valueOf(path);
			this.ingredients.put(chars[0], ingredient);
		}
		
		ArrayList<Character> characters = new ArrayList<>();
		// Rows are joined without padding, so shape index i matches matrix slot i only when every
		// row is as wide as the grid.
		for (String line : recipeData.getStringList("Shape")) {
			for (char character : line.toCharArray()) {
				characters.add(character);
			}
		}
		
		shape = characters.toArray(new Character[0]);
		
		this.result = result;
	}
	
	// True if the crafting matrix matches this shaped recipe, false otherwise.
	public boolean verifyRecipe(PrepareItemCraftEvent e) {
		if (e.isRepair()) return false;
		ItemStack[] matrix = e.getInventory().getMatrix();
		int i = -1;
		for (ItemStack item : matrix) {
			i++;
			// Slots past the end of a shorter shape (e.g. a two-row shape) read as '_'.
			Character symbol = i < shape.length ? shape[i] : '_';
			// A '_' slot accepts any item or none, unless '_' is mapped; any other symbol needs a
			// non-empty slot, and a mapped symbol also needs that exact material.
			if ((item == null || item.getType() == Material.AIR) && !symbol.toString().equals("_")) return false;
			Material mat = ingredients.get(symbol);
			if (mat != null) {
				assert item != null;
				if (item.getType() != mat) return false;
			}
		}
		return true;
	}
	
	public ItemStack getResult() {
		return result;
	}
	
}
