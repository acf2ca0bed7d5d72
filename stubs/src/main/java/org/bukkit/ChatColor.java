// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

/** Minecraft's text colours and formats, written as the section sign and a code. */
public final class ChatColor {
    /** The character that starts a colour or format code. */
    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private ChatColor() {
    }

    /**
     * Turns each {@code altColorChar} that a colour or format code follows into the section sign,
     * with the code in lower case; other characters stay.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
