/*
 * Filters proxied chat and adds tab-completion suggestions for players: each handler skips events
 * already cancelled or sent by non-players, converts the sender with OnlinePlayers.toPlayer, then
 * defers to the inherited isBlocked, isCompletable and getCompletions checks.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.util.Set;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class ChatFilterListener extends BaseCommandHandler implements BungeeListenerRegistrar {
    /**
     * Integer.reverse moves the sign bit of MIN_VALUE to bit zero, so this starts at 1 and blocked
     * chat is cancelled; at 0 blocked messages pass through.
     */
    static int enabledFlag = Integer.reverse(Integer.MIN_VALUE);

    public ChatFilterListener(final nLoginBungee absPlugins) {
        super(absPlugins);
    }

    @EventHandler
    public void onChat(final ChatEvent event) {
        if (event.isCancelled() || !(event.getSender() instanceof ProxiedPlayer)) {
            return;
        }
        if (this.isBlocked(OnlinePlayers.toPlayer((ProxiedPlayer)event.getSender()), event.getMessage())) {
            event.setCancelled(ChatFilterListener.enabledFlag != 0);
        }
    }

    @EventHandler
    public void onTabComplete(final TabCompleteEvent event) {
        if (event.isCancelled() || !(event.getSender() instanceof ProxiedPlayer)) {
            return;
        }
        final String cursor = event.getCursor();
        if (this.isCompletable(cursor)) {
            final Set<String> suggestions = this.getCompletions(OnlinePlayers.toPlayer((ProxiedPlayer)event.getSender()), cursor);
            // A null result leaves the existing suggestions unchanged.
            if (suggestions != null) {
                event.getSuggestions().addAll(suggestions);
            }
        }
    }
}
