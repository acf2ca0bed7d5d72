/*
 * Wraps a byte or JSON payload into a packet whose first byte flags deflate compression, and
 * unwraps such packets back into bytes or a JSONObject. Implementers get session open, close and
 * message callbacks plus raw byte handling. toPacket builds a packet, unwrapBytes strips the flag
 * and inflates when it is set, and parseBytes chains unwrapBytes with UTF-8 decoding, so a JSON
 * packet made by toPacket comes back through parseBytes.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface PacketCodec {

    void onOpen(Object session);

    void onClose(Object session);

    void onMessage(Object session, Object message);

    /**
     * Passes a null PlayerSession6, so every implementation of the four-argument handle must cope
     * with a missing player session.
     */
    default boolean handle(Endpoint endpoint, Object session, byte[] bytes) {
        return handle(null, endpoint, session, bytes);
    }

    boolean handle(PlayerSession6 playerSession, Endpoint endpoint, Object session, byte[] bytes);

    // The first byte marks whether the payload that follows is compressed.
    static byte[] toPacket(byte[] bytes, boolean compress) {
        byte[] packet;
        if (compress) {
            byte[] compressedBytes = ZipCompressUtils.deflate(bytes);
            packet = new byte[compressedBytes.length + 1];
            packet[0] = 0x01;
            System.arraycopy(compressedBytes, 0, packet, 1, compressedBytes.length);
        } else {
            packet = new byte[bytes.length + 1];
            packet[0] = 0x00;
            System.arraycopy(bytes, 0, packet, 1, bytes.length);
        }
        return packet;
    }

    static byte[] toPacket(JSONObject jsonObject, boolean compress) {
        byte[] bytes = ResourceStreams.buildBytes(writer -> writer.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8)));
        return toPacket(bytes, compress);
    }

    static byte[] unwrapBytes(byte[] bytes) {
        // Only 0x01 counts as compressed, and any other flag byte is read as raw. An empty array
        // throws ArrayIndexOutOfBoundsException here. For example, {0x00, 'a', 'b'} yields {'a',
        // 'b'}.
        boolean compressed = bytes[0] == 0x01;

        byte[] payload = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, payload, 0, payload.length);

        if (compressed) {
            payload = ZipCompressUtils.inflate(payload);
        }
        return payload;
    }

    static JSONObject parseBytes(byte[] bytes) {
        bytes = unwrapBytes(bytes);
        String data = new String(bytes, StandardCharsets.UTF_8);
        return new JSONObject(data);
    }
}
