/*
 * A URLClassLoader that registers itself as parallel capable, so the JDK can lock per class name
 * instead of on the whole loader.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class ParallelClassLoader extends URLClassLoader {

   static {
      // Registration applies only when it is done in the subclass's static initializer, before any
      // instance exists.
      ClassLoader.registerAsParallelCapable();
      "".length();
   }

   public ParallelClassLoader(URL[] urls, ClassLoader parent) {
      super(urls, parent);
   }
}
