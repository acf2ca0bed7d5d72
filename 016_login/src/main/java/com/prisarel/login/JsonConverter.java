package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Converts values of type T to and from a JSONObject, and reports through getType the class it
 * handles.
 */
public interface JsonConverter<T> {

  JSONObject toJson(@Nonnull T t);

  T fromJson(@Nonnull JSONObject jsonObject);

  Class<?> getType();

}
