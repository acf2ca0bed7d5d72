/*
 * Permission handler that fixes the stage to INT_OPTION_STAGE and the message key to
 * INT_OPTION_KEY, so only the value varies.
 */
package com.prisarel.login;

public class IntOption2 extends LoginPermissionHandler{
  public IntOption2(int value) {
    super(value, AuthStage.INT_OPTION_STAGE, MessageKey.INT_OPTION_KEY);
  }
}
