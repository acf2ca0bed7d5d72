package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Interface for custom JSON serializers/deserializers used with {@link com.prisarel.login.lib.json.JSONObject}.
 *
 * @param <T> the type of object this serializer handles
 */
public interface JsonSerializer2<T> {

  /**
   * Returns the class of the value this serializer handles.
   *
   * @return the value class
   */
  Class<?> getValueClass();

  /**
   * Deserializes a JSON object into an instance of type {@code T}.
   *
   * @param json the JSON representation
   * @return the deserialized object
   */
  T deserialize(@Nonnull JSONObject json);

  /**
   * Serializes an object of type {@code T} into a JSON object.
   *
   * @param value the value to serialize
   * @return the JSON representation
   */
  JSONObject serialize(@Nonnull T value);
}
