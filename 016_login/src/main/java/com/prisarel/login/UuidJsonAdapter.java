/*
 * Converts UUIDs to and from JSON through the shared string codec. Writing strips the hyphens with
 * UuidUtils.stripHyphens, and reading parses the stored string with UuidUtils.parseUuid.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter implements JsonAdapter<UUID> {
    /**
     * Holds no state, so this one instance can be shared.
     */
    public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

    @Override
    public UUID fromJson(@Nonnull JSONObject jsonObject) {
        String uuid = JsonValueCodec.stringCodec.fromJson(jsonObject);
        return UuidUtils.parseUuid(uuid);
    }

    @Override
    public Class<?> getType() {
        return UUID.class;
    }

    @Override
    public JSONObject toJson(@Nonnull UUID object) {
        String uuid = UuidUtils.stripHyphens(object);
        return JsonValueCodec.stringCodec.serialize(uuid);
    }
}
