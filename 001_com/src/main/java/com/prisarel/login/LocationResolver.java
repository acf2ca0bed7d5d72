package com.prisarel.login;

import javax.annotation.Nullable;

public interface LocationResolver {

    @Nullable
    AuthHook resolve();

}
