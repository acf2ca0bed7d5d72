package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import org.junit.jupiter.api.Test;

/**
 * Waterfall's command list sent to a player (ProxyCommandFilterListener, which CommandFilter
 * registers on the proxy): the plugin's namespaced commands and its own command names are taken
 * out; a receiver that is not a player keeps every command.
 */
class ProxyDefineCommandsFilterTest {

    private static Map<String, Command> commands(String... names) {
        Map<String, Command> map = new LinkedHashMap<>();
        for (String name : names) {
            map.put(name, new Command(name) {
                @Override
                public void execute(net.md_5.bungee.api.CommandSender sender, String[] args) {
                }
            });
        }
        return map;
    }

    @Test
    void takesThePluginsOwnCommandsOutOfAPlayersList() {
        ProxyCommandFilterListener listener = new ProxyCommandFilterListener("nlogin", Set.of("nlogin", "nloginbungee"));

        ProxyDefineCommandsEvent toPlayer = new ProxyDefineCommandsEvent(mock(Connection.class),
                mock(ProxiedPlayer.class), commands("NLogin", "nlogin:nlogin", "nloginbungee", "spawn", "login"));
        listener.onDefineCommands(toPlayer);
        assertEquals(Set.of("spawn", "login"), toPlayer.getCommands().keySet());

        ProxyDefineCommandsEvent toServer = new ProxyDefineCommandsEvent(mock(Connection.class),
                mock(Connection.class), commands("nlogin", "nlogin:nlogin"));
        listener.onDefineCommands(toServer);
        assertEquals(2, toServer.getCommands().size());
    }
}
