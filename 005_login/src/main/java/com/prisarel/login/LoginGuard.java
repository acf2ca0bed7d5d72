/*
 * Answers auth checks with fixed results. getEntries disconnects every request it receives, and
 * isAllowed follows whether the session handle is valid. The active, reserved and checked flags
 * come from static counters that are all zero, so each reports false.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class LoginGuard implements AuthListener, AuthCheck {

  private static int active = 0;
  private static int reserved = 0;
  private static int checked = 0;
  private static int entryCount = 0;
  private final PluginContext session;

  @Override
  public MessagePacket[] getEntries(
      Session session, AuthRequest request, EventArgs args, AuthStatusCallback sender) {
    request.disconnect();
    // entryCount is 0, so the returned array is empty.
    return new MessagePacket[entryCount];
  }

  @Override
  public boolean isAllowed(Session session, AuthRequest request, EventArgs args) {
    return session.getHandle().isValid();
  }

  @Override
  public boolean isActive() {
    return active != 0;
  }

  @Override
  public boolean isReserved(Session session) {
    // The session argument is ignored, so every session gets the same answer.
    return reserved != 0;
  }

  @Override
  public boolean isChecked() {
    return checked != 0;
  }
}
