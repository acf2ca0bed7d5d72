/*
 * Command handler that, as shown, only forwards its plugin context to BaseCommandHandler.
 */
package com.prisarel.login;

public class LoginModule6 extends BaseCommandHandler implements BungeeListenerRegistrar {

  private static int moduleFlag;

  public LoginModule6(PluginContext2 pluginContext) {
    super(pluginContext);
  }
}
