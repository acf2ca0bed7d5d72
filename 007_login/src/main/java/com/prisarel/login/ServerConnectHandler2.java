/*
 * Implements an AuthCheck step for connecting a player. getActions prompts the player and offers a
 * CONNECT action. handleAction caches a value under the player's name in StringCache and marks the
 * session key CONNECTED. shouldApply looks up the value cached under the same context and player
 * name and compares it with expectedResult. The static int fields act as fixed flags and sizes,
 * read as booleans by testing for nonzero or by masking the low bit.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ServerConnectHandler2 implements AuthCheck {

  /**
   * Flags below are read as nonzero means true; being static and non-final, any reassignment
   * changes behaviour for every instance.
   */
  private static int availableFlag = Integer.reverse(0);
  /**
   * arrayLength must exceed arrayIndex, or the store in getActions throws
   * ArrayIndexOutOfBoundsException.
   */
  private static int arrayLength = (32 >>> 229 | 32 << ~229 + 1) & ~0;
  private static int arrayIndex = (0 >>> 98 | 0 << ~98 + 1) & ~0;
  private static int argCount = 0 >>> 37 | 0 << ~37 + 1;
  /**
   * Value written to StringCache on connect, while shouldApply compares the cached value with
   * expectedResult.
   */
  private static int connectMode = Integer.reverse(1610612736);
  private static int requireSessionFlag = 0 >>> 35 | 0 << -35;
  private static int requireLoginFlag = (0 >>> 44 | 0 << -44) & ~0;
  private static int expectedResult = Integer.reverse(-1610612736);
  private static int activeFlag = Integer.reverse(0);
  /**
   * Only the low bit of each result mask matters in shouldApply.
   */
  private static int resultMaskTrue = Integer.reverse(Integer.MIN_VALUE);
  private static int resultMaskFalse = 0 >>> 52 | 0 << ~52 + 1;
  private static int requireTokenFlag = 0 >>> 181 | 0 << ~181 + 1;
  private static int emptyArgCount = Integer.reverse(0);
  private static int allowBypassFlag = Integer.reverse(0);

  @Getter
  private final AuthService service;

  @Override
  public boolean isOptional() {
    return activeFlag != 0;
  }

  @Override
  public void handleAction(AuthContext sender, AuthPlayer player, ConnectionContext data, MessageSender event, ActionType action) {
    // Acts only on CONNECT while the state set still holds AWAITING_CONNECT; other actions are
    // ignored.
    if (action == ActionType.CONNECT && data.getStates().has(AuthState.AWAITING_CONNECT)) {
      StringCache.storeValue(sender, data.getPlayerName(), connectMode);
      data.setSessionKey(SessionKey.CONNECTED);
      player.send(MessageSender2.getMessage(MessageKey2.CONNECT_SUCCESS, player, new Object[argCount]));
    }
  }

  @Override
  public boolean isAvailable(AuthContext sender) {
    return availableFlag != 0;
  }

  @Override
  public boolean shouldApply(AuthContext sender, AuthPlayer player, ConnectionContext data) {
    // Checks run in the order session, token, login, and the first disabled flag decides the
    // result with its own fixed answer.
    if (!ConfigFlags.SESSION.isEnabled()) {
      return requireSessionFlag != 0;
    }
    if (!ConfigFlags.TOKEN.isEnabled()) {
      return requireTokenFlag != 0;
    }
    if (!ConfigFlags.LOGIN.isEnabled()) {
      return requireLoginFlag != 0;
    }
    PlayerSession session = data.getMessages();
    // Only a logged-in, unexpired session reaches the cache comparison; any other session falls
    // back to allowBypassFlag.
    if (session.isLoggedIn() && !session.isExpired()) {
      // Compare the stored value for this player against the expected one
      return StringCache.lookupValue(sender, data.getPlayerName()) == expectedResult ? (resultMaskTrue & 1) == 1 : (resultMaskFalse & 1) == 1;
    } else {
      return allowBypassFlag != 0;
    }
  }

  @Override
  public StringDecrypter2[] getActions(AuthContext sender, AuthPlayer player, ConnectionContext data, MessageSender event) {
    MessageSender2.sendMessage(player, MessageKey2.CONNECT_PROMPT, new Object[emptyArgCount]);
    // Slots other than arrayIndex stay null and are passed to resolveAll as they are.
    ActionType[] actions = new ActionType[arrayLength];
    actions[arrayIndex] = ActionType.CONNECT;
    return StringDecrypter2.resolveAll(player, actions);
  }
}
