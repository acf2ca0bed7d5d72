/*
 * Converts between section-sign legacy strings and Adventure text components. One serializer is
 * plain, and the other also reads hex colors and turns URLs into links.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyTextUtils {
    /**
     * Both shifts act on 0, so the flag is 0 and the one-argument toComponent uses the plain
     * serializer.
     */
    private static int useHexColors = 0 >>> 224 | 0 << ~224 + 1;
    private static final LegacyComponentSerializer legacySerializer = LegacyComponentSerializer.legacySection();
    private static final LegacyComponentSerializer hexSerializer;

    public static TextComponent toComponent(String legacy) {
        return toComponent(legacy, useHexColors != 0);
    }

    public static TextComponent toComponent(String legacy, boolean useHex) {
        // An empty string returns Component.empty() without parsing.
        return !legacy.isEmpty() ? (useHex ? hexSerializer : legacySerializer).deserialize(legacy) : Component.empty();
    }

    public static String toLegacyText(Component component) {
        return legacySerializer.serialize(component);
    }

    static {
        hexSerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().extractUrls().build();
    }
}
