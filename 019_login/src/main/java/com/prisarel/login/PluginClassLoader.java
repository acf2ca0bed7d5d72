/*
 * URL class loader whose parent is the system loader's parent, so the application class path is
 * skipped and only its URLs and platform classes resolve.
 */
package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader {

    static {
        ClassLoader.registerAsParallelCapable();
    }

    public PluginClassLoader(URL[] urls) {
        super(urls, ClassLoader.getSystemClassLoader().getParent());
    }
}
