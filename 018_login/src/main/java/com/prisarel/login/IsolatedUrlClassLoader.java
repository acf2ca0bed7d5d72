package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class IsolatedUrlClassLoader extends URLClassLoader {

   public IsolatedUrlClassLoader(URL[] urls) {
      // Use Java's "extension loader" as the parent loader.
      super(urls, ClassLoader.getSystemClassLoader().getParent());
   }

   static {
      ClassLoader.registerAsParallelCapable();
   }
}
