/*
 * Builds a login entry by passing a registry and a LoginEntry default to the superclass
 * constructor.
 */
package com.prisarel.login;

public class LoginEntry extends AuthBaseException {

  public LoginEntry(AccountRegistry accountRegistry) {
    super(accountRegistry, ConfigDefaults.LoginEntry);
  }
}
