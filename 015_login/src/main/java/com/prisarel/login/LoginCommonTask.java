/*
 * Adds no members to CommonTask; it only places the class in this package.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginCommonTask extends CommonTask {
}
