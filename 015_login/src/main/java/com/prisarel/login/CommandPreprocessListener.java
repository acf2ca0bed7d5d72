/*
 * Rewrites each player command before Bukkit runs it, passing the trimmed text through
 * ChatFilter.filterCommand and storing its result as the new command.
 */
package com.prisarel.login;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.jetbrains.annotations.NotNull;

public class CommandPreprocessListener extends LoginListenerHook {

    final nLogin plugin;

    public CommandPreprocessListener(nLogin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(@NotNull Listener listener, @NotNull Event event) {
        // Event types other than command preprocessing are ignored.
        if (event instanceof PlayerCommandPreprocessEvent) {
            PlayerCommandPreprocessEvent playerEvent = (PlayerCommandPreprocessEvent) event;
            String message = playerEvent.getMessage();
            if (message != null) {
                // Leading and trailing spaces are dropped before filtering, and whatever the
                // filter returns replaces the message.
                playerEvent.setMessage(ChatFilter.filterCommand(plugin, playerEvent.getPlayer(), message.trim()));
            }
        }
    }
}
