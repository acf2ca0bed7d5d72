/*
 * Login processors each decide whether they handle a connection, build the packets sent on their
 * bridge's channel, and move a login from one processor to the next. processLogin reads the
 * session's ResultHolder, resolves the next processor and, when this processor is an AuthResult,
 * either marks the session verified or disconnects and re-dispatches the login. Control then
 * passes to the next processor's handleLoginNow, which reaches scheduleLogin. scheduleLogin runs
 * onLoginComplete first, then sends the packets at once or after a delay, checking that the
 * processor still owns the session.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

public interface LoginProcessor {

  boolean canHandle(AuthPlugin plugin, Sender sender, ServerConnection2 connection);

  Context getPluginBridge();

  BindingSet[] createPackets(AuthPlugin plugin, Sender sender, ServerConnection2 connection, Broadcaster broadcaster);

  default void processLogin(AuthPlugin plugin, Sender sender, ServerConnection2 connection) {
    // Precondition: a ResultHolder must already be in the session, otherwise the method throws
    // IllegalStateException with a message that includes the sender's name.
    ResultHolder holder = (ResultHolder) connection.getSessionValue(SessionDataKeys.RESULT_HOLDER);
    if (holder == null) {
      throw new IllegalStateException(StringDecoder7.A("\u01a3\u01c5\u01cb\u01c1\u01bf\u01c3\u01be\u01bd\u01d1\u01c7\u01ce\u01ce\u0181\u01d5\u01c8\u01d7\u01d8\u01cf\u01d6\u01d6\u0189\u01d8\u01da\u01e0\u018d\u01da\u01de\u01d1\u01d5\u01d7\u01d7\u0194\u01db\u01e5\u01e9\u0198", (byte) 107, 65) + sender.getName() + StringDecoder7.F("\u0548", (byte) 107, 70));
    }
    // A null result means there is no further processor, so the holder is dropped from the
    // session.
    LoginProcessor associate = holder.resolve(sender, connection);
    if (associate == null) {
      connection.remove(SessionDataKeys.RESULT_HOLDER);
      // The unavailable message is skipped for ComponentMessageHandler instances and for
      // AuthResult instances that verify; every other processor reports it.
      if (!(this instanceof ComponentMessageHandler) && (!(this instanceof AuthResult) || !((AuthResult) this).verify(plugin))) {
        MessageBundle.send(sender, LoginMessages2.LOGIN_UNAVAILABLE);
      }
    }
    // Runs only when this processor is an AuthResult and the next one is not, so chained
    // AuthResults skip this block.
    if (this instanceof AuthResult && !(associate instanceof AuthResult)) {
      AuthResult result = (AuthResult) this;
      if (result.isAuthenticated()) {
        connection.remove(SessionDataKeys.PENDING_STATE);
        connection.remove(SessionDataKeys.PENDING_DATA);
        sender.setName("");
      }
      // On success the session is bound as VERIFIED and handed to the context's processor; on
      // failure the login is dispatched again with the stored login type and input.
      if (result.verify(plugin)) {
        connection.bindSession(PermissionKey.STATE, PermissionKey.VERIFIED);
        plugin.getContext().getProcessor().process(sender, connection);
      } else {
        sender.disconnectQuietly();
        if (associate != null) {
          // Keeps the resolved processor so the re-dispatched login can continue from it.
          connection.putValue(SessionDataKeys.NEXT_PROCESSOR, associate);
        }
        plugin.getContext().getDispatcher().dispatchLogin(connection.requirePipeline(), sender, connection, (LoginType) connection.getSessionValue(SessionDataKeys.LOGIN_TYPE), (String) connection.getSessionValue(SessionDataKeys.LOGIN_INPUT));
        return;
      }
    }
    if (associate != null) {
      associate.handleLoginNow(plugin, sender, connection);
    }
  }

  default void handleLoginNow(AuthPlugin plugin, Sender sender, ServerConnection2 connection) {
    // Passes false, so with the default getLoginDelay the packets are sent immediately.
    scheduleLogin(plugin, sender, connection, false);
  }

  default void handleAction(AuthPlugin plugin, Sender sender, ServerConnection2 connection, Broadcaster broadcaster, AuthAction2 action) {
    processLogin(plugin, sender, connection);
  }

  default void onLoginComplete(AuthPlugin plugin, Sender sender, ServerConnection2 connection, Broadcaster broadcaster) {
  }

  /**
   * For example, premium true gives 1500 ms and premium false gives 0, which makes scheduleLogin
   * send without scheduling.
   */
  default int getLoginDelay(boolean premium) {
    return premium ? 1500 : 0;
  }

  default boolean isAuthenticated(ServerConnection2 connection) {
    ResultHolder holder = (ResultHolder) connection.getSessionValue(SessionDataKeys.RESULT_HOLDER);
    // Compares bridges by identity, so a holder whose context uses a different bridge instance
    // counts as not handled by this processor.
    return holder != null && holder.getContext().getBridge() == this.getPluginBridge();
  }

  default void scheduleLogin(AuthPlugin plugin, Sender sender, ServerConnection2 connection, boolean premium) {
    Broadcaster bc = connection.getOrCreateChannel();
    // onLoginComplete runs before packets are built, on both the delayed and the immediate path.
    onLoginComplete(plugin, sender, connection, bc);
    int loginDelay = getLoginDelay(premium);
    if (loginDelay > 0) {
      // Delayed send only goes out if the sender is still connected and still handled by this processor
      plugin.getScheduler(true).scheduleDelayed(() -> {
        if (!sender.isConnected()) {
          return;
        }
        if (!this.isAuthenticated(connection)) {
          return;
        }
        bc.send(this.getPluginBridge().getChannel(), this.createPackets(plugin, sender, connection, bc));
      }, loginDelay, TimeUnit.MILLISECONDS);
    } else {
      bc.send(this.getPluginBridge().getChannel(), this.createPackets(plugin, sender, connection, bc));
    }
  }
}
