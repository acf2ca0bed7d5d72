/*
 * Converts between section-sign legacy text and Adventure components; deserializing picks either a
 * plain serializer or one that also reads hex colours and extracts URLs.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyTextSerializer {

    private static final LegacyComponentSerializer legacySerializer = LegacyComponentSerializer.legacySection();
    private static final LegacyComponentSerializer hexSerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().extractUrls().build();
    /**
     * Default for the one-argument deserialize; as an uninitialised static boolean it starts
     * false.
     */
    private static boolean hexEnabled;

    public static TextComponent deserialize(String context) {
        return deserialize(context, hexEnabled);
    }

    public static TextComponent deserialize(String context, boolean hex) {
        // An empty string returns Component.empty() without calling a serializer; a null string
        // throws on isEmpty.
        return context.isEmpty() ? Component.empty() : (hex ? hexSerializer : legacySerializer).deserialize(context);
    }

    /**
     * Always uses the plain serializer, whatever hexEnabled holds.
     */
    public static String serialize(Component raw) {
        return legacySerializer.serialize(raw);
    }
}
