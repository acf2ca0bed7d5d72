/*
 * Login module whose constructor registers it with the default module kind and both auth modes.
 */
package com.prisarel.login;

public class AbstractLoginTask extends ModuleBase {

  public AbstractLoginTask(nLogin plugin) {
    super(plugin, ModuleKind.DEFAULT, AuthMode.PRIMARY, AuthMode.SECONDARY);
  }
}
