/*
 * Holds a username and a password as private string fields.
 */
package com.prisarel.login;

public class AuthData {

  private String username;
  private String password;
}
