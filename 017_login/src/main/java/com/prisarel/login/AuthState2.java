/*
 * Holds a single authenticated flag that callers set and read back; a new instance starts
 * unauthenticated.
 */
package com.prisarel.login;

public class AuthState2 {
   boolean authenticated;
   
   public void setAuthenticated(boolean authenticated) {
      this.authenticated = authenticated;
   }
   
   public boolean isAuthenticated() {
      return this.authenticated;
   }
}
