/*
 * Concrete login module that adds nothing to its abstract base class.
 */
package com.prisarel.login;

public class LoginAction2 extends AbstractLoginModule {}
