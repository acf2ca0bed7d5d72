package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import javax.annotation.Nonnull;

/**
 * Converts objects of a specific runtime type to and from JSON representations.
 *
 * @param <T> the type handled by this converter
 */
public interface JsonConverter<T> {

    /**
     * Serializes an object into a JSON representation.
     *
     * @param object object to serialize
     * @return JSON representation of the provided object
     */
    JSONObject toJson(@Nonnull T object);

    /**
     * Returns the concrete type supported by this converter.
     *
     * @return runtime class managed by this converter
     */
    Class<?> getType();

    /**
     * Deserializes a JSON representation back into an object instance.
     *
     * @param json JSON structure to deserialize
     * @return object built from the JSON structure
     */
    T fromJson(@Nonnull JSONObject json);
}
