/*
 * Extends ResultCallback2 with completion and cancel hooks plus authenticator and profile
 * accessors.
 */
package com.prisarel.login;

public interface AuthCallbacks extends ResultCallback2 {

  void onComplete();

  void onCancel();

  MessageFilter getAuthenticator();

  AuthStatusProvider getProfile();
}
