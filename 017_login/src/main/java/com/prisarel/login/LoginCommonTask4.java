/*
 * Declares a subclass of the common task type that adds no behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginCommonTask4 extends CommonTask {}
