package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface PacketCodec {

    static JSONObject decodeJson(byte[] payload) {
        byte[] bytes = unwrapPayload(payload);
        String string = new String(bytes, StandardCharsets.UTF_8);
        return new JSONObject(string);
    }

    static byte[] unwrapPayload(byte[] payload) {
        // Byte 0 is a flag: only 1 means the rest is deflated, and any other value is taken as
        // raw. An empty array throws ArrayIndexOutOfBoundsException.
        boolean adapted = payload[0] == 1;
        byte[] bytes = new byte[payload.length - 1];
        System.arraycopy(payload, 1, bytes, 0, bytes.length);
        if (adapted) {
            bytes = ZipCipherUtils.inflate(bytes);
        }
        return bytes;
    }

    /**
     * Sends a packet to the specified player.
     *
     * @param to the player to send the packet to
     * @param packetType the packet to send
     * @param data additional data to send
     * @param packetData the packet data
     * @return successful
     */
    boolean sendPacket(LoginPlayer to, PacketType2 packetType, Object data, byte[] packetData);

    /**
     * Sends a packet without a specific recipient.
     *
     * @param packetType the packet to send
     * @param data additional data to send
     * @param packetData the packet data
     * @return successful
     */
    default boolean sendTo(PacketType2 packetType, Object data, byte[] packetData) {
        // A null recipient means no specific player.
        return sendPacket(null, packetType, data, packetData);
    }

    void onOpen(Object channel);

    void onClose(Object channel);

    void updateState(Object data, Object state);

    /**
     * Inverse of unwrapPayload. {7, 8} without compression becomes {0, 7, 8}.
     */
    static byte[] wrapPayload(byte[] payload, boolean compression) {
        byte[] bytes;
        if (compression) {
            byte[] compressed = ZipCipherUtils.deflate(payload);
            bytes = new byte[1 + compressed.length];
            bytes[0] = 1;
            System.arraycopy(compressed, 0, bytes, 1, compressed.length);
        } else {
            bytes = new byte[1 + payload.length];
            bytes[0] = 0;
            System.arraycopy(payload, 0, bytes, 1, payload.length);
        }
        return bytes;
    }

    static byte[] encodeJson(JSONObject object, boolean compression) {
        byte[] bytes = EmbeddedResources.writeBytes(out -> out.write(object.toString().getBytes(StandardCharsets.UTF_8)));
        return wrapPayload(bytes, compression);
    }
}
