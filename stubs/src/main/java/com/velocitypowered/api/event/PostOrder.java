// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event;

/** When a handler runs among the handlers of one event. */
public enum PostOrder {
    FIRST,
    EARLY,
    /** The order a handler has when its annotation names none. */
    NORMAL,
    LAST
}
