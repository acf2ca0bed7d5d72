/*
 * Package-private base handler holding an account, a context and a message key. Executing it sends
 * that key to the login player and returns a default action packet. Access depends only on the
 * context's state.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
abstract class AbstractCommandHandler implements AuthHandler {

  private final AccountData2 account;
  private final ActionType3 context;
  private final MessageKeys sender;

  @Override
  public ActionPacket[] execute(Player2 player, LoginPlayer loginPlayer, AuthSession session, LogSink source) {
    Messenger2.sendKey(loginPlayer, sender, new Object[0]);
    return ActionPacket.create(loginPlayer, new ActionType[] {ActionType.DEFAULT});
  }

  @Override
  public AccountData2 getAccount() {
    return account;
  }

  @Override
  public boolean canAccess(Player2 player, LoginPlayer loginPlayer, AuthSession session) {
    String token = context.getToken();
    // A null token skips the token check, and access is refused while the context already returns
    // a handler for the session's listener.
    return context.isEnabled(player)
        && context.isActive()
        && (token == null || loginPlayer.matches(token))
        && context.getHandler(session.getListener()) == null;
  }
}
