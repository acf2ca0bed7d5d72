package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class RemoteClassLoader extends URLClassLoader {

    static {
        // This must run during static initialization, before any instance exists.
        ClassLoader.registerAsParallelCapable();
        "".length();
    }

    public RemoteClassLoader(URL[] urls) {
        // The parent sits above the application loader, so application classes are not found
        // through delegation.
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }
}
