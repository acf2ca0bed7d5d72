/*
 * Filters the command names Bukkit sends to a player in PlayerCommandSendEvent, using a prefix and
 * a name set supplied through the package-private Lombok constructor. Each name is lower-cased
 * once and dropped from the event's collection when the predicate returns true.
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
public class CommandSuggestionFilter implements EventRegistrar6 {
    /**
     * These are set only in the static block. separatorChar is cast to char and appended to
     * prefix, and only the low bit of each flag is read.
     */
    private static int matchFlag;
    private static int separatorChar;
    private static int noMatchFlag;

    static {
        separatorChar = Integer.reverse(1543503872);
        matchFlag = Integer.reverse(-2147483648);
        noMatchFlag = Integer.reverse(0);
    }
    private final String prefix;
    private final Set<String> allowedCommands;

    // Removes commands that carry the prefix namespace or are listed in the set
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerCommandSend(PlayerCommandSendEvent event) {
        event.getCommands().removeIf(command -> {
            String lower = command.toLowerCase(Locale.ENGLISH);
            // Matching uses the lower-cased name, so entries in the set only match if they are
            // stored in lower case.
            boolean isOldCommand = lower.startsWith(this.prefix + ((char)separatorChar)) || this.allowedCommands.contains(lower);
            return isOldCommand ? (matchFlag & 1) != 0 : (noMatchFlag & 1) != 0;
        });
    }
}
