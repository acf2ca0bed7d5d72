/*
 * Permission handler fixed to AuthStage.controller and MessageKey.numericCommand; only the data
 * length varies per instance.
 */
package com.prisarel.login;

public class NumericLoginCommand extends LoginPermissionHandler {

  public NumericLoginCommand(int dataLength) {
    super(dataLength, AuthStage.controller, MessageKey.numericCommand);
  }
}
