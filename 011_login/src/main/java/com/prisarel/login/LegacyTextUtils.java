/*
 * Converts between legacy formatted text and Adventure components, keeping hex colours.
 * Deserialization can use a second serializer that also extracts URLs from the text.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyTextUtils {

    private static final LegacyComponentSerializer legacySerializer =
            LegacyComponentSerializer.builder().hexColors().build();
    
    private static final LegacyComponentSerializer urlSerializer =
            LegacyComponentSerializer.builder().hexColors().extractUrls().build();

    /**
     * fromLegacy passes this as its choice between the URL serializer and the plain serializer.
     */
    private static final boolean maybeUrlSensitive = 0 >>> 101 != 0x0 << ~101 + 1;

    public static TextComponent fromLegacy(String legacyText) {
        return fromLegacyText(legacyText, maybeUrlSensitive);
    }

    public static TextComponent fromLegacyText(String legacyText, boolean useUrlSerializer) {
        // Empty input returns Component.empty() without calling a serializer, and null input
        // throws a NullPointerException here.
        if (legacyText.isEmpty()) return Component.empty();
        LegacyComponentSerializer serializer = useUrlSerializer ? urlSerializer : legacySerializer;
        return serializer.deserialize(legacyText);
    }

    public static String toLegacy(Component component) {
        return legacySerializer.serialize(component);
    }
}
