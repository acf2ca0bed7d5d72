/*
 * Removes entries from the command list a server sends a player: those that begin with the prefix
 * plus one set character, and those that appear in the set.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE) public class CommandFilter2 implements EventRegistrar6 {

    /**
     * Its value is appended to the prefix as a single char to form the namespace marker.
     */
    private static int prefixCode = Integer.reverse(1543503872);
    /**
     * Reversing 0 gives 0, so (removeBit & 1) != 0 is false.
     */
    private static int removeBit = Integer.reverse(0);
    /**
     * Both shifts are taken mod 32, which is 10 and 22: 1024 >>> 10 is 1 and 1024 << 22 overflows
     * to 0, so keepBit is 1.
     */
    private static int keepBit = (1024 >>> 202 | 1024 << -202) & ~0;
    private final String prefix;
    private final Set<String> allowedCommands;

    @EventHandler(priority = EventPriority.LOW)
    public void onCommandSend(PlayerCommandSendEvent event) {
        // drops commands namespaced with the prefix and those in the set from the sent list
        event.getCommands().removeIf(cmd -> {
            String lowerCase = cmd.toLowerCase(Locale.ENGLISH);
            // Lower-cased text that matches neither test returns false and is kept; all other text
            // returns true and is removed. The prefix and set entries must be lower case to match.
            return !lowerCase.startsWith(prefix + (char) prefixCode) && !allowedCommands.contains(lowerCase) ? (removeBit & 1) != 0 : (keepBit & 1) != 0;
        });

    }
}
