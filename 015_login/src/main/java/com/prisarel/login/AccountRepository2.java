/*
 * Declares lookup of PlayerSender entries by id or name, listing all, reloading, and access to a
 * MessageSender4 store.
 */
package com.prisarel.login;

import java.util.Collection;

public interface AccountRepository2 extends ValueProvider3 {
    void reload();

    PlayerSender get(Object uuid);

    PlayerSender getByName(String name);

    Collection<PlayerSender> getAll();

    MessageSender4 getStore();
}
