package com.prisarel.login;

class TimedLockState {

    final long timestamp;
    final boolean enabled;
    final boolean locked;

    TimedLockState(long timestamp, boolean enabled, boolean locked) {
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.locked = locked;
    }

}
