/*
 * Holds a timestamp with active and persistent flags, all fixed at construction.
 */
package com.prisarel.login;

class TimedState {
    final long timestamp;
    final boolean active;
    final boolean persistent;

    /**
     * Parameter order is persistent before active, unlike the field order.
     */
    TimedState(long timestamp, boolean persistent, boolean active) {
        this.timestamp = timestamp;
        this.persistent = persistent;
        this.active = active;
    }
}
