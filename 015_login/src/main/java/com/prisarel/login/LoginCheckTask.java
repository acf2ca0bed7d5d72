/*
 * A public CommonTask subclass that declares no members of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginCheckTask extends CommonTask {
}
