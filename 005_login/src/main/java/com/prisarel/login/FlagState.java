package com.prisarel.login;

import lombok.Generated;

class FlagState {
    final long timestamp;
    final boolean enabled;
    final boolean cached;

    @Generated
    FlagState(long timestamp, boolean enabled, boolean cached) {
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.cached = cached;
    }
}
