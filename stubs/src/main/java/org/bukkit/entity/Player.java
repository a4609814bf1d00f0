// Stand-in of the server API: a player with an inventory, an open menu and the recipes discovered.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory crafting = new Inventory(null, 5, "Crafting");
    private final World world = new World();
    private final Set<NamespacedKey> discovered = new HashSet<>();
    private InventoryView view;

    public Player(String name, Set<String> permissions) {
        super(name, permissions);
    }

    /** Derived from the name, so it is the same on every run. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8));
    }

    public InventoryView openInventory(Inventory menu) {
        return view = new InventoryView(menu, this);
    }

    /** With no menu open, the player's own inventory view, whose top is the small crafting grid. */
    public InventoryView getOpenInventory() {
        return view != null ? view : new InventoryView(crafting, this);
    }

    public void closeInventory() {
        if (view == null) {
            return;
        }
        InventoryView closed = view;
        view = null;
        System.out.println(getName() + " closes the menu");
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
    }

    public void discoverRecipe(NamespacedKey key) {
        if (discovered.add(key)) {
            System.out.println(getName() + " discovers recipe " + key);
        }
    }

    public void discoverRecipes(Collection<NamespacedKey> keys) {
        keys.forEach(this::discoverRecipe);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, 0, 64, 0);
    }
}
