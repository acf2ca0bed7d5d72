/*
 * Filters the command list sent with ProxyDefineCommandsEvent: when the receiver is a player, each
 * entry whose lowercased name starts with prefix plus a colon, or is in allowedNames, is removed.
 */
package com.prisarel.login;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;

import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class CommandFilter implements BungeeListener {

    /**
     * 106 reduces to a right shift of 10, so 59392 gives 58, the colon; the left half overflows to
     * 0.
     */
    private static int separatorChar = 59392 >>> 106 | 59392 << ~106 + 1;
    private final String prefix;
    private final Set<String> allowedNames;

    /**
     * Shifts by 128 act as 0, so allowResult is 1 and denyResult 0: matches are removed, others
     * kept.
     */
    private static int allowResult = 1 >>> 128 | 1 << ~128 + 1;
    private static int denyResult = 0 >>> 25 | 0 << -25;

    @EventHandler(priority = -32)
    public void onDefineCommands(ProxyDefineCommandsEvent event) {
        if (!(event.getReceiver() instanceof ProxiedPlayer)) {
            return;
        }
        event.getCommands().values().removeIf(command -> {
            String name = command.getName().toLowerCase(Locale.ENGLISH);

            return name.startsWith(prefix + (char) separatorChar) || allowedNames.contains(name)
                    ? (allowResult & 1) != 0
                    : (denyResult & 1) != 0;
        });
    }

}
