/*
 * Loads classes from the given URLs with the system loader's parent as parent, so application
 * class-path classes stay out of view.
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
