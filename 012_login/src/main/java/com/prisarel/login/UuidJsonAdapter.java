/*
 * Converts UUIDs to and from JSON by formatting them as strings through UuidParser and the shared
 * cachedStrings codec.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter implements JsonCodec<UUID> {

    public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

    @Override
    public Class<?> getType() {
        return UUID.class;
    }

    @Override
    public JSONObject serialize(@Nonnull UUID uuid) {
        return JsonValueAdapter.cachedStrings.toJson(UuidParser.format(uuid));
    }

    @Override
    public UUID deserialize(@Nonnull JSONObject value) {
        // Reverses serialize by reading the JSON as a string, then parsing it into a UUID.
        return UuidParser.parse(JsonValueAdapter.cachedStrings.fromJson(value));
    }
}
