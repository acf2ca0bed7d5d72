/*
 * Loads classes from the given URLs and delegates to the system class loader's parent, so
 * application classpath classes are not reached through delegation.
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
