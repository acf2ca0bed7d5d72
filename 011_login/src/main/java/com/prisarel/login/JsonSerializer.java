/*
 * Converts values of type T to and from JSONObject, and reports the handled class.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import javax.annotation.Nonnull;

public interface JsonSerializer<T> {

    Class<?> getType();

    JSONObject toJson(@Nonnull T object);

    T fromJson(@Nonnull JSONObject jsonObject);
}
