package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * URL class loader that is explicitly marked as capable of loading
 * classes in parallel.
 */
public class ParallelUrlClassLoader extends URLClassLoader {
  static {
    // Must run in the static initializer, before any instance is created, to take effect for this
    // class.
    registerAsParallelCapable();
  }
  
  public ParallelUrlClassLoader(URL[] urls) {
    // The parent is the system loader's parent, so classes on the application class path are not
    // found through parent delegation.
    super(urls, getSystemClassLoader().getParent());
  }
}
