/*
 * An empty subclass that gives CommonTask's behaviour its own type in this package.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask21 extends CommonTask {}
