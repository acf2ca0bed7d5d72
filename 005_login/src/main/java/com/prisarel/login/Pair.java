package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor (access = AccessLevel.PRIVATE)
public class Pair<T, V> {

  // The only way to build a pair, since the constructor is private.
  public static <T, V> Pair<T, V> of(T key, V value) {
    return new Pair<>(key, value);
  }

  private final T key;
  private final V value;

}
