/*
 * Immutable pair built only through the static of factory, with Lombok generating the private
 * constructor and public getters for first and second.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter(AccessLevel.PUBLIC)
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class Pair<T, V> {

  public static <T, V> Pair<T, V> of(T first, V second) {
    return new Pair<>(first, second);
  }

  private final T first;
  private final V second;
}
