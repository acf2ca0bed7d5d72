/*
 * Converts between Adventure components and legacy color-code strings with hex colors, using two
 * shared serializers; the URL-extracting one is chosen per call or by the urlsEnabled flag.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class TextFactory {
    private static int urlsEnabled = Integer.reverse( 0 );
    private static final LegacyComponentSerializer legacySerializer = LegacyComponentSerializer.builder().hexColors().build();
    private static final LegacyComponentSerializer urlSerializer;

    static {
        urlSerializer = LegacyComponentSerializer.builder().hexColors().extractUrls().build();
    }

    public static String serializeLegacy(Component component) {
        return legacySerializer.serialize(component);
    }

    public static TextComponent deserializeLegacy(String text, boolean useUrls) {
        // Empty input returns Component.empty() without calling either serializer.
        if (text.isEmpty()) return Component.empty();

        LegacyComponentSerializer serializer = useUrls ? urlSerializer : legacySerializer;
        return serializer.deserialize(text);
    }

    public static TextComponent deserializeLegacyText(String text) {
        // Any nonzero flag picks the URL serializer; the flag starts at zero, because reversing
        // the bits of zero gives zero.
        return deserializeLegacy(text, urlsEnabled != 0);
    }
}
