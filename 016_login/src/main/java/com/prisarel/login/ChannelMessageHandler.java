package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface ChannelMessageHandler {

    // The first byte tells whether the remaining bytes are compressed.
    static byte[] decodeFrame(byte[] data) {
        // Only a marker of exactly 1 means compressed. Any other value passes the bytes through.
        // An empty array throws here.
        boolean containsZip = data[0] == 1;

        byte[] res = new byte[data.length - 1];
        System.arraycopy(data, 1, res, 0, res.length);

        return containsZip ? ZipStringCrypto.inflate(res) : res;
    }

    /**
     * Always prepends a one-byte marker that decodeFrame reads back. For example, three bytes
     * without zip become four: 0 followed by the original three.
     */
    static byte[] encodeFrame(byte[] data, boolean useZip) {
        byte[] res;
        if (useZip) {
            byte[] zipData = ZipStringCrypto.deflate(data);
            res = new byte[1 + zipData.length];
            res[0] = 1;
            System.arraycopy(zipData, 0, res, 1, zipData.length);
        } else {
            res = new byte[1 + data.length];
            res[0] = 0;
            System.arraycopy(data, 0, res, 1, data.length);
        }
        return res;
    }

    static byte[] encodeJson(JSONObject data, boolean useZip) {
        return encodeFrame(ByteCodec.buildBytes(b -> b.write(data.toString().getBytes(StandardCharsets.UTF_8))), useZip);
    }

    static JSONObject decodeJson(byte[] data) {
        return new JSONObject(new String(decodeFrame(data), StandardCharsets.UTF_8));
    }

    void dispatch(Object context, Object message);

    void flush(Object context);

    void receive(Object context);

    /**
     * Delegates with a null sender, so process must accept a missing sender.
     */
    default boolean handle(CommandArgs req, Object context, byte[] payload) {
        return process(null, req, context, payload);
    }

    boolean process(LoginPlayer sender, CommandArgs req, Object context, byte[] payload);

}
