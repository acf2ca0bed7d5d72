// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event;

/** Calls the {@link Subscribe} methods of the listeners registered with it. */
public interface EventManager {

    void register(Object plugin, Object listener);
}
