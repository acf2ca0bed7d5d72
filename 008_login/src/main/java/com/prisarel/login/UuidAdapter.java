package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidAdapter implements JsonAdapter<UUID> {

    public static final UuidAdapter INSTANCE = new UuidAdapter();

    @Override
    public JSONObject toJson(@Nonnull UUID object) {
        return JsonValueCodec.INSTANCE.toJson(UuidUtil.toUndashedString(object));
    }

    @Override
    public UUID fromJson(@Nonnull JSONObject json) {
        return UuidUtil.fromLenientString(JsonValueCodec.INSTANCE.fromJson(json));
    }

    @Override
    public Class<?> getType() {
        return UUID.class;
    }
}
