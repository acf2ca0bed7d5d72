/*
 * Declares payload verification and session callbacks, plus static helpers that frame raw bytes
 * behind a one-byte compression flag. The JSON helpers carry a JSON object as UTF-8 text inside
 * that frame. encodeJson feeds encode and decodeJson feeds decode, so the pairs are meant to be
 * used together for a round trip.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface PayloadCodec {

    boolean verify(AccountRecord player, AuthAction2 action, Object payload, byte[] checksumBytes);

    /**
     * Delegates with a null account, so verify has to cope with a missing player.
     */
    default boolean verifyAnonymous(AuthAction2 action, Object payload, byte[] checksumBytes) {
        return verify(null, action, payload, checksumBytes);
    }

    void handleResponse(Object player, Object response);

    void startSession(Object session);

    void clearSession(Object session);

    // The first byte marks whether the rest of the payload is compressed.
    static byte[] encode(byte[] bytes, boolean allowCompression) {
        byte[] buffer;
        if (allowCompression) {
            byte[] compressed = Compressor.compress(bytes);
            buffer = new byte[1 + compressed.length];
            buffer[0] = (byte) 1;
            System.arraycopy(compressed, 0, buffer, 1, compressed.length);
        } else {
            buffer = new byte[1 + bytes.length];
            buffer[0] = (byte) 0;
            System.arraycopy(bytes, 0, buffer, 1, bytes.length);
        }
        return buffer;
    }

    static byte[] decode(byte[] bytes) {
        // Only a leading 1 means compressed; any other flag returns the remainder unchanged, and
        // an empty array fails on this index.
        boolean isCompressed = bytes[0] == 1;
        // Drops the flag byte, so a 4-byte frame {0, a, b, c} yields {a, b, c}.
        byte[] array = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, array, 0, array.length);
        return isCompressed ? Compressor.decompress(array) : array;
    }

    static byte[] encodeJson(JSONObject node, boolean allowCompression) {
        String jsonAsString = node.toString();
        byte[] bytes = jsonAsString.getBytes(StandardCharsets.UTF_8);
        byte[] jsonBytes = ByteStreams.toByteArray(out -> {
            out.writeBytes(bytes);
        });
        return encode(jsonBytes, allowCompression);
    }

    static JSONObject decodeJson(byte[] bytes) {
        byte[] jsonBytes = decode(bytes);
        String jsonAsString = new String(jsonBytes, StandardCharsets.UTF_8);
        return new JSONObject(jsonAsString);
    }
}
