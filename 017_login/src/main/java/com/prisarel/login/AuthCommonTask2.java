/*
 * Declares a subclass of CommonTask that adds nothing and only inherits its behavior.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AuthCommonTask2 extends CommonTask { }
