/*
 * Defines a packet transport contract plus static helpers that wrap byte payloads in a one-byte
 * header marking whether the rest is deflated, and that turn JSON objects into such frames as
 * UTF-8 text and back.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface PacketCodec {

    boolean sendTo(AuthPlayer receiver, PacketKind packetKind, Object packet,
            byte [] data);

    void register(Object channel, Object connection);

    void onReceive(Object key);

    void onClose(Object channel);

    default boolean send(final PacketKind kind, final Object packet, final byte[] data) {
        // Passes a null receiver to sendTo, so what a receiver-less send means is left to the
        // implementation.
        return this.sendTo(null, kind, packet, data);
    }

    // Prefixes the payload with a flag byte: 1 when it is compressed, 0 otherwise.
    static byte[] frame(final byte[] source, final boolean compress) {
        byte[] array;
        if (compress) {
            final byte[] deflate = ZipAndStringUtils.deflate(source);
            array = new byte[1 + deflate.length];
            array[0] = 1;
            System.arraycopy(deflate, 0, array, 1, deflate.length);
        } else {
            array = new byte[1 + source.length];
            array[0] = 0;
            System.arraycopy(source, 0, array, 1, source.length);
        }
        return array;
    }

    static byte[] unframe(final byte[] array) {
        // Any flag other than 1 counts as uncompressed, and an empty array throws at index 0; for
        // example {0, 7, 9} yields {7, 9}.
        final boolean compressed = array[0] == 1;
        byte[] payload = new byte[array.length - 1];
        System.arraycopy(array, 1, payload, 0, payload.length);
        if (compressed) {
            payload = ZipAndStringUtils.inflate(payload);
        }
        return payload;
    }

    static byte[] frameJson(final JSONObject jsonObject, final boolean compress) {
        return frame(EmbeddedResources.writeBytes(output -> output.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8))), compress);
    }

    static JSONObject unframeJson(final byte[] array) {
        // Decodes the unframed bytes as UTF-8 before parsing, matching the encoding frameJson
        // writes.
        return new JSONObject(new String(unframe(array), StandardCharsets.UTF_8));
    }
}
