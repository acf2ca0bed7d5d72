/*
 * Converts UUIDs to JSON by encoding them with UuidConverter and then wrapping the result with the
 * shared string codec. Reading runs those two steps in reverse order.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonSerializer implements DataSerializer<UUID> {

    /**
     * A shared instance is enough because the class keeps no state.
     */
    public static final UuidJsonSerializer INSTANCE = new UuidJsonSerializer();

    @Override
    public Class<?> getType() {
        return UUID.class;
    }

    @Override
    public JSONObject toJson(@Nonnull UUID uuid) {
        return JsonCodec.stringCodec.toJson(UuidConverter.encode(uuid));
    }

    @Override
    public UUID fromJson(@Nonnull JSONObject object) {
        return UuidConverter.decode(JsonCodec.stringCodec.fromJson(object));
    }
}
