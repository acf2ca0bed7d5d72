/*
 * Turns legacy section-sign text into Adventure components and back. The one-argument parseLegacy
 * compares legacyHex, which is 0, with 0 and so passes false, choosing the plain section
 * serializer over the one that also reads hex colours and turns URLs into links. Empty input
 * yields an empty component.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyTextUtil {

  private static int legacyHex = (0 >>> 140 | 0 << ~140 + 1) & ~0;
  private static final LegacyComponentSerializer sectionSerializer = LegacyComponentSerializer.legacySection();
  private static final LegacyComponentSerializer extendedSerializer = LegacyComponentSerializer.legacySection()
      .toBuilder()
      .hexColors()
      .extractUrls()
      .build();

  public static TextComponent parseLegacy(String input) {
    return parseLegacy(input, legacyHex != (0 >>> 118 | 0 << ~118 + 1));
  }

  public static TextComponent parseLegacy(String input, boolean support) {
    // A null input throws here, before any serializer runs.
    if (!input.isEmpty()) {
      return support
            ? extendedSerializer.deserialize(input)
            : sectionSerializer.deserialize(input);
    }
    return Component.empty();
  }

  public static String serializeLegacy(Component component) {
    return sectionSerializer.serialize(component);
  }
}
