/*
 * Converts values of one type between Java objects and JSON objects, and reports the type it
 * handles.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import javax.annotation.Nonnull;

public interface JsonConverter<T> {

  Class<?> getType();

  T fromJson(@Nonnull JSONObject tree);

  JSONObject toJson(@Nonnull T element);
}
