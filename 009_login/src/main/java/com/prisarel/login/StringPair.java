/*
 * Holds two final strings set by the generated constructor, and right may be null.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class StringPair {
  private final String left;
  @Nullable
  private final String right;
}
