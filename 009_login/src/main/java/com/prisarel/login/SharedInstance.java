/*
 * Holds one SharedInstance, created eagerly when the class initializes.
 */
package com.prisarel.login;

public class SharedInstance extends BaseProfile {
  static final SharedInstance INSTANCE = new SharedInstance();
}
