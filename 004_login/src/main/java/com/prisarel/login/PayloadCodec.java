package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface PayloadCodec {
    static JSONObject parsePayload(byte[] payloadData) {
       return new JSONObject(new String(decodePayload(payloadData), StandardCharsets.UTF_8));
    }

    default boolean check(Action action, Object command, byte[] payloadData) {
        return checkWith(null, action, command, payloadData);
    }

    void onReceive(Object pkg);

    void onSend(Object source);

    static byte[] encodePayload(byte[] src, boolean compress) {
        if (compress) {
            byte[] compressed = ArchiveUtils.deflate(src);
            byte[] payload = new byte[1 + compressed.length];
            payload[0] = 1;
            System.arraycopy(compressed, 0, payload, 1, compressed.length);
            return payload;
        } else {
            byte[] payload = new byte[1 + src.length];
            payload[0] = 0;
            System.arraycopy(src, 0, payload, 1, src.length);
            return payload;
        }
    }

    boolean checkWith(AuthPlayer recipient, Action action, Object command, byte[] payloadData);

    void dispatch(Object ctx, Object pkg);

    // The first byte flags whether the rest of the payload is compressed.
    static byte[] decodePayload(byte[] raw) {
        boolean compressed = raw[0] == 1;
        byte[] data = new byte[raw.length - 1];
        System.arraycopy(raw, 1, data, 0, data.length);
        return compressed ? ArchiveUtils.inflate(data) : data;
    }

    static byte[] encodeJson(JSONObject json, boolean compress) {
        return encodePayload(ResourceCrypto.writeData(output -> {
            output.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }), compress);
    }
}
