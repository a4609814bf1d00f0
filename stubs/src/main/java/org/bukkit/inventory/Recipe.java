// Stand-in of the server API: anything that crafts a result.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
