/*
 * A named node yielding child queries or databases by name, with an optional reset and a finish
 * step.
 */
package com.prisarel.login;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

public interface NamedNode {

  String getName();

  @CheckReturnValue
  SqlQuery getChild(@NonNull String name);

  default void reset() {
  }

  SqlDatabase2 getChildWithArgs(@NonNull String name, @NonNull String... args);

  void finish();

}
