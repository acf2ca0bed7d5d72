/*
 * Converts UUIDs to and from JSON through their text form: UuidParser formats or parses the
 * string, and JsonStringCodec wraps it into or unwraps it from a JSONObject.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter
        implements JsonConverter<UUID> {

    public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

    @Override
    public UUID fromJson(@Nonnull JSONObject object) {
        return UuidParser.parse(JsonStringCodec.INSTANCE.decode(object));
    }

    @Override
    public JSONObject toJson(@Nonnull UUID uuid) {
        return JsonStringCodec.INSTANCE.encode(UuidParser.format(uuid));
    }

    @Override
    public Class<?> getValueType() {
        return UUID.class;
    }
}
