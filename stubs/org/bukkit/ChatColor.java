// Paper server API stand-in.
package org.bukkit;

public final class ChatColor {
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Replaces every such character, unlike Bukkit, which needs a valid code letter after it.
        return text.replace(altColorChar, '\u00a7');
    }

    public static String stripColor(String text) { return text.replaceAll("\u00a7.", ""); }
}
