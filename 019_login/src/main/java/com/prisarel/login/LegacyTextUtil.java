package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyTextUtil {

    private static final boolean URLS_ENABLED = false;

    private static final LegacyComponentSerializer legacySerializer = LegacyComponentSerializer.builder().hexColors().build();
    private static final LegacyComponentSerializer legacySerializerWithUrls =
            LegacyComponentSerializer.builder().hexColors().extractUrls().build();

    public static TextComponent parse(String text, boolean withUrls) {
        if (!text.isEmpty()) {
            return (withUrls ? legacySerializerWithUrls : legacySerializer).deserialize(text);
        }
        return Component.empty();
    }

    public static String serialize(Component component) {
        return legacySerializer.serialize(component);
    }

    public static TextComponent parseLegacy(String text) {
        return parse(text, URLS_ENABLED);
    }
}
