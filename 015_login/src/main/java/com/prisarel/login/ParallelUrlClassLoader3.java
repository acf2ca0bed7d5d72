/*
 * Declares a URLClassLoader that registers as parallel capable, so it can load different classes
 * concurrently.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class ParallelUrlClassLoader3 extends URLClassLoader {
   static {
      // Registration must happen in the static initializer, because it only takes effect if done
      // before any instance is created.
      registerAsParallelCapable();
      "".length();
   }

   public ParallelUrlClassLoader3(URL[] urls, ClassLoader parent) {
      super(urls, parent);
   }
}
