/*
 * Subclass of CommonTask that declares no members of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AuthTask2 extends CommonTask {
}
