// Stand-in of the server API: the materials the plug-in names and enough common ones to fill each category and two browser pages.
package org.bukkit;

import java.util.Locale;

public enum Material {
    // Stack size, then a for air, b for a block, e for what is eaten or drunk, l for legacy, - for no item form.
    AIR(64, "a-"), WATER(64, "b-"),
    STONE(64, "b"), COBBLESTONE(64, "b"), DIRT(64, "b"), SAND(64, "b"), GLASS(64, "b"), BRICKS(64, "b"),
    OAK_LOG(64, "b"), OAK_PLANKS(64, "b"), SPRUCE_PLANKS(64, "b"), BIRCH_PLANKS(64, "b"), IRON_BLOCK(64, "b"),
    DIAMOND_BLOCK(64, "b"), LIME_CONCRETE(64, "b"), GRAY_STAINED_GLASS_PANE(64, "b"), OAK_DOOR(64, "b"),
    CRAFTING_TABLE(64, "b"), CHEST(64, "b"), BARRIER(64, "b"), TNT(64, "b"), TORCH(64, "b"), LEVER(64, "b"),
    HOPPER(64, "b"), REDSTONE_TORCH(64, "b"), REPEATER(64, "b"), COMPARATOR(64, "b"), PISTON(64, "b"),
    OBSERVER(64, "b"), DISPENSER(64, "b"), DROPPER(64, "b"), RAIL(64, "b"), POWERED_RAIL(64, "b"),
    BREWING_STAND(64, "b"), NETHER_WART(64, "b"), CAKE(1, "b"),
    STICK(64, ""), IRON_INGOT(64, ""), GOLD_INGOT(64, ""), DIAMOND(64, ""), EMERALD(64, ""), COAL(64, ""),
    STRING(64, ""), FEATHER(64, ""), FLINT(64, ""), LEATHER(64, ""), PAPER(64, ""), BOOK(64, ""),
    WRITABLE_BOOK(1, ""), KNOWLEDGE_BOOK(1, ""), COMPASS(64, ""), LIME_DYE(64, ""), REDSTONE(64, ""),
    ENDER_PEARL(16, ""), SNOWBALL(16, ""), EGG(16, ""), GLASS_BOTTLE(64, ""), BLAZE_POWDER(64, ""),
    POTION(1, "e"), SPLASH_POTION(1, ""), LINGERING_POTION(1, ""), HONEY_BOTTLE(16, "e"),
    BUCKET(16, ""), WATER_BUCKET(1, ""), LAVA_BUCKET(1, ""), MILK_BUCKET(1, ""),
    APPLE(64, "e"), GOLDEN_APPLE(64, "e"), BREAD(64, "e"), COOKED_BEEF(64, "e"), MUSHROOM_STEW(1, "e"),
    WOODEN_SWORD(1, ""), IRON_SWORD(1, ""), DIAMOND_SWORD(1, ""), IRON_HELMET(1, ""), IRON_CHESTPLATE(1, ""),
    IRON_LEGGINGS(1, ""), IRON_BOOTS(1, ""), BOW(1, ""), ARROW(64, ""), SHIELD(1, ""), TOTEM_OF_UNDYING(1, ""),
    IRON_PICKAXE(1, ""), IRON_AXE(1, ""), IRON_SHOVEL(1, ""), IRON_HOE(1, ""), SHEARS(1, ""),
    FISHING_ROD(1, ""), FLINT_AND_STEEL(1, ""), MINECART(1, ""), OAK_BOAT(1, ""), SADDLE(1, ""), LEGACY_STONE(64, "bl");

    private final int maxStackSize;
    private final String flags;

    Material(int maxStackSize, String flags) {
        this.maxStackSize = maxStackSize;
        this.flags = flags;
    }

    public boolean isAir() {
        return flags.contains("a");
    }

    public boolean isItem() {
        return !flags.contains("-");
    }

    public boolean isBlock() {
        return flags.contains("b") || isAir();
    }

    public boolean isEdible() {
        return flags.contains("e");
    }

    public boolean isLegacy() {
        return flags.contains("l");
    }

    /** What a crafting grid keeps in the slot once this item is used up, or null for nothing. */
    public Material getCraftingRemainingItem() {
        return switch (this) {
            case WATER_BUCKET, LAVA_BUCKET, MILK_BUCKET -> BUCKET;
            case HONEY_BOTTLE -> GLASS_BOTTLE;
            default -> null;
        };
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public NamespacedKey getKey() {
        if (isLegacy()) {
            throw new IllegalArgumentException("a legacy material has no key: " + this);
        }
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }
}
