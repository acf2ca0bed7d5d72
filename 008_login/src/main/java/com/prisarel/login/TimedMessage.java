/*
 * Immutable value pairing a message with a long timestamp, both set at construction.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class TimedMessage {

  private final long timestamp;
  private final String message;

}
