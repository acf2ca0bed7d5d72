/*
 * Converts values of type T to and from JSONObject, with getType naming the class handled.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import javax.annotation.Nonnull;

public interface JsonConverter<T> {
    Class<?> getType();

    T fromJson(@Nonnull JSONObject elements);

    JSONObject toJson(@Nonnull T obj);
}
