/*
 * CommonTask subtype that declares no fields, constructors or methods.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask extends CommonTask {

}
