// Stand-in of the server API: a world that only reports what is dropped into it.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public final class World {
    public void dropItemNaturally(Location location, ItemStack item) {
        System.out.println("dropped at " + location + ": " + item);
    }
}
