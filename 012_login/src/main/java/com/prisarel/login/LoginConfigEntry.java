/*
 * Passes the plugin and AccountTable.LOGIN_CONFIG to EncryptedEntryLoader, adding nothing else.
 */
package com.prisarel.login;

public class LoginConfigEntry extends EncryptedEntryLoader {

  public LoginConfigEntry(PluginContext3 plugin) {
    super(plugin, AccountTable.LOGIN_CONFIG);
  }
}
