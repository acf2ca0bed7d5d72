/*
 * URL class loader that skips the application classpath by delegating to the system loader's
 * parent.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class ClassLoaderFactory extends URLClassLoader {

    static {
        registerAsParallelCapable();
    }

    public ClassLoaderFactory(URL[] urls) {
        super(urls, getSystemClassLoader().getParent());
    }

}
