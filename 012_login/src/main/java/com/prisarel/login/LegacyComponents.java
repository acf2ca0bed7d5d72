/*
 * Converts between section-sign legacy text with hex colors and Adventure components, using one
 * serializer that turns URLs into click events while deserializing and one that does not.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyComponents {

    private static final LegacyComponentSerializer urlSerializer = LegacyComponentSerializer.legacySection()
            .toBuilder()
            .hexColors()
            .extractUrls()
            .build();

    private static final LegacyComponentSerializer colorSerializer = LegacyComponentSerializer.legacySection()
            .toBuilder()
            .hexColors()
            .build();

    /**
     * Both shifts of zero give zero, so deserialize2 passes false and uses the serializer without
     * URL extraction.
     */
    private static int useUrlsFlag = 0 >>> 230 | 0 << -230;

    public static TextComponent deserialize2(String text) {
        return deserializeWith(text, useUrlsFlag != 0);
    }

    public static TextComponent deserializeWith(String text, boolean detectUrls) {
        // Empty text short-circuits to Component.empty(); null text throws NullPointerException
        // from isEmpty().
        return text.isEmpty() ? Component.empty() : ((detectUrls ? urlSerializer : colorSerializer).deserialize(text));
    }

    public static String serialize(Component component) {
        // Serialization uses the serializer without URL extraction, however the component was
        // built.
        return colorSerializer.serialize(component);
    }
}
