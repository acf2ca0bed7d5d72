package com.prisarel.login;

public class IntOption extends LoginPermissionHandler {
   public IntOption(int value) {
      super(value, AuthStage.INT_OPTION_STAGE, MessageKey.INT_OPTION_MESSAGE);
   }
}
