package com.prisarel.login;

public class AuthModule extends BaseCommand {
   /**
    * Binds the plugin instance to LoginConstants3.authModule through BaseCommand.
    */
   public AuthModule(nLogin nlogin) {
      super(nlogin, LoginConstants3.authModule);
   }
}
