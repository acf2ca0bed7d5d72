/*
 * A ValueProvider3 that can refresh and return a collection of AuthPlayer objects.
 */
package com.prisarel.login;

import java.util.Collection;

public interface PlayerCollector extends ValueProvider3 {
    void refresh();
    Collection<AuthPlayer> getPlayers();
}
