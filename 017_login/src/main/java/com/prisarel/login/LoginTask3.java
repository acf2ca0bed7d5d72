/*
 * Declares a public task type that adds nothing to the shared task base class.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask3 extends CommonTask {
}
