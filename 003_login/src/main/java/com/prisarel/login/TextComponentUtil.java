/*
 * Converts between legacy section-sign strings and Adventure components with hex colour support,
 * using two prebuilt serializers, one of which also turns URLs into links during deserialization.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class TextComponentUtil {

    private static final LegacyComponentSerializer hexSerializer;
    private static final LegacyComponentSerializer urlSerializer;
    private static int legacyFlag = 0;

    static {
        hexSerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().build();
        urlSerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().extractUrls().build();
    }

    public static TextComponent deserializeLegacy(String value, boolean url) {
        // Empty input returns Component.empty() without calling either serializer.
        return !value.isEmpty()
                ? (url ? urlSerializer : hexSerializer).deserialize(value)
                : Component.empty();
    }

    /**
     * Always uses hexSerializer, since URL extraction only matters when deserializing.
     */
    public static String serializeLegacy(Component component) {
        return hexSerializer.serialize(component);
    }

    public static TextComponent parseLegacy(String text) {
        // legacyFlag stays 0 in this class, so this uses the serializer without URL extraction.
        return deserializeLegacy(text, legacyFlag != 0);
    }
}
