/*
 * Converts between raw bytes, flag-prefixed payloads and JSON objects, and declares the callbacks
 * an implementation provides for opening, closing, sending and dispatching messages. decodeJson
 * reverses encodeJson: encoding writes the JSON as UTF-8 and then prefixes the flag, while
 * decoding strips the flag, inflates when it is 1 and parses.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Payload codec. Every encoded payload starts with one flag byte
 * telling whether the remaining data is compressed (1) or not (0).
 */
public interface PacketCodec {

  static byte[] decodePayload(byte[] input) {
    if (input == null || input.length < 1) {
      throw new IllegalArgumentException("Payload is missing its flag byte");
    }
    // Any flag other than 1 counts as uncompressed; e.g. input [0, 65] returns [65], and a lone
    // flag byte returns an empty array.
    boolean compressed = input[0] == 1;
    byte[] payload = new byte[input.length - 1];
    System.arraycopy(input, 1, payload, 0, payload.length);
    return compressed ? ArchiveUtil.inflate(payload) : payload;
  }

  static byte[] encodePayload(byte[] input, boolean compress) {
    byte[] payload;

    if (compress) {
      byte[] data = ArchiveUtil.deflate(input);

      // One extra byte at the front holds the flag, so the result is always one byte longer than
      // the data copied after it.
      payload = new byte[1 + data.length];
      payload[0] = 1;
      System.arraycopy(data, 0, payload, 1, data.length);
    } else {
      payload = new byte[1 + input.length];
      payload[0] = 0;
      System.arraycopy(input, 0, payload, 1, input.length);
    }

    return payload;
  }

  static byte[] encodeJson(JSONObject json, boolean compress) {
    byte[] payload = ResourceUtils.toBytes(writer -> writer.write(json.toString().getBytes(StandardCharsets.UTF_8)));

    return encodePayload(payload, compress);
  }

  static JSONObject decodeJson(byte[] input) {
    byte[] payload = decodePayload(input);
    String rawJson = new String(payload, StandardCharsets.UTF_8);
    return new JSONObject(rawJson);
  }

  void notifyOpen(Object playerObj);

  void notifyClose(Object playerObj);

  void send(Object playerObj, Object json);

  boolean dispatch(Player2 player, PluginMessageChannel channel,
      Object method, byte[] payload);

  default boolean dispatch(PluginMessageChannel channel,
      Object method, byte[] payload) {
    // Passes a null player, so implementations of the four-argument dispatch must accept one.
    return dispatch(null, channel, method, payload);
  }
}
