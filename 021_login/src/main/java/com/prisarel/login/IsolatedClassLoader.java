/*
 * Loads classes from the given URLs, delegating to the system loader's parent so
 * application-classpath classes stay hidden.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class IsolatedClassLoader extends URLClassLoader {

    public IsolatedClassLoader(URL[] urls) {
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }

    static {
        ClassLoader.registerAsParallelCapable();
    }
}
