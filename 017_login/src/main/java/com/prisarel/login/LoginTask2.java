/*
 * CommonTask subtype that adds nothing and inherits all its behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask2 extends CommonTask {

}
