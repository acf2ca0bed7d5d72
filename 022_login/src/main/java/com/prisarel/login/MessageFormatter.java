/*
 * Turns strings with section-sign formatting codes into Adventure text components and back.
 * Parsing uses one of two serializers. The one built in the static block also reads hex colors and
 * makes URLs clickable, but deserializeDefault picks it only when useHexFlag is nonzero, and the
 * static block sets that flag to Integer.reverse(0), which is 0.
 */
package com.prisarel.login;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class MessageFormatter {
   private static final LegacyComponentSerializer hexUrlSerializer;
   private static final LegacyComponentSerializer legacySerializer = LegacyComponentSerializer.legacySection();
   private static int useHexFlag;

   public static TextComponent deserialize(String str, boolean useHex) {
      // An empty string yields Component.empty() without parsing, while a null string throws
      // NullPointerException at isEmpty().
      if (!str.isEmpty()) {
         return (useHex ? hexUrlSerializer : legacySerializer).deserialize(str);
      } else {
         return Component.empty();
      }
   }

   public static String serialize(Component component) {
      // Always uses the plain section serializer, whichever serializer parsed the component.
      return legacySerializer.serialize(component);
   }

   public static TextComponent deserializeDefault(String message) {
      return deserialize(message, useHexFlag != 0);
   }

   static {
      hexUrlSerializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().extractUrls().build();
      useHexFlag = Integer.reverse(0);
   }
}
