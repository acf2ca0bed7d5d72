/*
 * Converts UUIDs to and from JSON through their compact string form. serialize formats the UUID
 * with UuidParser and lets JsonValueAdapter wrap the string. deserialize unwraps the string and
 * parses it back.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter implements JsonConverter<UUID> {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

    @Override
    public JSONObject serialize(@Nonnull UUID uuid) {
        return JsonValueAdapter.INSTANCE.serialize(UuidParser.toCompactString(uuid));
    }

    @Override
    public Class<?> getValueClass() {
        return UUID.class;
    }

    @Override
    public UUID deserialize(@Nonnull JSONObject json) {
        return UuidParser.parseUuid(JsonValueAdapter.INSTANCE.deserialize(json));
    }
}
