package com.prisarel.login;

public class IntegerCode extends LoginPermissionHandler {
   /**
    * Only the token varies; the stage is always UNKNOWN and the message key is always
    * INVALID_INPUT.
    */
   public IntegerCode(int token) {
      super(token, AuthStage.UNKNOWN, MessageKey.INVALID_INPUT);
   }
}
