/*
 * Turns JSON objects into byte frames and back: toBytes writes the UTF-8 text through
 * ResourceCodec.captureBytes and prefixes a flag byte via wrap, while fromBytes strips the flag
 * via unwrap, inflating when it is 1, then decodes and parses. The interface also declares
 * packet-handling callbacks for implementers.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface JsonPacketCodec {
    void handleEvent(Object msg, Object channel);

    void read(Object msg);

    void write(Object promise);

    boolean process(AuthPlayer player, PacketType2 action, Object packet, byte[] rawpacket);

    /**
     * Same as the four-argument process, with a null player.
     */
    default boolean process(PacketType2 action, Object packet, byte[] rawpacket) {
        return process(null, action, packet, rawpacket);
    }

    static JSONObject fromBytes(byte[] bytes) {
        byte[] droped = unwrap(bytes);
        String str = new String(droped, StandardCharsets.UTF_8);
        return new JSONObject(str);
    }

    static byte[] toBytes(JSONObject jsonObject, boolean compressed) {
        byte[] bytes = ResourceCodec.captureBytes(d -> {
            byte[] str = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
            d.writeBytes(str);
        });
        return wrap(bytes, compressed);
    }

    // The first byte tells whether the remaining payload is compressed
    static byte[] unwrap(byte[] bytes) {
        // Only a flag of exactly 1 means deflated, and an empty array fails here.
        boolean compressed = bytes[0] == 1;
        byte[] data = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, data, 0, data.length);
        if (compressed) {
            data = ArchiveStringUtil.inflate(data);
        }
        return data;
    }

    static byte[] wrap(byte[] data, boolean compress) {
        byte[] result;
        if (compress) {
            byte[] deflated = ArchiveStringUtil.deflate(data);
            // One extra slot holds the flag, so 10 deflated bytes give an 11-byte frame.
            result = new byte[deflated.length + 1];
            result[0] = 1;
            System.arraycopy(deflated, 0, result, 1, deflated.length);
        } else {
            result = new byte[data.length + 1];
            result[0] = 0;
            System.arraycopy(data, 0, result, 1, data.length);
        }
        return result;
    }
}
