package com.prisarel.login;

class StateFlags {

    final long timestamp;
    final boolean enabled;
    final boolean visible;

    StateFlags(long timestamp, boolean enabled, boolean visible) {
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.visible = visible;
    }
}
