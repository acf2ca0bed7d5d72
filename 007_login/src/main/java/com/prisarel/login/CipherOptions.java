package com.prisarel.login;

import lombok.Generated;

class CipherOptions {
    final long seed;
    final boolean firstFlag;
    final boolean secondFlag;

    @Generated
    CipherOptions(long seed, boolean firstFlag, boolean secondFlag) {
        this.seed = seed;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }
}
