package com.prisarel.login;

public class AuthModule extends BaseCommand {
   /**
    * Binds the plugin instance to ImportSource.authModule through BaseCommand.
    */
   public AuthModule(nLogin nlogin) {
      super(nlogin, ImportSource.authModule);
   }
}
