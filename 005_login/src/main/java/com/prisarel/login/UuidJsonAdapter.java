/*
 * Converts UUIDs to and from JSON through their string form. Reading takes the string from
 * StringJsonAdapter and parses it with UuidUtils.parseUuid. Writing turns the UUID into
 * UuidUtils.toUndashedString text before StringJsonAdapter wraps it. INSTANCE is one shared
 * instance with no state.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter implements JsonConverter<UUID> {

    public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

    @Override
    public Class<?> getValueClass() {
        return UUID.class;
    }

    @Override
    public UUID fromJson(@Nonnull JSONObject object) {
        return UuidUtils.parseUuid(StringJsonAdapter.INSTANCE.fromJson(object));
    }

    @Override
    public JSONObject toJson(@Nonnull UUID uuid) {
        return StringJsonAdapter.INSTANCE.toJson(UuidUtils.toUndashedString(uuid));
    }
}
