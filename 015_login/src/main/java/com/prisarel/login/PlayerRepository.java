/*
 * Contract for finding player senders by name or key, listing or clearing them, registering
 * commands and reaching a message sender.
 */
package com.prisarel.login;

import java.util.Collection;

public interface PlayerRepository extends ValueProvider3 {

    PlayerSender findByName(String string);

    void clear();

    LoginCommandContract register(CommandSettings<?> commandSettings);

    MessageSender4 getMessageSender();

    PlayerSender findByKey(Object object);

    Collection<PlayerSender> getAll();

}
