/*
 * Empty subclass of AbstractLoginModule that declares no members of its own.
 */
package com.prisarel.login;

public class LoginSubsystem extends AbstractLoginModule {
}
