package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter implements JsonAdapter<UUID> {

    public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

    @Override
    public Class<?> getType() {
        return UUID.class;
    }

    @Override
    public JSONObject toJson(@Nonnull UUID uuid) {
        return TypedJsonAdapter.stringAdapter.toJson(UuidCodec.formatUuid(uuid));
    }

    @Override
    public UUID fromJson(@Nonnull JSONObject object) {
        return UuidCodec.parseUuid(TypedJsonAdapter.stringAdapter.fromJson(object));
    }

}
