package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Supplies a value that may be absent.
 */
public interface NullableSource {

    /**
     * @return the value, or null if there is none
     */
    @Nullable
    PayloadSender find();
}
