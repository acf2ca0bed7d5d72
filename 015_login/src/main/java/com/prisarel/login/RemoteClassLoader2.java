package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

// Class loader whose parent skips the application class path.
public class RemoteClassLoader2
extends URLClassLoader {
    static {
        // Must run before any instance exists to permit concurrent class loading.
        ClassLoader.registerAsParallelCapable();
        "".length();
    }

    public RemoteClassLoader2(URL[] urls) {
        // The parent is the system loader's parent, so application class-path classes stay hidden.
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }
}
