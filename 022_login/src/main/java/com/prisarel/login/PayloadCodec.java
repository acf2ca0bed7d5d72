/*
 * Declares a message-handling contract plus static helpers for a framed byte format: one flag
 * byte, then the payload, deflated when the flag is 1. pack and packJson build frames, and unpack
 * and unpackJson reverse them. JSON is carried as UTF-8 text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface PayloadCodec {

    void send(Object message);

    void receive(Object message);

    boolean handleRaw(LoginPlayer player, Channel2 channel, Object object, byte[] data);

    void onResult(Object target, Object value);

    default boolean handle(Channel2 channel, Object object, byte[] data) {
        // Passes no player, so handleRaw implementations must accept null for that argument.
        return this.handleRaw(null, channel, object, data);
    }

    // The first byte tells whether the remaining bytes are compressed
    static byte[] unpack(byte[] data) {
        // Any flag other than 1 is read as uncompressed, and data must hold at least the flag
        // byte.
        boolean compressed = data[0] == 1;
        byte[] output = new byte[data.length - 1];
        System.arraycopy(data, 1, output, 0, output.length);
        if (compressed) {
            output = ArchiveUtils.inflate(output);
        }
        return output;
    }

    static JSONObject unpackJson(byte[] data) {
        byte[] decoded = unpack(data);
        String jsonString = new String(decoded, StandardCharsets.UTF_8);
        return new JSONObject(jsonString);
    }

    static byte[] pack(byte[] data, boolean compress) {
        if (compress) {
            byte[] deflated = ArchiveUtils.deflate(data);
            byte[] packed = new byte[1 + deflated.length];
            // For example, a 5-byte deflated result becomes a 6-byte frame whose first byte is 1.
            packed[0] = (byte) 1;
            System.arraycopy(deflated, 0, packed, 1, deflated.length);
            return packed;
        }
        byte[] packed = new byte[1 + data.length];
        packed[0] = (byte) 0;
        System.arraycopy(data, 0, packed, 1, data.length);
        return packed;
    }

    static byte[] packJson(JSONObject object, boolean compress) {
        byte[] data = ResourceUtils.toBytes(out -> out.writeBytes(object.toString().getBytes(StandardCharsets.UTF_8)));
        return PayloadCodec.pack(data, compress);
    }
}
