/*
 * Supplies the collection of online AuthPlayer objects and a MessageSender4 config, and registers
 * messengers, returning a Toggle for each.
 */
package com.prisarel.login;

import java.util.Collection;

public interface PlayerProvider extends ValueProvider3 {

    Collection<AuthPlayer> getOnlinePlayers();

    MessageSender4 getConfig();

    Toggle register(AbstractMessenger<?> messenger);
}
