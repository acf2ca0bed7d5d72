/*
 * Converts UUIDs to and from JSON. It formats each UUID as text with UuidCodec and stores that
 * text through JsonField.stringType, and reading reverses both steps.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonSerializer implements IdentityConverter<UUID> {

    /**
     * Shared instance; the converter holds no state.
     */
    public static final UuidJsonSerializer INSTANCE = new UuidJsonSerializer();

    @Override
    public JSONObject toJson(@Nonnull UUID value) {
        String formatted = UuidCodec.formatUuid(value);
        return JsonField.stringType.toJson(formatted);
    }

    @Override
    public UUID fromJson(@Nonnull JSONObject json) {
        String text = JsonField.stringType.fromJson(json);
        return UuidCodec.parseUuid(text);
    }

    @Override
    public Class<?> getValueType() {
        return UUID.class;
    }
}
