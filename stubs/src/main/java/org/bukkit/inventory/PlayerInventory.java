// Stand-in of the server API: a player's 36 slots.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(null, 36, "Inventory");
    }

    /** Fills matching stacks up to the max stack size, then empty slots; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            ItemStack item = items[index];
            int left = item.getAmount();
            for (int pass = 0; pass < 2 && left > 0; pass++) {
                for (int slot = 0; slot < getSize() && left > 0; slot++) {
                    ItemStack here = getItem(slot);
                    // The first pass tops up similar stacks, the second starts new ones.
                    int room = pass == 0 ? (here != null && here.isSimilar(item) ? item.getMaxStackSize() - here.getAmount() : 0)
                            : (here == null ? item.getMaxStackSize() : 0);
                    if (room <= 0) {
                        continue;
                    }
                    ItemStack stack = item.clone();
                    stack.setAmount((here == null ? 0 : here.getAmount()) + Math.min(room, left));
                    setItem(slot, stack);
                    left -= Math.min(room, left);
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(index, rest);
            }
        }
        return leftover;
    }
}
