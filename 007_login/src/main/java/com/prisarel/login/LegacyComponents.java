/*
 * Converts between legacy section-sign text with hex colors and Adventure components, using two
 * prebuilt serializers that differ only in whether URLs are turned into click links.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyComponents {

    /**
     * Integer.reverse(0) is 0, so parseLegacy uses the serializer without URL extraction.
     */
    private static int extractUrlsFlag = Integer.reverse(0);

    public static TextComponent deserializeLegacy(String text, boolean extractUrls) {
        // Empty text short-circuits to Component.empty() without touching a serializer.
        return !text.isEmpty() ? (extractUrls ? urlSerializer : hexSerializer).deserialize(text) : Component.empty();
    }

    public static TextComponent parseLegacy(String text) {
        return deserializeLegacy(text, extractUrlsFlag != 0);
    }

    private static final LegacyComponentSerializer hexSerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().build();
    private static final LegacyComponentSerializer urlSerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().extractUrls().build();

    public static String serializeLegacy(Component component) {
        return hexSerializer.serialize(component);
    }
}
