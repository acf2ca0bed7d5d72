/*
 * Class loader for the given URLs that delegates to the system loader's parent instead of the
 * system loader, so classes on the application class path are not found through its parent.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class ParallelUrlClassLoader2 extends URLClassLoader {

    static {
        // Registration has to happen in the subclass's static initializer, before any instance
        // exists, for locking to be per class name instead of on the whole loader.
        ClassLoader.registerAsParallelCapable();
    }

    public ParallelUrlClassLoader2(URL[] urls) {
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }
}
