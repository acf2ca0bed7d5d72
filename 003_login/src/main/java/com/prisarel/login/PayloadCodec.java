/*
 * Frames byte payloads with a one-byte flag: `wrap` prefixes 1 and deflates through
 * `ArchiveCodec`, or prefixes 0 and copies the bytes raw, and `unwrap` strips the flag and
 * inflates only when it is 1. `decodeJson` and `encodeJson` put UTF-8 JSON text through this
 * framing, so they pair with `unwrap` and `wrap`.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;

public interface PayloadCodec {
	static JSONObject decodeJson(byte[] data) {
		byte[] decompressed = PayloadCodec.unwrap(data);
		String json = new String(decompressed, StandardCharsets.UTF_8);
		return new JSONObject(json);
	}

	static byte[] encodeJson(JSONObject json, boolean compressData) {
		return wrap(EmbeddedResources.serialize(out -> out.write(json.toString().getBytes(StandardCharsets.UTF_8))), compressData);
	}

	static byte[] wrap(byte[] bytes, boolean deflatePayload) {
		byte[] src;
		if (deflatePayload) {
			byte[] deflated = ArchiveCodec.deflate(bytes);
			// One extra slot holds the flag, so 10 deflated bytes become an 11-byte array with the
			// flag at index 0.
			src = new byte[deflated.length + 1];
			src[0] = 1;
			System.arraycopy(deflated, 0, src, 1, deflated.length);
		} else {
			src = new byte[bytes.length + 1];
			src[0] = 0;
			System.arraycopy(bytes, 0, src, 1, bytes.length);
		}
		return src;
	}

	static byte[] unwrap(byte[] src) {
		// Any flag other than 1 counts as uncompressed; an empty array throws at `src[0]`, and a
		// one-byte array yields an empty payload.
		boolean deflatedPayload = src[0] == 1;
		byte[] afterFlag = new byte[src.length - 1];
		System.arraycopy(src, 1, afterFlag, 0, afterFlag.length);
		return deflatedPayload ? ArchiveCodec.inflate(afterFlag) : afterFlag;
	}

	default boolean process(ChannelNames channelNames, Object message, byte[] bytes) {
		// Supplies a null `AuthPlayer` to the four-argument overload.
		return process((AuthPlayer) null, channelNames, message, bytes);
	}
	boolean process(AuthPlayer object, ChannelNames channelNames, Object message, byte[] bytes);
	void send(Object message, Object object2);
	void receive(Object object);
	void discard(Object object);

}
