package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface FrameCodec {

    void send(Object connection, Object data);

    void onOpen(Object connection);

    void onClose(Object connection);

    boolean handle(ClientSession uc, AuthMode opCode, Object object, byte[] metadata);

    default boolean handleDefault(AuthMode opCode, Object object, byte[] metadata) {
        return handle(null, opCode, object, metadata);
    }

    static byte[] encodeJson(JSONObject data, boolean compression) {
        byte[] bytes = EmbeddedResources.writeBytes(byteSource ->
                byteSource.write(data.toString().getBytes(StandardCharsets.UTF_8)));
        return withCompressionFlag(bytes, compression);
    }

    // Prefixes the payload with a flag byte: 1 when compressed, 0 otherwise
    static byte[] withCompressionFlag(byte[] data, boolean compression) {
        if (compression) {
            byte[] compressed = ArchiveUtils.deflate(data);
            byte[] result = new byte[compressed.length + 1];
            result[0] = (byte) 1;
            System.arraycopy(compressed, 0, result, 1, compressed.length);
            return result;
        } else {
            byte[] result = new byte[data.length + 1];
            result[0] = (byte) 0;
            System.arraycopy(data, 0, result, 1, data.length);
            return result;
        }
    }

    static JSONObject parseFrame(byte[] data) {
        data = stripFlag(data);
        String json = new String(data, StandardCharsets.UTF_8);
        return new JSONObject(json);
    }

    static byte[] stripFlag(byte[] args) {
        boolean compressed = args[0] == 1;

        byte[] result = new byte[args.length - 1];
        System.arraycopy(args, 1, result, 0, result.length);

        if (compressed) {
            result = ArchiveUtils.inflate(result);
        }

        return result;
    }
}
