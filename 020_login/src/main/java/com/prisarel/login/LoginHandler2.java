/*
 * Handles a login command that is allowed only while the host settings are enabled. It prompts the
 * sender to confirm and offers CONFIRM and CANCEL. On dispatch, CONFIRM first applies a CONFIRMED
 * guard to the connection.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginHandler2 implements CallSiteSource, AuthCheck {

  @Getter
  private final PluginContext context;

  @Override
  public boolean isAllowed(PluginHost host, Command2 command, ServerConnection2 connection) {
    return host.getSettings().isEnabled();
  }

  @Override
  public StringCipher[] getStates(PluginHost host, Command2 command, ServerConnection2 connection, Messenger messenger) {
    MessageSender.sendToSender(command, LogLevel.CONFIRM_PROMPT, new Object[0]);
    return StringCipher.resolveAll(command, new AuthMode[] {AuthMode.CONFIRM, AuthMode.CANCEL});
  }

  @Override
  public void dispatch(PluginHost host, Command2 command, ServerConnection2 connection, Messenger messenger, AuthMode mode) {
    switch (mode) {
      case CONFIRM:
        createGuard(connection).apply(AuthMode2.CONFIRMED);
        // falls through to the default handling
      case CANCEL:
        // CONFIRM and CANCEL both end in the inherited dispatch.
        CallSiteSource.super.dispatch(host, command, connection, messenger, mode);
        break;
      // Any other mode is ignored and skips the inherited dispatch.
      default:
        break;
    }
  }
}
