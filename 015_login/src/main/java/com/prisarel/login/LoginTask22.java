/*
 * Subclass of BaseCommand that declares no members of its own.
 */
package com.prisarel.login;

public class LoginTask22 extends BaseCommand {

}
