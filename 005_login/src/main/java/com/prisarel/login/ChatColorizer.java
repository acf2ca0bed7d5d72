package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class ChatColorizer {

  private static final LegacyComponentSerializer plainSerializer;
  private static final LegacyComponentSerializer urlSerializer;

  static {
    plainSerializer = LegacyComponentSerializer.legacySection().toBuilder()
        .hexColors().build();
    urlSerializer = LegacyComponentSerializer.legacySection().toBuilder()
        .hexColors().extractUrls().build();
  }

  public static TextComponent toComponent(String text) {
    return toComponentMaybeUrls(text, false);
  }

  public static String toLegacyString(Component component) {
    return plainSerializer.serialize(component);
  }

  public static TextComponent toComponentMaybeUrls(String text, boolean enableUrls) {
    return !text.isEmpty() ? (enableUrls ? urlSerializer : plainSerializer).deserialize(text) : Component.empty();
  }
}
