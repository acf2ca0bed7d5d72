/*
 * A reloadable message source that builds prefixed or locale-translated results from raw strings
 * and looks up a message by path.
 */
package com.prisarel.login;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

public interface MessageBuilder {

    void reload();

    SqlDatabase2 prefixed(@NonNull String prefix, @NonNull String... raw);

    SqlDatabase2 translate(@NonNull String locale, @NonNull String... raw);

    @CheckReturnValue
    SqlQuery getMessage(@NonNull String path);

}
