/*
 * Empty subclass of BaseCommand that inherits all of its behavior unchanged.
 */
package com.prisarel.login;

public class LoginSupport4
        extends BaseCommand {
}
