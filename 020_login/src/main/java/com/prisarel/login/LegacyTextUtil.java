/*
 * Converts between Adventure components and legacy section-sign strings with hex colours. It keeps
 * one serializer that leaves URLs alone and one that extracts them, and empty input short-circuits
 * to an empty component.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyTextUtil {

    /**
     * Evaluates to 0 because both shifts act on zero, so deserialize2 always takes the serializer
     * without URL extraction.
     */
    private static int urlFlag = (0 >>> 162 | 0 << -162);
    private static final LegacyComponentSerializer plainSerializer = LegacyComponentSerializer.legacySection()
            .toBuilder()
            .hexColors()
            .build();
    /**
     * extractUrls turns links found in the text into clickable parts when deserializing.
     */
    private static final LegacyComponentSerializer urlSerializer = LegacyComponentSerializer.legacySection()
            .toBuilder()
            .hexColors()
            .extractUrls()
            .build();

    public static String serialize(Component component) {
        return plainSerializer.serialize(component);
    }

    public static TextComponent deserialize2(String text) {
        return deserializeWithUrlFlag(text, urlFlag != 0);
    }

    public static TextComponent deserializeWithUrlFlag(String text, boolean hasUrl) {
        // Empty text skips the serializer and returns Component.empty(); null text throws
        // NullPointerException here.
        if (text.isEmpty()) {
            return Component.empty();
        }
        return (hasUrl ? urlSerializer : plainSerializer).deserialize(text);
    }
}
