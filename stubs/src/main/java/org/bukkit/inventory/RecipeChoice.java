// Stand-in of the server API: what one ingredient slot of a recipe accepts.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;

public interface RecipeChoice {
    /** Stacks matched by type and meta. */
    record ExactChoice(List<ItemStack> getChoices) implements RecipeChoice {
        public ExactChoice(ItemStack... choices) {
            this(Arrays.stream(choices).map(ItemStack::clone).toList());
        }
    }

    /** Any of these materials. */
    record MaterialChoice(List<Material> getChoices) implements RecipeChoice {
        public MaterialChoice(Material... choices) {
            this(List.of(choices));
        }
    }
}
