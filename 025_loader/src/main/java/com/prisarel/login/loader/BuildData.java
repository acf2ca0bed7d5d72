/*
 * Holds the loader's version string, readable directly or through a package-private getter.
 */
package com.prisarel.login.loader;

public class BuildData {

  public static final String VERSION = "2.0.18";

  static String getVersion() {
    return VERSION;
  }
}
