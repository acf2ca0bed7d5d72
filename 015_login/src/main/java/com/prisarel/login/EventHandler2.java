package com.prisarel.login;

public interface EventHandler2 {
  /**
   * The provider arrives as a plain Object; implementations must cast it.
   */
  void onMessage(Object provider);
}
