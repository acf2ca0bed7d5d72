package com.prisarel.login;

/**
 * Registers under LoginConstants.MODULE_NAME, handing Config.PRIMARY and Config.SECONDARY to
 * ModuleBase.
 */
public class LoginModule extends ModuleBase {

  public LoginModule(nLogin plugin) {
    super(plugin, LoginConstants.MODULE_NAME, Config.PRIMARY, Config.SECONDARY);
  }
}
