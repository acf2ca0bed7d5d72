package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * A parallel-capable class loader whose parent is the platform class loader.
 */
public class LibraryClassLoader extends URLClassLoader {

    static {
        registerAsParallelCapable();
    }

    public LibraryClassLoader(URL[] urls) {
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }

}
