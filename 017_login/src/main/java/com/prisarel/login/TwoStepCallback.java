/*
 * A pair of lifecycle hooks: one runs on start and one on stop.
 */
package com.prisarel.login;

public interface TwoStepCallback {

  void onStart();

  void onStop();
}
