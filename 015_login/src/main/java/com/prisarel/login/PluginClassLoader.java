/*
 * A URLClassLoader for plugin jars whose parent is either caller-supplied or the system loader's
 * parent.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader {
    static {
        // Lets different class names load concurrently under per-name locks instead of a single
        // lock on the loader.
        registerAsParallelCapable();
        "".length();
    }

    public PluginClassLoader(URL[] urls) {
        // Because the parent is the system loader's parent, classes on the application classpath
        // are not found through parent delegation.
        super(urls, ClassLoader.getSystemClassLoader().getParent());

    }

    public PluginClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }
}
