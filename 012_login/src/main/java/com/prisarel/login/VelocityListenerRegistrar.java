package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

/**
 * Velocity-specific {@link ValueConsumer} that registers itself on Velocity's
 * event manager via {@link VelocityLoader}.
 */
public interface VelocityListenerRegistrar extends ValueConsumer {

    /**
     * Registers this listener with the plugin's Velocity loader.
     *
     * @param entity the plugin instance, expected to be an {@link AbstractLoginPlugin}
     */
    @Override
    default void registerListeners(Object entity) {
        VelocityLoader loader = ((AbstractLoginPlugin) entity).getLoader();
        loader.getServer().getEventManager().register(loader, this);
    }
}
