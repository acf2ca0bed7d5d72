/*
 * CommonTask subclass that adds no members and inherits all behavior unchanged.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask11 extends CommonTask {
}
