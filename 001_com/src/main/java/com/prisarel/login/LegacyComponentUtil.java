/*
 * Converts between Adventure components and legacy colour-code strings with hex colours.
 * Deserializing picks one of two shared serializers, and the second also turns URLs in the text
 * into clickable links.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyComponentUtil {

    private static final LegacyComponentSerializer serializer = LegacyComponentSerializer.builder().hexColors().build();
    private static final LegacyComponentSerializer urlSerializer = LegacyComponentSerializer.builder().hexColors().extractUrls().build();

    /**
     * Integer.reverse(0) is 0, so deserializeLegacy skips URL extraction unless this value is
     * changed.
     */
    private static int defaultUrlMode = Integer.reverse(0);

    public static String serializeLegacy(Component component) {
        return serializer.serialize(component);
    }

    public static TextComponent deserializeLegacy(String legacy) {
        return deserializeWithUrls(legacy, defaultUrlMode != 0);
    }

    public static TextComponent deserializeWithUrls(String legacy, boolean extractUrls) {
        // An empty input returns Component.empty() without calling either serializer.
        if (!legacy.isEmpty()) {
            return (extractUrls ? urlSerializer : serializer).deserialize(legacy);
        }
        return Component.empty();
    }
}
