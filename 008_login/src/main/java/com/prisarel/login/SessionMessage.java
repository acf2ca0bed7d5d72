package com.prisarel.login;

import lombok.Getter;

@Getter
public final class SessionMessage {
  private final String message;
  private final Session session;

  public SessionMessage(Session session, String message) {
    this.session = session;
    this.message = message;
  }
}
