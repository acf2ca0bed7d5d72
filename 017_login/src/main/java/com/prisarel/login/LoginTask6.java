/*
 * Empty subclass that keeps CommonTask's behaviour without adding or overriding anything.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask6 extends CommonTask {
}
