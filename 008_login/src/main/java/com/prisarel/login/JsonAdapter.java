/*
 * Contract for turning a value of type T into a JSONObject, reading it back, and naming its target
 * class.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import javax.annotation.Nonnull;

public interface JsonAdapter<T> {
    Class<?> getTargetClass();

    JSONObject toJson(@Nonnull T value);

    T fromJson(@Nonnull JSONObject json);

}
