/*
 * Class loader for library jars that is kept apart from the application classpath and can load
 * classes in parallel.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class LibraryClassLoader extends URLClassLoader {

    static {
        // Registers parallel capability so concurrent loads lock per class name rather than on the
        // whole loader.
        registerAsParallelCapable();
        "".length();
    }

    public LibraryClassLoader(URL[] urls) {
        // The parent is the system loader's parent, so delegation skips the application classpath
        // and only platform classes plus the given URLs are visible.
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }
}
