package com.prisarel.login;

import lombok.Generated;

public class ContextHolder {

    final ConfigNode node;
    final CacheIndex index;
    final Object value;

    @Generated
    ContextHolder(ConfigNode node, CacheIndex index, Object value) {
        this.node = node;
        this.index = index;
        this.value = value;
    }
}
