/*
 * Converts UUIDs to and from JSON strings by pairing JsonTypeHandler.stringType with
 * NameNormalizer.formatUuid and parseUuid, through the shared INSTANCE.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter implements JsonAdapter<UUID> {

    public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

    @Override
    public JSONObject toJson(@Nonnull UUID value) {
        return JsonTypeHandler.stringType.toJson(NameNormalizer.formatUuid(value));
    }

    @Override
    public UUID deserialize(@Nonnull JSONObject primitive) {
        // An empty or null string yields null through parseUuid.
        return NameNormalizer.parseUuid(JsonTypeHandler.stringType.deserialize(primitive));
    }

    @Override
    public Class<?> getTargetClass() {
        return UUID.class;
    }
}
