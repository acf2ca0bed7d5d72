package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class IsolatedClassLoader2 extends URLClassLoader {

  // parent skips the application class loader, so the given URLs are loaded in isolation
  public IsolatedClassLoader2(URL[] urls) {
    super(urls, ClassLoader.getSystemClassLoader().getParent());
  }

  static {
    // Lets this loader lock per class name, so concurrent loads need not serialize.
    ClassLoader.registerAsParallelCapable();
    "".length();
  }
}
