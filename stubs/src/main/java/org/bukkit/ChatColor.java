// Stand-in of the server API: only the colour-code stripping that the plug-in calls.
package org.bukkit;

public final class ChatColor {
    private ChatColor() {
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("§.", "");
    }
}
