package com.prisarel.login;

import javax.annotation.Nullable;

public interface SessionResolver {

    @Nullable CitizensNpcChecker resolve();

}
