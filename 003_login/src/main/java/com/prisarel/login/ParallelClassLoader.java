/*
 * A URL class loader that is registered as parallel capable and whose parent is the system
 * loader's parent, so the system class path is not consulted first.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class ParallelClassLoader extends URLClassLoader {
  static {
    ClassLoader.registerAsParallelCapable();
  }

  public ParallelClassLoader(URL[] urls) {
    super(urls, ClassLoader.getSystemClassLoader().getParent());
  }
}
