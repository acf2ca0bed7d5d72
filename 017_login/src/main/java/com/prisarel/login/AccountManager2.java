/*
 * Declares an account contract: authenticate a name with extra arguments, look up a session by
 * name, and flush.
 */
package com.prisarel.login;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

public interface AccountManager2 {

    SqlDatabase2 authenticate(@NonNull String name, @NonNull String... args);

    @CheckReturnValue
    SqlQuery lookupSession(@NonNull String name);

    void flush();
}
