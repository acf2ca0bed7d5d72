/*
 * Edits the command list the proxy sends to a player, removing each command whose lower-cased name
 * starts with the prefix plus separator or appears in hiddenCommands.
 */
package com.prisarel.login;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.event.EventHandler;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class CommandWhitelistFilter implements BungeeListenerRegistrar {

    /**
     * Its low bit is set, so the loop removes any command tagged with it.
     */
    private static int removeFlag = Integer.reverse(-0b10000000000000000000000000000000);

    /**
     * Its low bit is clear, so commands tagged with it are kept.
     */
    private static int keepFlag = Integer.reverse(0b00000000000000000000000000000000);

    // evaluates to ':'
    private static int separator = 116 >>> 193 | 116 << ~193 + 1;

    private final String prefix;

    private final Set<String> hiddenCommands;

    // Hides the prefixed commands and the listed ones from the command list sent to players.
    @EventHandler(priority = -32)
    public void onProxyDefineCommands(ProxyDefineCommandsEvent event) {
        // Receivers that are not players get the full list unchanged.
        if (!(event.getReceiver() instanceof ProxiedPlayer)) {
            return;
        }

        // Removing through the iterator changes the event's command map while looping over it.
        for (Iterator<Command> it = event.getCommands().values().iterator(); it.hasNext(); ) {
            Command next = it.next();
            // hiddenCommands is checked against the lower-cased name, so its entries only match if
            // they are lower case.
            String lowerName = next.getName().toLowerCase(Locale.ENGLISH);
            // With prefix "login", a command named "Login:Register" becomes "login:register", so
            // unrelated is false and it is removed.
            boolean unrelated = !lowerName.startsWith(prefix + (char) separator) && !hiddenCommands.contains(lowerName);
            if (((unrelated ? keepFlag : removeFlag) & 1) != 0) {
                it.remove();
            }
        }
    }
}
