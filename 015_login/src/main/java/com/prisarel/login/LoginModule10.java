/*
 * Empty subclass of BaseCommand that declares no members and inherits everything.
 */
package com.prisarel.login;

public class LoginModule10 extends BaseCommand {}
