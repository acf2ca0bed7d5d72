/*
 * Converts UUIDs to and from JSON by way of UuidHelper's compact string form, delegating the
 * string-to-JSON step to StringJsonAdapter's shared instance.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter implements JsonConverter<UUID> {
    /**
     * The adapter keeps no state, so this shared instance can serve every caller.
     */
    public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

    @Override
    public JSONObject toJson(@Nonnull UUID object) {
        return StringJsonAdapter.INSTANCE.toJson(UuidHelper.toCompactString(object));
    }

    @Override
    public UUID fromJson(@Nonnull JSONObject json) {
        // The string taken from the JSON is parsed back into a UUID by UuidHelper.parseUuid.
        return UuidHelper.parseUuid(StringJsonAdapter.INSTANCE.fromJson(json));
    }

    @Override
    public Class<?> getType() {
        return UUID.class;
    }
}
