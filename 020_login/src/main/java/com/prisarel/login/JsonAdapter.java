package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import javax.annotation.Nonnull;

public interface JsonAdapter<T> {
    JSONObject serialize(@Nonnull T value);

    T deserialize(@Nonnull JSONObject json);

    Class<?> getTargetClass();
}
