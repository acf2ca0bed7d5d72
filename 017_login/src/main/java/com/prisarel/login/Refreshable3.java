/*
 * Contract for components that can reload their state when asked.
 */
package com.prisarel.login;

public interface Refreshable3 {
  
  void refresh();

}
