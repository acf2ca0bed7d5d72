/*
 * Trims the command list sent to each player, keeping only commands namespaced under the given
 * prefix or named in the allowed set.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class CommandSendFilterListener implements BukkitListenerRegistrar {

   private final String prefix;
   /**
    * Checked against the lowercased command, so entries must be lowercase to match.
    */
   private final Set<String> allowedCommands;
   // Evaluates to ':' (namespace separator)
   private static int separator = 1856 >>> 69 | 1856 << -69;
   private static int keepFlag = 536870912 >>> 125 | 536870912 << -125;
   private static int removeFlag = 0 >>> 27 | 0 << -27;

   @EventHandler(
      priority = EventPriority.LOW
   )
   public void onCommandSend(PlayerCommandSendEvent event) {
      event.getCommands().removeIf(command -> {
         // Locale.ENGLISH keeps lowercasing free of locale-specific rules such as Turkish dotted
         // and dotless i.
         String lowerCommand = command.toLowerCase(Locale.ENGLISH);
         // Commands that start with the prefix plus separator, or are allowed, take the keepFlag
         // branch; others take removeFlag.
         return !lowerCommand.startsWith(this.prefix + (char)separator) && !this.allowedCommands.contains(lowerCommand) ? (removeFlag & 1) != 0 : (keepFlag & 1) != 0;
      });
   }
}
