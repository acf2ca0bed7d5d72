/*
 * Subclasses CommonTask without adding members, relying on its implicit no-argument constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask20 extends CommonTask {
}
