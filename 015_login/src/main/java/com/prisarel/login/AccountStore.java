/*
 * Declares storage for AuthPlayer accounts: reloading, sessions, removal by key, listing, lookup
 * by name and searching.
 */
package com.prisarel.login;

import java.util.Collection;

public interface AccountStore extends ValueProvider3 {

    MessageSender4 openSession();

    void reload();

    AuthPlayer remove(Object key);

    Collection<AuthPlayer> getAll();

    AuthPlayer findByName(String name);

    Toggle search(AbstractMessenger<?> messenger);
}
