package com.prisarel.login;

import lombok.Generated;

public class ChannelPair {

    public final String primary, secondary;
    static final ChannelPair[] pool;
    private static int poolSize;

    static {
        {
            poolSize = (0 >>> 102 | 0 << -102) & ~0;
            pool = new ChannelPair[poolSize];
        }
    }

    @Generated
    public ChannelPair(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
