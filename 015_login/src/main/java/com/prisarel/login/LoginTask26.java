/*
 * A CommonTask subclass adding no fields, constructors or methods.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask26 extends CommonTask {

}
