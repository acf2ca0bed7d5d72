/*
 * Holds a player's nickname and password hash in two private fields.
 */
package com.prisarel.login;

public class LoginCredentials {
   private String nickname;
   private String passwordHash;
}
