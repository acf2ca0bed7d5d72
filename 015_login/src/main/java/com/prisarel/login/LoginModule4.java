package com.prisarel.login;

/**
 * BaseCommand subclass that declares no members of its own.
 */
public class LoginModule4 extends BaseCommand {}
