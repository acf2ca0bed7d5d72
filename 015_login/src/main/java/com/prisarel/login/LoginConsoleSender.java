package com.prisarel.login;

/**
 * Module type that adds no members and takes all behavior from ModuleBase.
 */
public class LoginConsoleSender extends ModuleBase {
}
