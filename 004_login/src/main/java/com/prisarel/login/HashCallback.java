/*
 * One-method callback that receives an AuthContext when work completes.
 */
package com.prisarel.login;

public interface HashCallback {

  void onComplete(AuthContext userAuth);
}
