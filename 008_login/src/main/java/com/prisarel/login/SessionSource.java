package com.prisarel.login;

import javax.annotation.Nullable;

public interface SessionSource {
    @Nullable
    AuthConfig getSession();
}
