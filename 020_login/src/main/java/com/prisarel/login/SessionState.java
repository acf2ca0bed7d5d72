package com.prisarel.login;

import lombok.Generated;

class SessionState {
    final long expiresAt;
    final boolean active, locked;

    @Generated
    SessionState(long expiresAt, boolean locked, boolean active) {
        this.expiresAt = expiresAt;
        this.locked = locked;
        this.active = active;
    }
}
