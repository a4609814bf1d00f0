/*
 * Wires the recipe store, the registration service and the GUI together and reacts to joins and
 * crafts. On enable it loads saved recipes, registers them with the server and adds a player-only
 * command that opens the browser GUI; on disable it writes the store to disk. When a recipe of
 * this plugin with retained ingredients is crafted, those ingredients are given back to the player
 * one tick later.
 */
package de.garrarex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class GarrarexPlugin extends JavaPlugin implements Listener {
    private RecipeRepository repository;
    private RecipeService recipeService;
    private GuiManager gui;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Order matters: the service registers from the repository, so recipes must be loaded
        // first, and the GUI needs both.
        repository = new RecipeRepository(getDataFolder());
        repository.load();
        recipeService = new RecipeService(this, repository);
        recipeService.registerAll();
        gui = new GuiManager(this, repository, recipeService);
        Bukkit.getPluginManager().registerEvents(gui, this);
        Bukkit.getPluginManager().registerEvents(this, this);
        if (getCommand("garrarex") != null) {
            // getCommand returns null when the command is not declared for the plugin, so the
            // executor is then skipped.
            getCommand("garrarex").setExecutor((sender, command, label, args) -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage("This command can only be used by players.");
                    return true;
                }
                if (!player.hasPermission("garrarex.use")) {
                    player.sendMessage("§cKeine Berechtigung / no permission.");
                    return true;
                }
                gui.openBrowser(player);
                return true;
            });
        }
        getLogger().info("Loaded " + repository.all().size() + " custom recipes.");
    }

    @Override
    public void onDisable() {
        // repository is null if onEnable failed before creating it; a save failure is logged
        // rather than thrown.
        if (repository != null) {
            try {
                repository.save();
            } catch (IOException exception) {
                getLogger().severe("Could not save recipes.yml: " + exception.getMessage());
            }
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (getConfig().getBoolean("discover-recipes-on-join", true)) {
            // Discovery runs 20 ticks after the join.
            Bukkit.getScheduler().runTaskLater(this, () -> recipeService.discover(event.getPlayer()), 20L);
        }
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        // Only recipes whose key namespace equals the lowercased plugin name are handled; vanilla
        // and other plugins' recipes pass through.
        if (!(event.getRecipe() instanceof Keyed keyed)
                || !keyed.getKey().getNamespace().equals(getName().toLowerCase())) {
            return;
        }
        RecipeDefinition definition = repository.get(keyed.getKey().getKey());
        if (definition == null || definition.retained().isEmpty()) {
            return;
        }
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        // A shift-click can craft several times in one event, which the single hand-back below
        // would not cover, so it is refused.
        if (event.isShiftClick()) {
            event.setCancelled(true);
            player.sendMessage("§eGarrarex §7» §f" + gui.lang(player).text(
                    "Bei Zutaten, die erhalten bleiben, bitte einzeln craften.",
                    "Recipes with retained ingredients must be crafted one at a time."));
            return;
        }
        // Retained ingredients are handed back after the craft; items with a vanilla remainder are skipped
        Map<Integer, ItemStack> handedBack = new HashMap<>();
        for (int slot : definition.retained()) {
            ItemStack ingredient = definition.ingredient(slot);
            if (ingredient == null || hasVanillaRemainder(ingredient.getType())) {
                continue;
            }
            // ingredient() returns a clone, so setting the amount to one does not change the
            // stored definition.
            ingredient.setAmount(1);
            handedBack.put(slot, ingredient);
        }
        if (handedBack.isEmpty()) {
            return;
        }
        // Scheduled for the next tick so the items are added after the craft has consumed the
        // grid; addItem returns what did not fit, which is dropped at the player's location.
        Bukkit.getScheduler().runTask(this, () -> {
            for (ItemStack item : handedBack.values()) {
                for (ItemStack leftover : player.getInventory().addItem(item).values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), leftover);
                }
            }
        });
    }

    /**
     * These are the types that already leave a container behind in the grid, as a water bucket leaves
     * its empty bucket.
     */
    private boolean hasVanillaRemainder(Material type) {
        return type.getCraftingRemainingItem() != null;
    }
}
