/*
 * Offers an accept/decline choice on a request and records the answer. buildArray logs the request
 * with no arguments and resolves a two-slot array holding ACCEPT then DECLINE. dispatch turns
 * either kind into an ACCEPTED or DECLINED status on the state and then hands off to the default
 * handler; any other kind is ignored. isEnabled gates the choice on the state id and whether the
 * owner is active.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class LoginStateSwitcher implements ActionHandler, ActionSource {

  private static int targetId = 9;
  private static int flagC = 0;
  private static int flagB = 1;
  private static int argCount = 0;
  private static int slotCount = 2;
  private static int firstSlot = 0;
  private static int secondSlot = 1;
  private final PluginContext session;

  @Override
  public MessagePacket[] buildArray(
      Session session, AuthRequest request, EventArgs state, AuthStatusCallback sender) {
    MessageSender.log(request, LogLevel.level, new Object[argCount]);
    // slotCount 2 with firstSlot 0 and secondSlot 1 fills the array exactly, so no slot is left
    // null.
    SessionEventKind[] slots = new SessionEventKind[slotCount];
    slots[firstSlot] = SessionEventKind.ACCEPT;
    slots[secondSlot] = SessionEventKind.DECLINE;
    return MessagePacket.resolveAll(request, slots);
  }

  @Override
  public void dispatch(
      Session session,
      AuthRequest request,
      EventArgs state,
      AuthStatusCallback owner,
      SessionEventKind message) {
    switch (message) {
      case ACCEPT:
      case DECLINE:
        stateOf(state)
            .setStatus(message == SessionEventKind.ACCEPT ? Status.ACCEPTED : Status.DECLINED);
        // The status is stored first, so the default dispatch runs with the updated state.
        ActionHandler.super.dispatch(session, request, state, owner, message);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean isEnabled(Session session, AuthRequest request, EventArgs listener) {
    // This yields true (low bit of flagB=1) only when the state id is 9 and the owner is active,
    // and otherwise false (flagC=0).
    return session.getState().getId() == targetId && session.getOwner().isActive()
        ? (flagB & 1) != 0
        : (flagC & 1) != 0;
  }
}
