/*
 * Contract for auth handlers: login state, a per-session permission check, and an enabled flag
 * that defaults to true.
 */
package com.prisarel.login;

public interface EventHandler2 extends AuthBase {

  boolean isAuthenticated();

  boolean isAllowed(Session session);

  default boolean isEnabled() {
    return true;
  }
}
