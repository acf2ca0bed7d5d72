/*
 * Declares a public class that takes all its behavior from AbstractLoginModule and adds nothing.
 */
package com.prisarel.login;

public class LoginComponent extends AbstractLoginModule {
}
