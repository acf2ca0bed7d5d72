/*
 * Trims the command list a player's client receives by dropping every command whose lowercased
 * name is in the hidden set given at construction.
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
public class CommandHidingListener implements EventRegistrar6 {

    private final Set<String> hiddenCommands;

    @EventHandler(priority = EventPriority.LOW)
    public void onCommandSend(PlayerCommandSendEvent event) {
        // Names are lowercased with Locale.ENGLISH so the match does not depend on the server's
        // default locale. Entries only match if the set itself holds lowercase names.
        event.getCommands().removeIf(s -> hiddenCommands.contains(s.toLowerCase(Locale.ENGLISH)));
    }
}
