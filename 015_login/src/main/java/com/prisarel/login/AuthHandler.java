/*
 * A public BaseCommand subclass that declares no members of its own.
 */
package com.prisarel.login;

public class AuthHandler extends BaseCommand {
}
