package com.prisarel.login;

/**
 * put returns nothing, while write reports a boolean outcome.
 */
public interface TypedStore<T> {
  void put(String key, T value);

  boolean write(AuthPlayer player, EventType type, String name, byte[] data);
}
