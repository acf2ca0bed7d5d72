/*
 * Adds nothing; its implicit constructor calls CommonTask's no-argument constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask9 extends CommonTask {
}
