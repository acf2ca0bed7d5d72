package com.prisarel.login;

/**
 * Declares no members; all of its behavior comes from BaseCommand.
 */
public class LoginSession2 extends BaseCommand {
}
