/*
 * Holds a login string and a password string in two private fields.
 */
package com.prisarel.login;

public class CredentialHolder {

  private String login;
  private String password;
}
