package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import javax.annotation.Nonnull;

public interface JsonAdapter<T> {

  Class<?> getType();

  JSONObject toJson(@Nonnull T obj);

  T fromJson(@Nonnull JSONObject jsonObject);
}
