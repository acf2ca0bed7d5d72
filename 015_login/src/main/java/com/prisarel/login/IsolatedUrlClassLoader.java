/*
 * Its parent is the system loader's parent, not the system loader, so classes on the application
 * classpath are not found through delegation.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class IsolatedUrlClassLoader extends URLClassLoader {

    public IsolatedUrlClassLoader(URL[] urls) {
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }
}
