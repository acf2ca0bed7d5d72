/*
 * Contract for turning values of one type into JSON objects and back again, with each converter
 * reporting its own target class.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import javax.annotation.Nonnull;

public interface JsonConverter<T> {

    Class<?> getTargetClass();

    T deserialize(@Nonnull JSONObject json);

    JSONObject serialize(@Nonnull T t);
}
