package com.prisarel.login;

import javax.annotation.Nullable;

public interface ValueHolder {

    @Nullable
    ValueHandle getValue();

}
