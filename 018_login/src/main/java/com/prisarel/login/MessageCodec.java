/*
 * Frames byte payloads behind a one-byte flag: 1 means the rest was deflated by ArchiveUtils2, and
 * 0 means it is raw. The JSON helpers place UTF-8 JSON text into such a frame and read it back
 * out. Implementations supply per-player send, receive, dispatch and close.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface MessageCodec {

    static byte[] decodeFrame(byte[] data) {
        // Any first byte other than 1 counts as uncompressed, and an empty array fails on data[0];
        // for example, {1, a, b} inflates {a, b}, while {0, 'x'} yields {'x'}.
        boolean compressed = data[0] == (byte) 1;
        byte[] d = new byte[data.length - 1];

        System.arraycopy(data, 1, d, 0, d.length);
        if (compressed) {
            d = ArchiveUtils2.inflate(d);
        }
        return d;
    }

    static byte[] encodeFrame(byte[] data, boolean compress) {
        byte[] toSend;
        // For example, encodeFrame({'x'}, false) gives {0, 'x'}, which decodeFrame turns back into
        // {'x'}.
        if (compress) {
            byte[] compressed = ArchiveUtils2.deflate(data);

            toSend = new byte[1 + compressed.length];
            toSend[0] = (byte) 1;
            System.arraycopy(compressed, 0, toSend, 1, compressed.length);
        }
        else {
            toSend = new byte[1 + data.length];
            toSend[0] = (byte) 0;
            System.arraycopy(data, 0, toSend, 1, data.length);
        }

        return toSend;
    }

    static byte[] encodeJson(JSONObject json, boolean compress) {
        // The JSON text is written as UTF-8 bytes through ResourceUtil.writeBytes, and decodeJson
        // reads the frame back as UTF-8.
        return encodeFrame(ResourceUtil.writeBytes(buf -> buf.write(json.toString().getBytes(StandardCharsets.UTF_8))), compress);
    }

    static JSONObject decodeJson(byte[] data) {
        byte[] fromReceived = decodeFrame(data);
        String frame = new String(fromReceived, StandardCharsets.UTF_8);
        return new JSONObject(frame);
    }

    void send(Object player, Object obj);

    void receive(Object player);

    boolean dispatch(RemoteSession session, ChannelNames channel, Object player, byte[] data);

    /**
     * Convenience overload that dispatches without a RemoteSession by passing null.
     */
    default boolean dispatch(ChannelNames channel, Object player, byte[] data) {
        return dispatch(null, channel, player, data);
    }

    void close(Object player);
}
