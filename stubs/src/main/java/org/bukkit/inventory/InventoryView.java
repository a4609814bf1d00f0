// Stand-in of the server API: what a player looks at, a top inventory above the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public record InventoryView(Inventory getTopInventory, Player getPlayer) {
}
