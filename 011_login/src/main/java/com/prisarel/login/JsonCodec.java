package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Encodes and decodes plugin JSON frames with an optional compression header.
 */
public interface JsonCodec {

    /**
     * Frame layout: {@code flag|payload} where flag is 0 for plain data or 1 for compressed data.
     */
    static byte[] addHeader(byte[] data, boolean compress) {
        // Example: three plain bytes a,b,c become 0,a,b,c, and compressed output gets flag 1 the
        // same way, so the frame is always one byte longer than the payload.
        byte[] dst;
        if (compress) {
            byte[] compressed = ArchiveStringUtil.deflate(data);
            dst = new byte[compressed.length + 1];
            dst[0] = 1;
            System.arraycopy(compressed, 0, dst, 1, compressed.length);
        } else {
            dst = new byte[data.length + 1];
            dst[0] = 0;
            System.arraycopy(data, 0, dst, 1, data.length);
        }
        return dst;
    }

    static byte[] stripHeader(byte[] data) {
        // Any flag other than 1 is read as plain data; an empty array fails here because there is
        // no flag byte.
        boolean compressed = data[0] == 1;
        byte[] copy = new byte[data.length - 1];
        System.arraycopy(data, 1, copy, 0, copy.length);
        return compressed ? ArchiveStringUtil.inflate(copy) : copy;
    }

    static JSONObject parseJson(byte[] data) {
        byte[] stripped = stripHeader(data);
        return new JSONObject(new String(stripped, StandardCharsets.UTF_8));
    }

    static byte[] encodeJson(JSONObject json, boolean compress) {
        return addHeader(BytesHelper.toBytes(output -> output.write(json.toString().getBytes(StandardCharsets.UTF_8))), compress);
    }

    /**
     * @param sender the source, may be null.
     * @param channel the channel of the message.
     * @param obj the attached object.
     * @param data the data bytes.
     */
    boolean dispatch(Sender sender, Channel2 channel, Object obj, byte[] data);

    /**
     * Sends with a null sender, which dispatch allows.
     */
    default boolean dispatchTo(Channel2 channel, Object obj, byte[] data) {
        return dispatch(null, channel, obj, data);
    }

    void acknowledge(Object obj);

    void handle(Object obj, Object context);

    void release(Object obj);

}
