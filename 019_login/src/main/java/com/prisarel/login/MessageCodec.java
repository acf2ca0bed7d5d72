/*
 * Frames messages as a one-byte compression flag followed by the payload; the JSON helpers turn an
 * object into UTF-8 bytes before framing and reverse both steps on decode. Implementations bind,
 * register and unregister targets and send encoded bytes with an action type, and the shorter send
 * overload passes a null owner.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface MessageCodec {

    // The first byte flags the payload: 1 when compressed, 0 when stored as is.
    static byte[] encodeWithFlag(byte[] unencoded, boolean compress) {
        byte[] bytes;
        if (compress) {
            byte[] compressed = ArchiveUtils.deflate(unencoded);
            bytes = new byte[compressed.length + 1];
            bytes[0] = 1;
            System.arraycopy(compressed, 0, bytes, 1, compressed.length);
        } else {
            // Uncompressed input {5,6} becomes {0,5,6}, so the length always grows by exactly one.
            bytes = new byte[unencoded.length + 1];
            bytes[0] = 0;
            System.arraycopy(unencoded, 0, bytes, 1, unencoded.length);
        }
        return bytes;
    }

    static byte[] decodeWithFlag(byte[] encoded) {
        // Any flag other than 1, including 0, counts as uncompressed; an empty array throws at
        // this index read.
        boolean compressed = encoded[0] == 1;
        byte[] bytes = new byte[encoded.length - 1];
        System.arraycopy(encoded, 1, bytes, 0, bytes.length);
        return compressed ? ArchiveUtils.inflate(bytes) : bytes;
    }

    static byte[] encodeJson(JSONObject json, boolean compress) {
        byte[] dataToSend = ResourceUtil.writeToBytes(out -> out.write(json.toString().getBytes(StandardCharsets.UTF_8)));
        return encodeWithFlag(dataToSend, compress);
    }

    static JSONObject decodeJson(byte[] bytes) {
        bytes = decodeWithFlag(bytes);
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    void bind(Object first, Object second);

    default boolean send(ActionType typeId, Object source, byte[] json) {
        return send((TargetServer) null, typeId, source, json);
    }

    boolean send(TargetServer owner, ActionType typeId, Object source, byte[] json);

    void unregister(Object target);

    void register(Object target);
}
