/*
 * Gives each recipe category a display name in German or English and guesses a default category
 * for a material. guess lowercases the material's enum name and tests substring rules in a fixed
 * order, returning the first match, so the order of the checks decides overlapping cases; anything
 * unmatched falls back on whether the material is a block.
 */
package de.garrarex;

import java.util.Locale;

import org.bukkit.Material;

public enum Category {
    ALL, BUILDING, DECORATION, REDSTONE, TRANSPORT, FOOD, TOOLS, PVP, BREWING, MISC;

    public String label(Lang lang) {
        return switch (this) {
            case ALL -> lang.de() ? "Alle" : "All";
            case BUILDING -> lang.de() ? "Bauen" : "Building";
            case DECORATION -> lang.de() ? "Dekoration" : "Decoration";
            case REDSTONE -> "Redstone";
            case TRANSPORT -> lang.de() ? "Transport" : "Transportation";
            case FOOD -> lang.de() ? "Nahrung" : "Food";
            case TOOLS -> lang.de() ? "Werkzeuge" : "Tools";
            case PVP -> "PvP";
            case BREWING -> lang.de() ? "Brauen" : "Brewing";
            case MISC -> lang.de() ? "Sonstiges" : "Miscellaneous";
        };
    }

    /**
     * Example: NETHERITE_AXE becomes netherite_axe, matches no combat, brewing or food rule, then
     * hits axe and returns TOOLS. A blaze rod returns BREWING before the tool rules are reached.
     */
    public static Category guess(Material material) {
        String name = material.name().toLowerCase(Locale.ROOT);
        // The exclusions keep armor_stand and bowl out of PVP, since they contain armor and bow.
        if (name.contains("sword") || (name.contains("armor") && !name.contains("armor_stand"))
                || name.contains("helmet") || name.contains("chestplate") || name.contains("leggings")
                || name.contains("boots") || (name.contains("bow") && !name.contains("bowl"))
                || name.contains("arrow") || name.contains("shield")
                || name.contains("trident") || name.contains("mace") || name.contains("totem")) {
            return PVP;
        }
        if (name.contains("potion") || name.contains("brewing") || name.contains("blaze")
                || name.contains("nether_wart")) {
            return BREWING;
        }
        // Edibility comes from the material itself; cake, stew and soup are added by name.
        if (material.isEdible() || name.contains("cake") || name.contains("stew") || name.contains("soup")) {
            return FOOD;
        }
        if (name.contains("pickaxe") || name.contains("axe") || name.contains("shovel") || name.contains("hoe")
                || name.contains("fishing_rod") || name.contains("shears")
                || name.contains("flint_and_steel")) {
            return TOOLS;
        }
        if (name.contains("rail") || name.contains("minecart") || name.contains("boat")
                || name.contains("saddle")) {
            return TRANSPORT;
        }
        if (name.contains("redstone") || name.contains("repeater") || name.contains("comparator")
                || name.contains("piston") || name.contains("observer") || name.contains("hopper")
                || name.contains("dispenser") || name.contains("dropper")) {
            return REDSTONE;
        }
        return material.isBlock() ? BUILDING : MISC;
    }
}
