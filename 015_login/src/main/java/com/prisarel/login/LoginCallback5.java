package com.prisarel.login;

public interface LoginCallback5 {

  /**
   * Called when the work completes, with the plugin instance passed in.
   */
  void onComplete(nLogin plugin);

}
