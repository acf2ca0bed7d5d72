package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader
    extends URLClassLoader {
    static {
        registerAsParallelCapable();
        "".length();
    }

    public PluginClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }
}
