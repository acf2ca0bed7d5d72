/*
 * Contract for finding AuthPlayer entries by name, by key or all together, plus a default
 * MessageSender4.
 */
package com.prisarel.login;

import java.util.Collection;

public interface PlayerRegistry extends ValueProvider3 {
   MessageSender4 getDefault();

   AuthPlayer getByName(String name);

   AuthPlayer getByKey(Object key);

   Collection<AuthPlayer> getAll();
}
