/*
 * Declares a public task type that inherits CommonTask behaviour unchanged.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AuthTask3 extends CommonTask {

}
