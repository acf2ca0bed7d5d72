package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;

public class LoginSession extends BaseEvent {
  private String sessionId;
}
