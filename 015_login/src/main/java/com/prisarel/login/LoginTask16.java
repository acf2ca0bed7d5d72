/*
 * Declares a public subclass of CommonTask that adds no members of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask16 extends CommonTask {}
