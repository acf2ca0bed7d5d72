/*
 * Converts between Adventure components and legacy section-sign text. When hex is allowed, the
 * serializer also reads hex colours and extracts URLs. deserializeDefault picks the serializer
 * from the static hexColorsEnabled flag.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyText {

  /**
   * A static boolean, so it is false by default and deserializeDefault then uses the plain legacy
   * serializer.
   */
  private static boolean hexColorsEnabled;

  private static final LegacyComponentSerializer legacySerializer = LegacyComponentSerializer.legacySection();
  private static final LegacyComponentSerializer hexSerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().extractUrls().build();

  public static String serialize(Component component) {
    return legacySerializer.serialize(component);
  }

  public static TextComponent deserialize2(String message, boolean allowHexColor) {
    // An empty message returns Component.empty() without calling any serializer.
    if (message.isEmpty()) {
      return Component.empty();
    }
    return (allowHexColor ? hexSerializer : legacySerializer).deserialize(message);
  }

  public static TextComponent deserializeDefault(String message) {
    return deserialize2(message, hexColorsEnabled);
  }
}
