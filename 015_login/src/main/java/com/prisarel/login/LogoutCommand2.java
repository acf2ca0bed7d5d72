package com.prisarel.login;

public class LogoutCommand2 extends BaseCommand {
   /**
    * Binds this command to LoginConstants3.LOGOUT; all behaviour comes from BaseCommand.
    */
   public LogoutCommand2(nLogin core) {
      super(core, LoginConstants3.LOGOUT);
   }
}
