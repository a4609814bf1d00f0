/*
 * Keeps custom recipe definitions in memory, keyed by id in insertion order, and persists them to
 * recipes.yml in the given folder. load replaces the map with the file's contents and save
 * rebuilds the file from the map, so what is in memory at save time is what gets written.
 */
package de.garrarex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public final class RecipeRepository {
    private final File file;
    private final Map<String, RecipeDefinition> recipes = new LinkedHashMap<>();

    public RecipeRepository(File folder) {
        this.file = new File(folder, "recipes.yml");
    }

    public void load() {
        recipes.clear();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = config.getConfigurationSection("recipes");
        if (section == null) {
            return;
        }
        // Entries without a readable output are skipped; a missing shaped flag defaults to true.
        for (String id : section.getKeys(false)) {
            String path = "recipes." + id;
            ItemStack output = config.getItemStack(path + ".output");
            if (output == null) {
                continue;
            }
            RecipeDefinition definition = new RecipeDefinition(id, output);
            definition.shaped(config.getBoolean(path + ".shaped", true));
            // An unknown category name makes valueOf throw, which falls back on MISC.
            try {
                definition.category(Category.valueOf(config.getString(path + ".category", "MISC")));
            } catch (IllegalArgumentException ignored) {
                definition.category(Category.MISC);
            }
            for (int i = 0; i < 9; i++) {
                definition.ingredient(i, config.getItemStack(path + ".ingredients." + i));
            }
            // Retained slots outside 0 to 8 are dropped.
            for (Integer slot : config.getIntegerList(path + ".retained")) {
                if (slot >= 0 && slot < 9) {
                    definition.retained(slot, true);
                }
            }
            recipes.put(id, definition);
        }
    }

    public void save() throws IOException {
        // A fresh configuration is written, so removed recipes disappear from the file.
        YamlConfiguration config = new YamlConfiguration();
        for (RecipeDefinition recipe : recipes.values()) {
            String path = "recipes." + recipe.id();
            config.set(path + ".output", recipe.output());
            config.set(path + ".shaped", recipe.shaped());
            config.set(path + ".category", recipe.category().name());
            for (int i = 0; i < 9; i++) {
                config.set(path + ".ingredients." + i, recipe.ingredient(i));
            }
            // Stored as a list so getIntegerList can read it back in load.
            config.set(path + ".retained", new ArrayList<>(recipe.retained()));
        }
        config.save(file);
    }

    public Collection<RecipeDefinition> all() {
        return List.copyOf(recipes.values());
    }

    /**
     * Returns the stored instance itself, unlike put, which stores a copy; changes to it affect
     * what save writes.
     */
    public RecipeDefinition get(String id) {
        return recipes.get(id);
    }

    public void put(RecipeDefinition recipe) {
        // A copy is stored so later edits to the caller's object do not reach the store until put
        // is called again; an existing id is replaced.
        recipes.put(recipe.id(), recipe.copy());
    }

    public RecipeDefinition remove(String id) {
        return recipes.remove(id);
    }
}
