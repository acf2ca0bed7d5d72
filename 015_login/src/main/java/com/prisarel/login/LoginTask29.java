/*
 * CommonTask subclass that declares nothing and inherits all its behaviour unchanged.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask29 extends CommonTask {

}
