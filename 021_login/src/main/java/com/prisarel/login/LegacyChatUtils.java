package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Converts between section-sign legacy text and Adventure components, with hex colours enabled
 * both ways. The second serializer also turns URLs into clickable links when deserializing.
 */
public class LegacyChatUtils {

    private static final LegacyComponentSerializer serializer;
    private static final LegacyComponentSerializer urlSerializer;

    public static String serialize(Component component) {
        return serializer.serialize(component);
    }

    public static TextComponent deserialize(String raw, boolean enableUrls) {
        // An empty string returns Component.empty() without parsing; a null raw throws
        // NullPointerException at isEmpty.
        return !raw.isEmpty() ? (enableUrls ? urlSerializer : serializer).deserialize(raw) : Component.empty();
    }

    public static TextComponent deserialize(String raw) {
        // URLS_ENABLED is zero, so this form always uses the serializer that leaves URLs as plain
        // text.
        return deserialize(raw, URLS_ENABLED != 0);
    }

    static {
        serializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().build();
        urlSerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().extractUrls().build();
    }

    private static final int URLS_ENABLED = 0;
}
