/*
 * Turns stored definitions into Bukkit recipes under this plugin's namespace and queries the
 * server's recipe list. register removes any recipe under the same key, validates the definition,
 * builds a shaped or shapeless recipe whose ingredients must match stored items exactly, and lets
 * online players discover it. Keys lowercase the id, and the same key is used for removal,
 * discovery and lookup.
 */
package de.garrarex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

public final class RecipeService {
    /**
     * One symbol per grid slot, so every filled slot gets its own ingredient key in the shape.
     */
    private static final char[] SYMBOLS = "ABCDEFGHI".toCharArray();
    private final GarrarexPlugin plugin;
    private final RecipeRepository repository;

    public RecipeService(GarrarexPlugin plugin, RecipeRepository repository) {
        this.plugin = plugin;
        this.repository = repository;
    }

    public void registerAll() {
        for (RecipeDefinition recipe : repository.all()) {
            register(recipe);
        }
    }

    public boolean register(RecipeDefinition definition) {
        NamespacedKey key = key(definition.id());
        // Removal comes first so re-registering replaces the old recipe; if validation or
        // addRecipe then fails, the key stays unregistered and false is returned.
        Bukkit.removeRecipe(key);
        ItemStack output = definition.output();
        if (output == null || output.getType().isAir() || !definition.hasIngredient()) {
            return false;
        }
        Recipe recipe = definition.shaped() ? makeShaped(definition, key) : makeShapeless(definition, key);
        if (recipe == null || !Bukkit.addRecipe(recipe)) {
            return false;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.discoverRecipe(key);
        }
        return true;
    }

    private Recipe makeShaped(RecipeDefinition definition, NamespacedKey key) {
        // Shrink the shape to the bounding box of the filled grid slots
        int minRow = 3, maxRow = -1, minCol = 3, maxCol = -1;
        for (int i = 0; i < 9; i++) {
            if (definition.ingredient(i) == null || definition.ingredient(i).getType().isAir()) {
                continue;
            }
            minRow = Math.min(minRow, i / 3);
            maxRow = Math.max(maxRow, i / 3);
            minCol = Math.min(minCol, i % 3);
            maxCol = Math.max(maxCol, i % 3);
        }
        if (maxRow < 0) {
            return null;
        }
        ShapedRecipe recipe = new ShapedRecipe(key, definition.output());
        // Example: items only in slots 4 and 5 give rows 1 to 1 and columns 1 to 2, so the shape
        // is the single row EF.
        String[] shape = new String[maxRow - minRow + 1];
        for (int row = minRow; row <= maxRow; row++) {
            StringBuilder line = new StringBuilder();
            for (int col = minCol; col <= maxCol; col++) {
                int slot = row * 3 + col;
                // Empty slots inside the box become spaces, which the shape treats as no
                // ingredient.
                line.append(normalized(definition.ingredient(slot)) == null ? ' ' : SYMBOLS[slot]);
            }
            shape[row - minRow] = line.toString();
        }
        recipe.shape(shape);
        for (int i = 0; i < 9; i++) {
            ItemStack ingredient = normalized(definition.ingredient(i));
            if (ingredient != null) {
                // ExactChoice requires the crafting item to match the stored stack, not just its
                // material.
                recipe.setIngredient(SYMBOLS[i], new RecipeChoice.ExactChoice(ingredient));
            }
        }
        return recipe;
    }

    private Recipe makeShapeless(RecipeDefinition definition, NamespacedKey key) {
        ShapelessRecipe recipe = new ShapelessRecipe(key, definition.output());
        for (int i = 0; i < 9; i++) {
            ItemStack ingredient = normalized(definition.ingredient(i));
            if (ingredient != null) {
                recipe.addIngredient(new RecipeChoice.ExactChoice(ingredient));
            }
        }
        return recipe;
    }

    /**
     * Returns null for empty or air slots, otherwise a clone with amount one, leaving the
     * definition untouched.
     */
    private ItemStack normalized(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return null;
        }
        ItemStack clone = item.clone();
        clone.setAmount(1);
        return clone;
    }

    public void unregister(String id) {
        Bukkit.removeRecipe(key(id));
    }

    public NamespacedKey key(String id) {
        return new NamespacedKey(plugin, id.toLowerCase());
    }

    public List<RecipeEntry> recipesFor(ItemStack result) {
        List<RecipeEntry> found = new ArrayList<>();
        Iterator<Recipe> iterator = Bukkit.recipeIterator();
        while (iterator.hasNext()) {
            Recipe recipe = iterator.next();
            // Recipes are matched on result material only, so results with other metadata of the
            // same type are included; customId is set only for this plugin's recipes.
            if (recipe.getResult().getType() != result.getType()) {
                continue;
            }
            String customId = null;
            if (recipe instanceof Keyed keyed && keyed.getKey().getNamespace().equals(plugin.getName().toLowerCase())) {
                customId = keyed.getKey().getKey();
            }
            found.add(new RecipeEntry(recipe, customId));
        }
        return found;
    }

    public void discover(Player player) {
        List<NamespacedKey> keys = repository.all().stream().map(recipe -> key(recipe.id())).toList();
        if (!keys.isEmpty()) {
            player.discoverRecipes(keys);
        }
    }

    public record RecipeEntry(Recipe recipe, String customId) {
    }
}
