/*
 * Declares a CommonTask subclass in the login package that adds nothing and inherits all its
 * behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginCommonTask extends CommonTask {
}
