package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class UrlClassLoader
        extends URLClassLoader {

    static {
        // Must run in the static initializer, before any instance exists, so distinct classes can
        // load concurrently.
        ClassLoader.registerAsParallelCapable();
    }

    // Parent is the system loader's parent, so application classpath classes are not visible.
    public UrlClassLoader(URL[] urls) {
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }
}
