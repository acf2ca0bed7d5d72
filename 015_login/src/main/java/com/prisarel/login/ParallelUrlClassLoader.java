/*
 * Loads classes from the given URLs with the system loader's parent as delegate, so classes on the
 * application classpath are not found through it. It registers as parallel capable in its static
 * initializer, before any instance exists, so concurrent loads lock per class name.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class ParallelUrlClassLoader extends URLClassLoader {

    static {
        registerAsParallelCapable();
    }

    public ParallelUrlClassLoader(URL[] urls) {
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }
}
