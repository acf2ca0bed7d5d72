package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import javax.annotation.Nonnull;

public interface JsonConverter<T> {

    JSONObject toJson(@Nonnull T object);

    T fromJson(@Nonnull JSONObject json);

    Class<?> getType();
}
