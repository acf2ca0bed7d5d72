package com.prisarel.login;

import javax.annotation.Nullable;

public interface SessionProvider2 {

    @Nullable
    NpcChecker getSession();
}
