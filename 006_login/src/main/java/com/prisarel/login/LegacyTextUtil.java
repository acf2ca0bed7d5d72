/*
 * Converts between section-sign legacy text and Adventure components, using either a serializer
 * that also reads hex colours and URLs or a plain one.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class LegacyTextUtil {
   /**
    * Integer.reverse(0) is 0, so the one-argument fromLegacy uses the plain serializer unless this
    * field is changed.
    */
   private static int useHex = Integer.reverse(0);
   private static final LegacyComponentSerializer hexSerializer;
   private static final LegacyComponentSerializer plainSerializer;

   public static TextComponent fromLegacy(String text) {
      return fromLegacy(text, useHex != 0);
   }

   public static TextComponent fromLegacy(String text, boolean hex) {
      // Empty input skips the serializer and returns the empty component.
      if (!text.isEmpty()) {
         return (hex ? hexSerializer : plainSerializer).deserialize(text);
      } else {
         return Component.empty();
      }
   }

   public static String toLegacy(Component component) {
      return plainSerializer.serialize(component);
   }

   static {
      hexSerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().extractUrls().build();
      plainSerializer = LegacyComponentSerializer.legacySection();
   }
}
