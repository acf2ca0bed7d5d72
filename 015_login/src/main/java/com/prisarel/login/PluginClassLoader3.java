package com.prisarel.login;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader3 extends URLClassLoader {

    static {
        registerAsParallelCapable();
        "".length();
    }

    public PluginClassLoader3(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }
}
