/*
 * LoginPermissionHandler fixed to AuthStage.STATUS and MessageKey.STATUS_CODE, with a code
 * supplied by the caller.
 */
package com.prisarel.login;

public class StatusCode extends LoginPermissionHandler {
   public StatusCode(int code) {
      super(code, AuthStage.STATUS, MessageKey.STATUS_CODE);
   }
}
