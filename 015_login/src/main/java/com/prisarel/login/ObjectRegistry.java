/*
 * Extends ValueProvider3 with AuthPlayer lookup by any object, listing, and flushing.
 */
package com.prisarel.login;

import java.util.Collection;

public interface ObjectRegistry extends ValueProvider3 {

    AuthPlayer find(Object value);

    Collection<AuthPlayer> getAll();

    void flush();

}
