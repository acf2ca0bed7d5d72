/*
 * Abstract store keyed by account name. put and get handle values as Object, while getAll returns
 * a Map typed by T, so subclasses decide how the two views agree.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class DataStore4<T> {

  protected DataStore4() {
  }

  public abstract void put(@Nonnull String account, @Nullable Object session);

  public abstract void remove(@Nonnull String account);

  public abstract @Nullable Object get(@Nonnull String account);

  public abstract boolean contains(@Nonnull String account);

  public abstract void clear();

  public abstract @Nonnull Map<String, T> getAll();

}
