/*
 * Loads classes from the given URLs under a parent loader and is registered as parallel capable.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader2 extends URLClassLoader {
    static {
        // Must be called from the subclass's own static initializer; it lets loadClass lock per
        // class name instead of on the whole loader.
        registerAsParallelCapable();
        "".length();
    }

    public PluginClassLoader2(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }
}
