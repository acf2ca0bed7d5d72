/*
 * Abstract base for a store addressed by prefix strings, letting subclasses write, read, test and
 * clear its values.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public abstract class AbstractDataStore<T> {
  public abstract void writeValue(String prefix);

  @Nullable
  public abstract Object readValue(String prefix);

  public abstract boolean hasValue(String prefix);

  public abstract void reset();

  protected AbstractDataStore() {}
}
