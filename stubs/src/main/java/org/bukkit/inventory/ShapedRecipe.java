// Stand-in of the server API: a recipe whose ingredients keep their place in the shape.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class ShapedRecipe extends CraftingRecipe {
    private final Map<Character, RecipeChoice> choices = new HashMap<>();
    private String[] shape;

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        super(key, result);
    }

    public ShapedRecipe shape(String... shape) {
        this.shape = shape.clone();
        return this;
    }

    /**
     * Takes any symbol without checks, unlike Bukkit, which rejects a symbol that does not appear
     * in the shape.
     */
    public ShapedRecipe setIngredient(char symbol, RecipeChoice choice) {
        choices.put(symbol, choice);
        return this;
    }

    public String[] getShape() {
        return shape.clone();
    }

    public Map<Character, RecipeChoice> getChoiceMap() {
        return new HashMap<>(choices);
    }
}
