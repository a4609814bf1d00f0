/*
 * Mutable model of one custom recipe: output, shaped flag, category, nine grid slots and the set
 * of slots whose ingredient is retained. Every item stack is cloned on the way in and out, so
 * callers never share a stack with the definition, and copy makes a fully independent duplicate.
 */
package de.garrarex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public final class RecipeDefinition {
    private final String id;
    private ItemStack output;
    private boolean shaped = true;
    private Category category = Category.MISC;
    /**
     * Grid slots 0 to 8 in row order, so slot = row * 3 + col; an out-of-range slot throws from
     * the array access.
     */
    private final ItemStack[] ingredients = new ItemStack[9];
    private final Set<Integer> retained = new HashSet<>();

    public RecipeDefinition(String id, ItemStack output) {
        this.id = id;
        this.output = output == null ? null : output.clone();
    }

    public String id() {
        return id;
    }

    public ItemStack output() {
        return output == null ? null : output.clone();
    }

    public void output(ItemStack output) {
        this.output = output == null ? null : output.clone();
    }

    public boolean shaped() {
        return shaped;
    }

    public void shaped(boolean shaped) {
        this.shaped = shaped;
    }

    public Category category() {
        return category;
    }

    public void category(Category category) {
        // Null is stored as MISC so category() never returns null.
        this.category = category == null ? Category.MISC : category;
    }

    public ItemStack ingredient(int slot) {
        return ingredients[slot] == null ? null : ingredients[slot].clone();
    }

    public void ingredient(int slot, ItemStack item) {
        ingredients[slot] = item == null ? null : item.clone();
    }

    public boolean retained(int slot) {
        return retained.contains(slot);
    }

    public void retained(int slot, boolean value) {
        if (value) {
            retained.add(slot);
        } else {
            retained.remove(slot);
        }
    }

    /**
     * Returns an immutable snapshot; changes go through retained(int, boolean).
     */
    public Set<Integer> retained() {
        return Set.copyOf(retained);
    }

    public RecipeDefinition copy() {
        RecipeDefinition copy = new RecipeDefinition(id, output);
        copy.shaped = shaped;
        copy.category = category;
        for (int i = 0; i < ingredients.length; i++) {
            copy.ingredients[i] = ingredients[i] == null ? null : ingredients[i].clone();
        }
        copy.retained.addAll(retained);
        return copy;
    }

    /**
     * True when at least one slot holds a non-air item; an empty or all-air grid counts as having
     * no ingredient.
     */
    public boolean hasIngredient() {
        return Arrays.stream(ingredients).anyMatch(item -> item != null && !item.getType().isAir());
    }
}
