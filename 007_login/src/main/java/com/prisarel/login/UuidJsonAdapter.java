/*
 * Converts UUIDs to and from JSON by passing them through the string adapter. It writes the
 * undashed string form and parses strings back with UuidUtil.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter implements JsonAdapter<UUID> {
  /**
   * The class has no instance fields, so this single instance can be shared by every caller.
   */
  public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

  @Override
  public Class<?> getType() {
    return UUID.class;
  }

  @Override
  public UUID fromJson(@Nonnull JSONObject object) {
    return UuidUtil.parseUuid(JsonTypeAdapter.STRING_ADAPTER.fromJson(object));
  }

  @Override
  public JSONObject toJson(@Nonnull UUID uuid) {
    return JsonTypeAdapter.STRING_ADAPTER.toJson(UuidUtil.toUndashedString(uuid));
  }
}
