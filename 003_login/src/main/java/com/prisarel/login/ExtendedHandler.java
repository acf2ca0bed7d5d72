/*
 * A TwoFactorRule fixed to the default auth mode and default message key.
 */
package com.prisarel.login;

public class ExtendedHandler extends TwoFactorRule {

  public ExtendedHandler(PluginContext2 plugin) {
    super(plugin, AuthMode.defaultMode, MessageKey.defaultKey);
  }
}
