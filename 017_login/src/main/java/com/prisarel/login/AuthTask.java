/*
 * Task type based on CommonTask, built with no arguments, adding no behavior.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AuthTask extends CommonTask {
   public AuthTask() {
   }
}
