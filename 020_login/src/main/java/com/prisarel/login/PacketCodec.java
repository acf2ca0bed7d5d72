/*
 * Defines the wire format for login packets and the handler contract. A packet is one flag byte
 * followed by the payload; flag 1 means the payload is deflated. JSON is written as UTF-8, passed
 * through the EncryptedResources codec and then packed, while decodeJson only unpacks and parses.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface PacketCodec {

	static byte[] unpack(byte[] packet) {
		// Any flag other than 1 counts as uncompressed; an empty packet throws
		// ArrayIndexOutOfBoundsException here.
		boolean compressed = packet[0] == 1;
		byte[] data = new byte[packet.length - 1];
		System.arraycopy(packet, 1, data, 0, data.length);
		if (compressed) {
			data = ZipCryptoUtil.inflate(data);
		}
		return data;
	}

	/**
	 * For example, pack({7, 8}, false) returns {0, 7, 8}.
	 */
	static byte[] pack(byte[] data, boolean compress) {
		if (compress) {
			byte[] compressed = ZipCryptoUtil.deflate(data);
			byte[] packet = new byte[compressed.length + 1];
			packet[0] = 1;
			System.arraycopy(compressed, 0, packet, 1, compressed.length);
			return packet;
		} else {
			byte[] packet = new byte[data.length + 1];
			packet[0] = 0;
			System.arraycopy(data, 0, packet, 1, data.length);
			return packet;
		}
	}

	static JSONObject decodeJson(byte[] packet) {
		byte[] data = PacketCodec.unpack(packet);
		String json = new String(data, StandardCharsets.UTF_8);
		return new JSONObject(json);
	}

	static byte[] encodeJson(JSONObject object, boolean compress) {
		byte[] packet = EncryptedResources.apply(codec -> codec.encode(object.toString().getBytes(StandardCharsets.UTF_8)));
		return PacketCodec.pack(packet, compress);
	}

	/**
	 * Delegates with a null player.
	 */
	default boolean handle(ValidationRequest request, Object data, byte[] packet) {
		return handle(null, request, data, packet);
	}

	boolean  handle(AuthPlayer p, ValidationRequest request, Object data, byte[] packet);

	void     onEvent(Object event, Object main);

	void     onReceive(Object event);

	void     write(Object packet);
}
