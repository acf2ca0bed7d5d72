/*
 * Exposes a FileStore descriptor, preload and enable steps, and a per-name loaded check.
 */
package com.prisarel.login;

public interface PluginLoader {
    FileStore getDescriptor();
    void preloadPlugin();
    boolean isLoaded(String string);
    void enablePlugin();
}
