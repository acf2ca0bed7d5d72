package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class LibraryClassLoader2 extends URLClassLoader
{
    static {
        // This must run during class initialization so that the loader can load classes
        // concurrently, with one lock per class name.
        ClassLoader.registerAsParallelCapable();
        "".length();
    }
    
    // Parent is the system loader's parent, so application classes are not visible
    public LibraryClassLoader2(final URL[] urls) {
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }
}
