/*
 * Same lookup, listing and flush operations as ObjectRegistry, plus access to a MessageSender4
 * session.
 */
package com.prisarel.login;

import java.util.Collection;

public interface PlayerStore extends ValueProvider3 {

    void flush();

    AuthPlayer find(Object value);

    MessageSender4 getSession();

    Collection<AuthPlayer> getAll();

}
