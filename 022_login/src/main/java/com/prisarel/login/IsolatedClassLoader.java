/*
 * Loads classes from the given URLs, delegating to the system loader's parent instead of the
 * application classpath.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class IsolatedClassLoader extends URLClassLoader {

   static {
      ClassLoader.registerAsParallelCapable();
   }

   public IsolatedClassLoader(URL[] urls) {
      super(urls, ClassLoader.getSystemClassLoader().getParent());
   }
}
