/*
 * Module bound to the login option key, using default and fallback settings from Config.
 */
package com.prisarel.login;

public class LoginOption extends ModuleBase {
   public LoginOption(nLogin login) {
      super(login, LoginConstants.LOGIN_OPTION, Config.DEFAULT_SETTING, Config.FALLBACK_SETTING);
   }
}
