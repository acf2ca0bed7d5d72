/*
 * Extends HttpResponse with a message string; EMPTY is a shared instance with null data, code zero
 * and no message.
 */
package com.prisarel.login;

import lombok.Getter;

@Getter
public class AuthResponse extends HttpResponse {
  static final AuthResponse EMPTY = new AuthResponse(null, 0, null);

  private final String message;

  public AuthResponse(byte[] data, int code, String message) {
    super(data, code);
    this.message = message;
  }
}
