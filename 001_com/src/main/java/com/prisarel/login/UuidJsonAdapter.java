package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter implements JsonAdapter<UUID> {

    public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

    @Override
    public UUID fromJson(@Nonnull JSONObject json) {
        String uuid = JsonValueAdapter.STRING_ADAPTER.fromJson(json);
        return UuidCodec.parseUuid(uuid);
    }

    @Override
    public JSONObject toJson(@Nonnull UUID obj) {
        // The UUID is stored as a plain JSON string in compact form, and fromJson reads it back
        // through UuidCodec.parseUuid.
        String uuid = UuidCodec.toUnformattedString(obj);
        return JsonValueAdapter.STRING_ADAPTER.toJson(uuid);
    }

    @Override
    public Class<?> getType() {
        return UUID.class;
    }
}
