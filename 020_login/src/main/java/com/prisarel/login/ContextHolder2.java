package com.prisarel.login;

import lombok.Generated;

abstract class ContextHolder2 {

    @Generated
    public ContextHolder2(AuthPlayer core) {
        this.core = core;
    }

    final AuthPlayer core;
}
