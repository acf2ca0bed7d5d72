/*
 * Holds two private boolean flags and one public text label.
 */
package com.prisarel.login;

class LoginFlags {

  private boolean enabled;

  public String label;

  private boolean active;
}
