// Stand-in of the server API: the one server's state, reset by the console when it starts.
package org.bukkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static PluginManager pluginManager;
    private static BukkitScheduler scheduler;
    private static Map<NamespacedKey, Recipe> recipes;
    private static List<Player> players;

    static {
        reset();
    }

    private Bukkit() {
    }

    public static void reset() {
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
        recipes = new LinkedHashMap<>();
        players = new ArrayList<>();
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    /** Refused for a key that is already registered. */
    public static boolean addRecipe(Recipe recipe) {
        return recipes.putIfAbsent(((Keyed) recipe).getKey(), recipe) == null;
    }

    public static boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public static Iterator<Recipe> recipeIterator() {
        return List.copyOf(recipes.values()).iterator();
    }

    /** The live list: the console adds a player who joins. */
    public static List<Player> getOnlinePlayers() {
        return players;
    }
}
