package com.prisarel.login;

import lombok.Generated;

class MaskState {

    final long hashMask;
    final boolean enabled;
    final boolean verified;

    @Generated
    MaskState(long hashMask, boolean enabled, boolean verified) {
        this.hashMask = hashMask;
        this.enabled = enabled;
        this.verified = verified;
    }
}
