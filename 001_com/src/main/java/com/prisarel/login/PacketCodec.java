package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface PacketCodec {

    void handleReply(Object message);

    void handleError(Object message);

    void send(Object target, Object payload);

    boolean sendPacket(LoginUser user, DispatchChannel channel, Object message, byte[] authBytes);

    default boolean sendPacketNoPlayer(DispatchChannel channel, Object message, byte[] authBytes) {
        return sendPacket((LoginUser) null, channel, message, authBytes);
    }

    static byte[] frame(byte[] data, boolean useCompression) {
        byte[] framedData;
        if (useCompression) {
            byte[] compressed = ZipHelper.deflate(data);
            framedData = new byte[compressed.length + 1];
            framedData[0] = 0x01;
            System.arraycopy(compressed, 0, framedData, 1, compressed.length);
        } else {
            framedData = new byte[data.length + 1];
            framedData[0] = 0x00;
            System.arraycopy(data, 0, framedData, 1, data.length);
        }
        return framedData;
    }

    static byte[] unframe(byte[] framedData) {
        boolean isCompressed = framedData[0] == 0x01;
        byte[] originalData = new byte[framedData.length - 1];
        System.arraycopy(framedData, 1, originalData, 0, originalData.length);
        if (isCompressed) {
            originalData = ZipHelper.inflate(originalData);
        }
        return originalData;
    }

    static byte[] frameJson(JSONObject jsonObject, boolean useCompression) {
        return frame(ResourceUtil.serialize(out -> out.write(jsonObject.toString()
                .getBytes(StandardCharsets.UTF_8))), useCompression);
    }

    static JSONObject unframeJson(byte[] framedData) {
        byte[] unframed = unframe(framedData);
        String json = new String(unframed, StandardCharsets.UTF_8);
        return new JSONObject(json);
    }
}
