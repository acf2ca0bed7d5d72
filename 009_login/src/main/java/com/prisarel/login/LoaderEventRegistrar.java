/*
 * Registers the implementer with the Velocity server's event manager when accepted.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface LoaderEventRegistrar extends ConnectionManager {

    @Override
    default void accept(Object context) {
        // A context that is not a PluginContext3 fails here with ClassCastException.
        VelocityLoader loader = ((PluginContext3) context).getLoader();
        loader.getServer().getEventManager().register(loader, this);
    }
}
