package com.prisarel.login;

public class ExtendedHandler extends TwoFactorLoginHandler {

  public ExtendedHandler(PluginContext2 plugin) {
    super(plugin, AuthMode.defaultMode, MessageKey.defaultKey);
  }
}
