/*
 * Pairs a text and a count fixed at construction with a mutable state that starts at -1.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class TaggedCounter {

  private static int initialValue = ((0b11111111111111111111111111111111 >>> 74) | (0b11111111111111111111111111111111 << ~74 + 1)) & ~0;

  @Getter final String text;
  @Getter final int count;
  @Getter int state = initialValue;

}
