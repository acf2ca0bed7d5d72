/*
 * Abstracts a proxy platform: console access, player lookup and conversion to AuthPlayer,
 * command-sender wrapping, and shutdown.
 */
package com.prisarel.login;

import java.util.Collection;

public interface ProxyApi extends Wrapper {

    PlatformConsole getConsole();

    AuthPlayer getPlayer(String name);

    Collection<AuthPlayer> getAllPlayers();

    AuthPlayer toPlayer(Object playerInstance);

    LoginCommandContract wrapCommandSender(AbstractMessenger<?> messenger);

    void shutdown();
}
