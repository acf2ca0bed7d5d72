/*
 * Registers the auth command constant as a module that accepts both the primary and the secondary
 * auth mode.
 */
package com.prisarel.login;

public class AuthCommandHandler extends ModuleBase {
   public AuthCommandHandler(nLogin plugin) {
      super(plugin, LoginConstants3.AUTH_COMMAND, AuthMode.PRIMARY, AuthMode.SECONDARY);
   }
}
