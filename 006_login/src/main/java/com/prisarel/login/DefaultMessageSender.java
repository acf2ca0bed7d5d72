/*
 * A TwoFactorAction for the given host, configured with AccountManager.senderType and
 * Messages.senderMessage.
 */
package com.prisarel.login;

public class DefaultMessageSender extends TwoFactorAction {
  public DefaultMessageSender(Host host) {
    super(host, AccountManager.senderType, Messages.senderMessage);
  }
}
