package com.prisarel.login;

/**
 * Login and session state for a player, in addition to value resolving.
 */
public interface AuthStateHandler extends ValueResolver {
   void clearSession();

   boolean isActive();

   boolean isLoggedIn();

   Runnable createTimeoutTask();
}
