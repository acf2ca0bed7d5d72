package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter implements JsonAdapter<UUID> {

    public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

    @Override
    public JSONObject serialize(@Nonnull UUID uuid) {
        return JsonValueCodec.STRING_TYPE.toJson(UuidParser.toCompactString(uuid));
    }

    @Override
    public UUID fromJson(@Nonnull JSONObject json) {
        return UuidParser.parseUuid(JsonValueCodec.STRING_TYPE.fromJson(json));
    }

    @Override
    public Class<?> getType() {
        return UUID.class;
    }
}
