package com.prisarel.login;

import lombok.Generated;

class SessionFlags {
    final long expiry;
    final boolean enabled;
    final boolean persistent;

    @Generated
    SessionFlags(long expiry, boolean enabled, boolean persistent) {
        this.expiry = expiry;
        this.enabled = enabled;
        this.persistent = persistent;
    }
}
