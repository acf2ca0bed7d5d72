/*
 * Converts between strings that use section-sign colour codes, including hex colours, and
 * Adventure text components. Both serializers are built once in the static block, and the one that
 * also turns URLs into links is used only when deserializing with URL extraction requested.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyTextFormatter {

    /**
     * Zero makes the one-argument toComponent parse without URL extraction.
     */
    private static int extractUrlsFlag = 0 >>> 117 ^ 0 << -117; // false
    private static final LegacyComponentSerializer plainSerializer;
    private static final LegacyComponentSerializer urlSerializer;
    static {
        plainSerializer = LegacyComponentSerializer.legacySection().toBuilder()
                .hexColors()
                .build();
        urlSerializer = LegacyComponentSerializer.legacySection().toBuilder()
                .hexColors()
                .extractUrls()
                .build();
    }

    public static TextComponent toComponent(String text) {
        return toComponent(text, extractUrlsFlag != 0);
    }

    public static TextComponent toComponent(String text, boolean extractUrls) {
        // Null text throws here, while empty text skips parsing and yields Component.empty().
        if (!text.isEmpty()) {
            return (extractUrls ? urlSerializer : plainSerializer).deserialize(text);
        }
        return Component.empty();
    }

    public static String toLegacyString(Component component) {
        return plainSerializer.serialize(component);
    }
}
