/*
 * Adds nothing to CommonTask and only gives that task another type name.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginCommonTask2 extends CommonTask {
}
