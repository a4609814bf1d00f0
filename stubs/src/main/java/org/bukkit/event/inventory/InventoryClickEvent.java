// Stand-in of the server API: a click on a raw slot of an open view; past the top's size lies the player's inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
    private final int rawSlot;
    private final ClickType click;
    private final ItemStack cursor;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, ItemStack cursor) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
        this.cursor = cursor;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    public ItemStack getCurrentItem() {
        Inventory top = getView().getTopInventory();
        // Raw slots past the top map straight to player index rawSlot minus the top's size, unlike
        // Bukkit, where the hotbar comes after the main slots.
        return rawSlot < top.getSize() ? top.getItem(rawSlot) : getView().getPlayer().getInventory().getItem(rawSlot - top.getSize());
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }
}
