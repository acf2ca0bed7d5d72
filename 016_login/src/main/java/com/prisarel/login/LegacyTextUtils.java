/*
 * Converts between Adventure text components and strings that use section-sign legacy formatting.
 * It uses a plain serializer and a second one that also reads hex colors and turns URLs into click
 * events.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyTextUtils {

    private static final LegacyComponentSerializer sectionSerializer = LegacyComponentSerializer.legacySection();
    private static final LegacyComponentSerializer hexSerializer = LegacyComponentSerializer.legacySection()
            .toBuilder()
            .hexColors()
            .extractUrls()
            .build();
    /**
     * Only read as zero or non-zero, to choose the serializer for the one-argument deserialize.
     */
    private static int defaultReplaceHex = 0 >>> 79 | 0 << -79;

    public static String serialize(Component component) {
        // Always uses the plain serializer, whichever serializer built the component.
        return sectionSerializer.serialize(component);
    }

    public static TextComponent deserialize(String s, boolean replaceHex) {
        // An empty string skips parsing and returns Component.empty(); a null string throws
        // NullPointerException from isEmpty.
        return !s.isEmpty() ? (replaceHex ? hexSerializer : sectionSerializer).deserialize(s) : Component.empty();
    }

    public static TextComponent deserialize(final String message) {
        return deserialize(message, defaultReplaceHex != 0);
    }

}
