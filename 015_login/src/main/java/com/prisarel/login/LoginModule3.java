package com.prisarel.login;

public class LoginModule3 extends ModuleBase {
   /**
    * Registers as the LOGIN module, passing ENABLED then DISABLED in that order.
    */
   public LoginModule3(nLogin plugin) {
      super(plugin, ModuleType.LOGIN, AuthMode.ENABLED, AuthMode.DISABLED);
   }
}
