package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginActionHandler implements AuthListener {

  private final PluginContext actionSource;

  @Override
  public MessagePacket[] createPackets(
      Session session, Player2 player, SessionManager sessionManager, MessageSender3 sender) {
    // The prompt goes out before the packets are built, so the player sees it first.
    Messenger2.send(player, MessageKeys.prompt);
    // Slot order here matches the two cases handled in handleEvent.
    AccessSlot[] slots = new AccessSlot[2];
    slots[0] = AccessSlot.firstSlot;
    slots[1] = AccessSlot.secondSlot;

    return MessagePacket.create(player, slots);
  }

  @Override
  public boolean isEnabled(Session session) {
    return true;
  }

  @Override
  public boolean shouldProcess(Session session, Player2 player, SessionManager sessionManager) {
    // Both options must be set and the skip option unset, or nothing is shown.
    if (!MessageKey2.primaryOption.isSet()) return false;
    if (!MessageKey2.secondaryOption.isSet()) return false;
    if (MessageKey2.skipOption.isSet()) return false;

    AuthSession authSession = sessionManager.getRootState();
    // Runs when the session is inactive, or active but neither logged in nor past its pending
    // state.
    return !(authSession.isActive() && (authSession.isLoggedIn() || !authSession.isPending()));
  }

  @Override
  public PluginContext getActionSource() {
    return actionSource;
  }

  @Override
  public void handleEvent(Session session, Player2 player, SessionManager sessionManager, MessageSender3 sender, AccessSlot eventKind) {
    switch (eventKind) {
      case firstSlot:
        AuthSession authSession = sessionManager.getRootState();
        // An already logged-in player is only notified and no state is changed.
        if (authSession.isLoggedIn()) {
          Messenger2.send(player, MessageKeys.alreadyAuthenticated);
          Messenger2.send(player, MessageType.alreadyAuthenticated);
        } else {
          ExpiringValueCache.setCachedValue(session, sessionManager.getName(), 3);
          // Either choice ends the pending state and marks the account with the first flag.
          if (authSession.isPending()) {
            authSession.clearPending();
            UserManager userManager = session.getUserManager();
            AccountFlag[] requiredFlags = new AccountFlag[1];
            requiredFlags[0] = AccountFlag.first;
            userManager.markFlags(authSession, requiredFlags);
          }
          sessionManager.setCachedFlag(SessionFlag.stateKey);
          player.sendMessage2(Messenger2.format(MessageKeys.confirmed, player));
        }
        break;
      case secondSlot:
        authSession = sessionManager.getRootState();
        if (authSession.isPending()) {
          authSession.clearPending();
          UserManager userManager = session.getUserManager();
          AccountFlag[] requiredFlags = new AccountFlag[1];
          requiredFlags[0] = AccountFlag.first;
          userManager.markFlags(authSession, requiredFlags);
        }
        // The second slot then falls through to the default listener handling.
        AuthListener.super.handleEvent(session, player, sessionManager, sender, eventKind);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean isReady() {
    return true;
  }
}
