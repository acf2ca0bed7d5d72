/*
 * Sets up the inherited EncryptedEntryLoader with the LOGIN account table entry.
 */
package com.prisarel.login;

public class LoginCommand extends EncryptedEntryLoader {
  public LoginCommand(final PluginContext3 pluginContext) {
    super(pluginContext, AccountTable.LOGIN);
  }
}
