// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event;

/** Handed to an event handler that finishes later: the proxy waits until it is resumed. */
public interface Continuation {

    void resume();
}
