/*
 * Callback pair: onStart for when a task begins, onFinish for when it ends.
 */
package com.prisarel.login;

public interface TaskListener {
  void onStart();

  void onFinish();
}
