package com.prisarel.login;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class HolderSerializer implements JsonSerializer<ConfigSection> {
   final JsonConfigStore config;

   public JsonElement serialize(ConfigSection data, Type type, JsonSerializationContext jsonSerializationContext) {
      // Only the wrapped value is written, so the JSON holds it bare, with no ConfigSection object
      // around it.
      return jsonSerializationContext.serialize(data.values);
   }

   HolderSerializer(JsonConfigStore config) {
      this.config = config;
   }
}
