/*
 * Callback with one method for success and one for failure.
 */
package com.prisarel.login;

public interface ResultHandler {

  void onSuccess();

  void onFailure();

}
