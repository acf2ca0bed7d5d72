/*
 * Class loader for library jars whose parent skips the application class path.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class LibraryClassLoader extends URLClassLoader {

    static {
        registerAsParallelCapable();
    }

    public LibraryClassLoader(URL[] urls) {
        // Parent is the system loader's parent, so classes on the application class path are not
        // found through delegation.
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }
}
