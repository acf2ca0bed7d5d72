/*
 * Declares one accessor for a load hook, and implementations may return null.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface PluginEventListener {

    @Nullable
    LoadHook getLoadHook();

}
