// Stand-in of the server API: a player taking the result of a recipe; the stand-in matches no grid.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends Event {
    private final Recipe recipe;
    private final Player player;
    private final boolean shiftClick;

    public CraftItemEvent(Recipe recipe, Player player, boolean shiftClick) {
        this.recipe = recipe;
        this.player = player;
        this.shiftClick = shiftClick;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public HumanEntity getWhoClicked() {
        return player;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }
}
