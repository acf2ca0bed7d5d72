/*
 * Declares a store of PlayerSender entries that can be listed, found by key or name, queried,
 * cursored and reset.
 */
package com.prisarel.login;

import java.util.Collection;

public interface LoginDataStore extends ValueProvider3 {
  Collection<PlayerSender> listEntries();

  PlayerSender findEntry(Object key);

  MessageSender4 openCursor();

  LoginCommandContract submitQuery(CommandSettings<?> settings);

  PlayerSender lookupByName(String name);

  void reset();
}
