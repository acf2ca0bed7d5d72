/*
 * Handles a player joining for login handlers. handleJoin reads the player's LoginData from
 * session state and asks it to resolve the next handler. When this handler is Stateful and the
 * resolved one is not, it clears fake-auth state and then either queues the player in the
 * unauthenticated pool or moves them to the global pool. The resolved handler then runs
 * scheduleJoin, which sends createActions under its profile key, either at once or after getDelay
 * milliseconds.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

public interface LoginHandler2 {

  boolean canLogin(AccountRegistry registry, AuthPlayer player, LoginPlayerState playerState);

  /**
   * LoginData must already be in the session, or an IllegalStateException naming the player is
   * thrown.
   */
  default void handleJoin(AccountRegistry registry, AuthPlayer player, LoginPlayerState playerState) {
    LoginData loginData = (LoginData) playerState.get(SessionKey.LOGIN_DATA);
    if (loginData == null)
      throw new IllegalStateException(StringDecoder7.B("\u013f\u0161\u0167\u015d\u015b\u015f\u015a\u0159\u016d\u0163\u016a\u016a\u011d\u0171\u0164\u0173\u0174\u016b\u0172\u0172\u0125\u016f\u017a\u0128\u0177\u0179\u017f\u012c\u0179\u017d\u0170\u0174\u0176\u0176\u0133\u017a\u0184\u0188\u0137", (byte) 57, 66) + player.getName() + StringDecoder7.E("\u0516", (byte) 57, 69));

    // check if handle should be changed
    LoginHandler2 handler = loginData.resolveHandler(registry, player, playerState);

    // check if handle is not available anymore
    if (handler == null) {
      // With no handler left, the login data is dropped, and the reset message goes out unless
      // this handler is Stateful and already authenticated.
      playerState.remove(SessionKey.LOGIN_DATA);
      if (!(this instanceof Stateful) || !((Stateful) this).isAuthenticated()) {
        MessageSender.send(player, MessageKey.ACCOUNT_RESET);
      }
    }

    // check if the player leaves a stateful handler
    if (this instanceof Stateful && !(handler instanceof Stateful)) {
      Stateful stateful = (Stateful) this;
      if (stateful.usesFakeAuth()) {
        // fake auth state
        playerState.remove(SessionKey.FAKE_AUTH_STATE);
        playerState.remove(SessionKey.FAKE_AUTH_DATA);
        player.sendTitle(""); // send empty title
      }

      // Unauthenticated players lose authentication, keep any resolved handler as pending and are
      // queued. The early return skips the global pool transfer and scheduleJoin.
      if (!stateful.isAuthenticated()) {
        player.resetAuthentication();
        if (handler != null) {
          playerState.set(SessionKey.PENDING_HANDLER, handler);
        }

        // enqueue unauthenticated actions
        registry.getTaskPools().getUnauthenticatedPool().enqueue(playerState.getSessionId(), player, playerState,
            (LoginType) playerState.get(SessionKey.LOGIN_TYPE),
            (String) playerState.get(SessionKey.LOGIN_ARGUMENT));
        return;
      }

      // switch to global pool
      registry.getTaskPools().getGlobalPool()
              .transfer(player, playerState);

      // if pre-login state, also switch to post-login
      if (playerState.getStage() == LoginTypes.PRE_LOGIN) {
        // The stage changes only when it is currently PRE_LOGIN.
        playerState.updateStage(LoginTypes.POST_LOGIN, LoginTypes.PRE_LOGIN);
      }
    }

    // Also reached when this handler is not Stateful or the resolved handler is Stateful.
    if (handler != null) {
      // continue in the resolved handler
      handler.scheduleJoin(registry, player, playerState);
    }
  }

  /**
   * A zero delay makes scheduleJoin send the actions right away.
   */
  default int getDelay() {
    return 0;
  }

  default void scheduleJoin(AccountRegistry registry, AuthPlayer player, LoginPlayerState playerState) {
    int delay = getDelay();
    if (delay > 0) {
      // The delayed task checks again when it runs: it does nothing if the player went offline or
      // the session's handler profile is no longer this one, for example after a handler change
      // during a 500 ms delay.
      registry.getScheduler().schedule(true, () -> {
        // check if player is still online
        if (!player.isOnline()) {
          return; // player is not online anymore
        }

        LoginData loginData = (LoginData) playerState.get(SessionKey.LOGIN_DATA);
        if (loginData == null || loginData.getHandler().getProfile() != getProfile()) {
          return; // field was changed or removed
        }

        PlayerSessions.forPlayer(registry, player).send(getProfile().getKey(),
            createActions(registry, player, playerState));
      }, delay, TimeUnit.MILLISECONDS);
    } else {
      PlayerSessions.forPlayer(registry, player).send(getProfile().getKey(),
          createActions(registry, player, playerState));
    }
  }

  Config getProfile();

  SoundAction[] createActions(AccountRegistry registry, AuthPlayer player, LoginPlayerState playerState);

  /**
   * The access level is ignored and the join is handled exactly as handleJoin does.
   */
  default void handleJoinWithCallback(AccountRegistry registry, AuthPlayer player, LoginPlayerState playerState, AccessLevel accessLevel) {
    handleJoin(registry, player, playerState);
  }
}
