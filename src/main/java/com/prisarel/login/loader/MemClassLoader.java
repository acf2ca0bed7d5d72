package com.prisarel.login.loader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loads the plugin's classes and resources from its own jar before its parent's, so the main class
 * and what it uses come from the plugin and not from whatever the host already holds. The loader
 * package, and the names given to {@link #configureFilter}, are always taken from the parent.
 */
public class MemClassLoader extends URLClassLoader {
    private final List<String> parentFirst = new ArrayList<>(List.of("com.prisarel.login.loader."));

    public MemClassLoader(Class<?> loaderClass) {
        super(new URL[]{loaderClass.getProtectionDomain().getCodeSource().getLocation()}, loaderClass.getClassLoader());
    }

    public ClassLoader getParentLoader() {
        return getParent();
    }

    public void configureFilter(Collection<String> names) {
        parentFirst.addAll(names);
    }

    public InputStream getInJarResourceAsStream(String name) {
        URL url = findResource(name);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null && parentFirst.stream().noneMatch(name::startsWith)) {
                try {
                    type = findClass(name);
                } catch (ClassNotFoundException ignored) {
                    // not in the plugin's jar: the parent has it, or nobody does
                }
            }
            if (type == null) {
                type = getParent().loadClass(name);
            }
            if (resolve) {
                resolveClass(type);
            }
            return type;
        }
    }
}
