/*
 * Checks two rules directly, without a server: Category.guess gives a material the first group it
 * matches, and RecipeRepository.load reads recipes.yml from a temporary folder and keeps only
 * usable entries.
 */
package de.garrarex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on. */
class RulesTest {
    @Test
    void categoryGuessTakesTheFirstMatchingGroup() {
        assertEquals(Category.PVP, Category.guess(Material.DIAMOND_SWORD));
        assertEquals(Category.TOOLS, Category.guess(Material.IRON_PICKAXE));
        // A potion is drunk, yet counts as brewing.
        assertEquals(Category.BREWING, Category.guess(Material.POTION));
        assertEquals(Category.FOOD, Category.guess(Material.BREAD));
        assertEquals(Category.TRANSPORT, Category.guess(Material.POWERED_RAIL));
        assertEquals(Category.REDSTONE, Category.guess(Material.HOPPER));
        assertEquals(Category.BUILDING, Category.guess(Material.STONE));
        assertEquals(Category.MISC, Category.guess(Material.STICK));
    }

    @Test
    void loadDropsEntriesWithoutOutputReadsUnknownCategoryAsMiscAndIgnoresRetainedOutsideTheGrid(@TempDir File folder) throws Exception {
        // broken lacks an output and is dropped; odd stays although SPACESHIPS is no category.
        Files.writeString(new File(folder, "recipes.yml").toPath(), """
                recipes:
                  broken:
                    shaped: false
                  odd:
                    output: {'==': ItemStack, type: STONE, amount: 1}
                    category: SPACESHIPS
                    retained: [-1, 2, 9]
                """);
        // Only the folder is given; load looks for recipes.yml inside it.
        RecipeRepository repository = new RecipeRepository(folder);
        repository.load();
        RecipeDefinition odd = repository.all().iterator().next();
        assertEquals(1, repository.all().size());
        assertEquals(Category.MISC, odd.category());
        // Of -1, 2 and 9, only 2 lies within the grid's slot indexes, so it alone is kept.
        assertEquals(Set.of(2), odd.retained());
    }
}
