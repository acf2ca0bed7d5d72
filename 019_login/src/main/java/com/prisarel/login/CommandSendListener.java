/*
 * Trims the list of commands sent to a client by checking each entry against a label made from the
 * prefix and a separator character, and against an allowed set.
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
public class CommandSendListener implements EventListenable {
    /**
     * This is cast to char and appended to the prefix, so only its value as a character matters.
     */
    private static int separator = Integer.reverse(0b01011100_00000000_00000000_00000000);
    private final String prefix;
    private final Set<String> allowed;
    private static int denyResult = (32768 >>> 79 | 32768 << ~79 + 1);
    private static int allowResult = ((0 >>> 86 | 0 << (~84 | -1) + (-1 | 0)) & ~0);

    @EventHandler(priority = EventPriority.LOW)
    public void onCommandSend(PlayerCommandSendEvent e) {
        // removes the prefixed commands and those in the set from the client's command list
        e.getCommands().removeIf(command -> {
            // The English locale keeps case folding the same on servers in any default locale.
            command = command.toLowerCase(Locale.ENGLISH);
            String label = prefix + (char) separator;
            // An entry that matches neither the label nor the set is removed if the low bit of
            // allowResult is set, and any other entry is removed if the low bit of denyResult is
            // set.
            return !command.startsWith(label) && !allowed.contains(command) ? ((allowResult & 1) != 0) : ((denyResult & 1) != 0);
        });
    }

}
