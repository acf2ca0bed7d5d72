package com.prisarel.login;

import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;
import com.prisarel.login.lib.com.google.common.primitives.UnsignedLongs;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerDataCodec {
	static long longConst1;
	static long longConst2;
	static long longConst3;
	static int intConst1;
	static long longConst4;
	static long longConst5;
	static long longConst6;
	static String[] encryptedStrings;
	static int intConst2;
	static int intConst3;
	static int intConst4;
	static long longConst7;
	static int intConst5;
	static int intConst6;
	static int intConst7;
	static long longConst8;
	static final String decodedV;
	static long longConst9;
	static long longConst10;
	static final String decodedU;
	static int intConst8;
	static int intConst9;
	static long longConst11;
	static int intConst10;
	static long longConst12;
	static int intConst11;
	static long longConst13;
	static long longConst14;
	static int intConst12;
	static int intConst13;
	static int intConst14;
	static int intConst15;
	static int intConst16;
	static final Cache<String, CacheEntry> cache;
	static int intConst17;
	static int intConst18;
	static int intConst19;
	static long longConst15;
	static long longConst16;
	static int intConst20;
	static int intConst21;
	static long longConst17;
	static int intConst22;
	static int[] constants;
	static long longConst18;
	static long longConst19;
	static long longConst20;
	static int intConst23;
	static int intConst24;
	static long longConst21;
	static int intConst25;
	static int intConst26;
	static int intConst27;
	static int intConst28;
	static final String decodedW;
	static int intConst29;
	static int intConst30;
	static long longConst22;
	static int intConst31;
	static int intConst32;
	static final int firstConstant;
	static int intConst33;
	static long longConst23;
	static int intConst34;
	static long longConst24;
	static long longConst25;
	static long longConst26;
	static int intConst35;
	static long longConst27;
	static int intConst36;
	static long longConst28;
	static int intConst37;
	static int intConst38;
	static int intConst39;
	static int intConst40;
	static int intConst41;
	static long longConst29;
	static int intConst42;
	static int intConst43;
	static int intConst44;
	static long longConst30;
	static int intConst45;
	static int intConst46;
	static int intConst47;
	static int intConst48;
	static int intConst49;
	static int intConst50;
	static long longConst31;
	static int intConst51;
	static int intConst52;
	static int intConst53;
	static long longConst32;
	static int intConst54;
	static long longConst33;
	static int intConst55;
	static long longConst34;
	static int intConst56;
	static int intConst57;
	static int intConst58;
	static String[] decryptedStrings;

	static {
		initConstants();
		firstConstant = constants[0];
		decodedU = StringDecoder7.D("", (byte) 40, 68);
		decodedV = StringDecoder7.B("", (byte) 40, 66);
		decodedW = StringDecoder7.B("", (byte) 40, 66);
		intConst52 = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[3];
		intConst10 = Integer.reverse(constants[4]);
		intConst39 = Integer.reverse(constants[5]);
		intConst36 = Integer.reverse(Integer.MIN_VALUE);
		intConst4 = (constants[6] >>> constants[7] | constants[6] << -constants[7]) & constants[3];
		intConst55 = constants[4] >>> constants[8] | constants[4] << (constants[8] ^ constants[3]) + constants[9];
		longConst15 = Long.reverse(858230892522535255L);
		longConst28 = Long.reverse(6052837899185946624L);
		intConst54 = (constants[10] >>> constants[11] | constants[10] << (constants[11] ^ constants[3]) + constants[9]) & constants[3];
		longConst14 = Long.reverse(858230892522535255L);
		longConst4 = Long.reverse(6052837899185946624L);
		intConst12 = Integer.reverse(constants[12]);
		longConst16 = Long.reverse(858230892522535255L);
		longConst21 = Long.reverse(6052837899185946624L);
		intConst25 = Integer.reverse(constants[13]);
		longConst10 = Long.reverse(858230892522535255L);
		longConst19 = Long.reverse(6052837899185946624L);
		intConst22 = (constants[14] >>> constants[15] | constants[14] << (constants[15] ^ constants[3]) + constants[9]) & constants[3];
		intConst11 = constants[3] >>> constants[16] | constants[3] << (constants[16] ^ constants[3]) + constants[9];
		longConst23 = Long.reverse(6911068791708481879L);
		intConst56 = (constants[17] >>> constants[18] | constants[17] << -constants[18]) & constants[3];
		longConst24 = Long.reverse(858230892522535255L);
		longConst17 = Long.reverse(6052837899185946624L);
		intConst8 = Integer.reverse(constants[4]);
		intConst40 = Integer.reverse(constants[19]);
		intConst1 = Integer.reverse(constants[3]);
		longConst20 = Long.reverse(6911068791708481879L);
		intConst21 = Integer.reverse(constants[20]);
		longConst1 = Long.reverse(858230892522535255L);
		longConst8 = Long.reverse(6052837899185946624L);
		intConst28 = Integer.MIN_VALUE >>> constants[21] | Integer.MIN_VALUE << (constants[21] ^ constants[3]) + constants[9];
		longConst13 = Long.reverse(6911068791708481879L);
		intConst44 = constants[22] >>> constants[23] | constants[22] << (constants[23] ^ constants[3]) + constants[9];
		longConst18 = Long.reverse(858230892522535255L);
		longConst6 = Long.reverse(6052837899185946624L);
		intConst19 = Integer.reverse(constants[4]);
		intConst37 = Integer.reverse(constants[24]);
		longConst9 = Long.reverse(858230892522535255L);
		longConst3 = Long.reverse(6052837899185946624L);
		intConst23 = Integer.reverse(constants[25]);
		intConst32 = (constants[3] >>> constants[26] | constants[3] << (constants[26] ^ constants[3]) + constants[9]) & constants[3];
		longConst31 = Long.reverse(6911068791708481879L);
		intConst51 = (constants[27] >>> constants[28] | constants[27] << -constants[28]) & constants[3];
		intConst35 = constants[3] >>> constants[29] | constants[3] << -constants[29];
		longConst7 = Long.reverse(6911068791708481879L);
		intConst29 = constants[30] >>> constants[31] | constants[30] << (constants[31] ^ constants[3]) + constants[9];
		intConst53 = Integer.reverse(constants[3]);
		longConst11 = Long.reverse(6911068791708481879L);
		intConst7 = (constants[32] >>> constants[33] | constants[32] << (constants[33] ^ constants[3]) + constants[9]) & constants[3];
		longConst33 = Long.reverse(858230892522535255L);
		longConst12 = Long.reverse(6052837899185946624L);
		intConst34 = (constants[34] >>> constants[35] | constants[34] << (constants[35] ^ constants[3]) + constants[9]) & constants[3];
		intConst17 = Integer.reverse(constants[4]);
		intConst5 = constants[14] >>> constants[36] | constants[14] << (constants[36] ^ constants[3]) + constants[9];
		intConst41 = Integer.reverse(constants[12]);
		intConst58 = (constants[37] >>> constants[8] | constants[37] << (constants[8] ^ constants[3]) + constants[9]) & constants[3];
		intConst42 = (constants[38] >>> constants[39] | constants[38] << -constants[39]) & constants[3];
		intConst9 = Integer.reverse(constants[40]);
		intConst45 = constants[41] >>> constants[42] | constants[41] << (constants[42] ^ constants[3]) + constants[9];
		intConst43 = (constants[3] >>> constants[43] | constants[3] << (constants[43] ^ constants[3]) + constants[9]) & constants[3];
		longConst25 = Long.reverse(6911068791708481879L);
		intConst49 = Integer.MIN_VALUE >>> constants[44] | Integer.MIN_VALUE << (constants[44] ^ constants[3]) + constants[9];
		longConst26 = Long.reverse(6911068791708481879L);
		intConst50 = Integer.reverse(constants[45]);
		longConst22 = Long.reverse(858230892522535255L);
		longConst32 = Long.reverse(6052837899185946624L);
		intConst31 = Integer.reverse(constants[46]);
		intConst30 = Integer.reverse(constants[3]);
		longConst2 = Long.reverse(6911068791708481879L);
		intConst24 = Integer.reverse(constants[4]);
		intConst47 = Integer.reverse(constants[47]);
		intConst26 = Integer.reverse(constants[47]);
		intConst33 = constants[1] >>> constants[48] | constants[1] << (constants[48] ^ constants[3]) + constants[9];
		intConst13 = (constants[49] >>> constants[50] | constants[49] << (constants[50] ^ constants[3]) + constants[9]) & constants[3];
		intConst57 = (constants[4] >>> constants[51] | constants[4] << -constants[51]) & constants[3];
		intConst18 = Integer.reverse(constants[40]);
		intConst2 = Integer.reverse(constants[52]);
		longConst5 = Long.reverse(6911068791708481879L);
		intConst27 = constants[53] >>> constants[54] | constants[53] << -constants[54];
		intConst46 = Integer.reverse(constants[4]);
		intConst6 = (constants[55] >>> constants[56] | constants[55] << (constants[56] ^ constants[3]) + constants[9]) & constants[3];
		intConst16 = Integer.reverse(constants[12]);
		intConst38 = Integer.reverse(constants[13]);
		intConst15 = Integer.reverse(constants[57]);
		intConst48 = constants[58] >>> constants[59] | constants[58] << (constants[59] ^ constants[3]) + constants[9];
		longConst30 = Long.reverse(858230892522535255L);
		longConst29 = Long.reverse(6052837899185946624L);
		intConst3 = Integer.reverse(constants[57]);
		intConst20 = (constants[60] >>> constants[61] | constants[60] << (constants[61] ^ constants[3]) + constants[9]) & constants[3];
		intConst14 = Integer.reverse(constants[62]);
		longConst27 = Long.reverse(5764607523034234880L);
		decryptedStrings = new String[intConst20];
		encryptedStrings = new String[intConst14];
		initDecryptKey();
		cache = CacheBuilder.newBuilder().expireAfterWrite(longConst27, TimeUnit.MINUTES).build();
	}

	public static LoginRequest formatMessage(ServerContext<?> runtime, String proxyIP, String nickname, @Nullable String premiumNickname) {
		String format = decodeSite0(intConst7, longConst33 ^ longConst12);
		Object[] objectArray = new Object[intConst34];
		objectArray[intConst17] = DebugFlags2.baseUrl;
		objectArray[intConst5] = runtime.getPluginSettings().getConfig().decodeEncoded();
		objectArray[intConst41] = runtime.getThreads().getKind().name();
		objectArray[intConst58] = proxyIP;
		objectArray[intConst42] = nickname;
		int premiumIndex = intConst9;
		String premiumPart;
		if (premiumNickname == null) {
			premiumPart = decodeSite1(intConst45 & intConst43, longConst25);
		} else {
			premiumPart = String.valueOf(new StringBuilder().append(decodeSite2(intConst49, longConst26)).append(premiumNickname));
		}
		objectArray[premiumIndex] = premiumPart;
		FormattedMessage formattedMessage = new FormattedMessage(String.format(format, objectArray));
		formattedMessage.header(decodeSite3(intConst50, longConst22 ^ longConst32), decodeSite4(intConst31 & intConst30, longConst2));
		return formattedMessage.execute();
	}

	public static CacheEntry lookupCached(ServerContext<?> runtime, String nickname) {
		CacheEntry cacheEntry = cache.getIfPresent(nickname);
		if (cacheEntry != null) {
			return cacheEntry;
		}
		String response = null;
		int attempt = intConst57;
		while (attempt < intConst18) {
			String format = decodeSite5(intConst2, longConst5);
			Object[] objectArray = new Object[intConst27];
			objectArray[intConst46] = DebugFlags2.baseUrl;
			objectArray[intConst6] = runtime.getPluginSettings().getConfig().decodeEncoded();
			objectArray[intConst16] = runtime.getThreads().getKind().name();
			objectArray[intConst38] = nickname;
			objectArray[intConst15] = attempt;
			String url = String.format(format, objectArray);
			String body = new FormattedMessage(url).execute().getBody();
			if (body == null) {
				// no answer: retry until the last attempt
				if (attempt == intConst3) {
					return CacheEntry.FAILED;
				}
				attempt++;
				continue;
			}
			if (decodeSite6(intConst48, longConst30 ^ longConst29).equals(body)) {
				return CacheEntry.FAILED;
			}
			response = body;
			break;
		}
		CacheEntry result;
		if (response != null && !response.isEmpty()) {
			result = CacheEntry.FOUND;
		} else {
			result = CacheEntry.NOT_FOUND;
		}
		cache.put(nickname, result);
		return result;
	}

	private static UUID parseUuid(String value) {
		return new UUID(UnsignedLongs.parseUnsignedLong(value.substring(intConst24, intConst47), intConst26),
				UnsignedLongs.parseUnsignedLong(value.substring(intConst33), intConst13));
	}

	static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(PlayerDataCodec.class, StringDecoder7.F("", (byte) 50, 70), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 50, 65), PlayerDataCodec.class.getClassLoader())).asType(type));
		}
		catch (Exception exception) {
			throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.F("", (byte) 50, 70)).append(name).append(StringDecoder7.restore("", (byte) 50, 70)).append(type.toString())), exception);
		}
	}

	// Fills the table of encrypted strings that decryptString reads from.
	static void initDecryptKey() {
		try {
			longConst34 = -1540714613699471408L;
			long key = longConst34 ^ 0x6ECD1BDC06762C5AL;
			Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 61, 66));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 61, 68));
			byte[] keyBytes = new byte[constants[63]];
			keyBytes[constants[4]] = (byte) (key >>> constants[64]);
			int i = constants[9];
			while (i < constants[63]) {
				keyBytes[i] = (byte) (key << i * constants[63] >>> constants[64]);
				i++;
			}
			cipher.init(constants[38], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[63]]));
			int count = constants[9];
			int variant = constants[4];
			while (variant < count) {
				switch (variant) {
					case 0: {
						encryptedStrings[constants[4]] = StringDecoder7.E("", (byte) 61, 69);
						encryptedStrings[constants[9]] = StringDecoder7.F("", (byte) 61, 70);
						encryptedStrings[constants[38]] = StringDecoder7.E("", (byte) 61, 69);
						encryptedStrings[constants[59]] = StringDecoder7.F("", (byte) 61, 70);
						encryptedStrings[constants[10]] = StringDecoder7.C("", (byte) 61, 67);
						encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 61, 68);
						encryptedStrings[constants[65]] = StringDecoder7.E("", (byte) 61, 69);
						encryptedStrings[constants[66]] = StringDecoder7.D("", (byte) 61, 68);
						encryptedStrings[constants[63]] = StringDecoder7.A("", (byte) 61, 65);
						encryptedStrings[constants[42]] = StringDecoder7.A("", (byte) 61, 65);
						encryptedStrings[constants[67]] = StringDecoder7.E("", (byte) 61, 69);
						encryptedStrings[constants[68]] = StringDecoder7.B("", (byte) 61, 66);
						encryptedStrings[constants[61]] = StringDecoder7.A("", (byte) 61, 65);
						encryptedStrings[constants[69]] = StringDecoder7.B("", (byte) 61, 66);
						encryptedStrings[constants[70]] = StringDecoder7.F("", (byte) 61, 70);
						encryptedStrings[constants[71]] = StringDecoder7.E("", (byte) 61, 69);
						encryptedStrings[constants[72]] = StringDecoder7.E("", (byte) 61, 69);
						encryptedStrings[constants[73]] = StringDecoder7.B("", (byte) 61, 66);
						encryptedStrings[constants[74]] = StringDecoder7.D("", (byte) 61, 68);
						encryptedStrings[constants[75]] = StringDecoder7.B("", (byte) 61, 66);
						encryptedStrings[constants[76]] = StringDecoder7.F("", (byte) 61, 70);
						break;
					}
					case 1: {
						encryptedStrings[constants[4]] = StringDecoder7.D("", (byte) 61, 68);
						encryptedStrings[constants[9]] = StringDecoder7.A("", (byte) 61, 65);
						encryptedStrings[constants[38]] = StringDecoder7.D("", (byte) 61, 68);
						encryptedStrings[constants[59]] = StringDecoder7.E("", (byte) 61, 69);
						encryptedStrings[constants[10]] = StringDecoder7.D("", (byte) 61, 68);
						encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 61, 68);
						encryptedStrings[constants[65]] = StringDecoder7.C("", (byte) 61, 67);
						encryptedStrings[constants[66]] = StringDecoder7.A("", (byte) 61, 65);
						encryptedStrings[constants[63]] = StringDecoder7.B("", (byte) 61, 66);
						encryptedStrings[constants[42]] = StringDecoder7.F("", (byte) 61, 70);
						encryptedStrings[constants[67]] = StringDecoder7.F("", (byte) 61, 70);
						encryptedStrings[constants[68]] = StringDecoder7.C("", (byte) 61, 67);
						encryptedStrings[constants[61]] = StringDecoder7.C("", (byte) 61, 67);
						encryptedStrings[constants[69]] = StringDecoder7.B("", (byte) 61, 66);
						encryptedStrings[constants[70]] = StringDecoder7.F("", (byte) 61, 70);
						encryptedStrings[constants[71]] = StringDecoder7.E("", (byte) 61, 69);
						encryptedStrings[constants[72]] = StringDecoder7.A("", (byte) 61, 65);
						encryptedStrings[constants[73]] = StringDecoder7.D("", (byte) 61, 68);
						encryptedStrings[constants[74]] = StringDecoder7.C("", (byte) 61, 67);
						encryptedStrings[constants[75]] = StringDecoder7.F("", (byte) 61, 70);
						encryptedStrings[constants[76]] = StringDecoder7.B("", (byte) 61, 66);
						break;
					}
					case 2: {
						encryptedStrings[constants[4]] = StringDecoder7.C("", (byte) 61, 67);
						break;
					}
					case 4:
						encryptedStrings[constants[4]] = StringDecoder7.restore("", (byte) 61, 70);
						break;
					default:
						break;
				}
				variant++;
			}
		}
		catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public static Optional<PlayerProfile3> parsePlayerProfile(String playerProfileAsJson) {
		if (playerProfileAsJson != null && playerProfileAsJson.length() > intConst52 && playerProfileAsJson.charAt(intConst10) == intConst39
				&& playerProfileAsJson.charAt(playerProfileAsJson.length() - intConst36) == intConst4) {
			JSONObject object = new JSONObject(playerProfileAsJson);
			if (object.has(decodeSite7(intConst55, longConst15 ^ longConst28))
					&& object.has(decodeSite8(intConst54, longConst14 ^ longConst4))
					&& object.has(decodeSite9(intConst12, longConst16 ^ longConst21))) {
				UUID uuid = parseUuid(object.getString(decodeSite10(intConst25, longConst10 ^ longConst19)));
				String username = object.getString(decodeSite11(intConst22 & intConst11, longConst23));
				JSONArray entries = object.getJSONArray(decodeSite12(intConst56, longConst24 ^ longConst17));
				List<StringPair2> displayNames = new ArrayList<>();
				int i = intConst8;
				while (i < entries.length()) {
					JSONObject entry = entries.getJSONObject(i);
					if (entry.has(decodeSite13(intConst40 & intConst1, longConst20))) {
						if (entry.has(decodeSite14(intConst21, longConst1 ^ longConst8))) {
							displayNames.add(new StringPair2(entry.getString(decodeSite15(intConst28, longConst13)), entry.getString(decodeSite16(intConst44, longConst18 ^ longConst6))));
							break;
						}
					}
					i++;
				}
				return Optional.of(new PlayerProfile3(uuid, username, displayNames.toArray(new StringPair2[intConst19])));
			}
		} else {
			ErrorLogger.warn(String.valueOf(new StringBuilder()
					.append(decodeSite20(intConst37, longConst9 ^ longConst3))
					.append(String.valueOf(playerProfileAsJson).replace(decodeSite18(intConst23 & intConst32, longConst31), decodeSite19(intConst51 & intConst35, longConst7)))
					.append(decodeSite17(intConst29 & intConst53, longConst11))));
		}
		return Optional.empty();
	}

	// Decrypts a table entry once and keeps the plain text.
	private static String decryptString(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long key = seed ^ 0x2AL ^ 0x6ECD1BDC06762C5AL;
		if (decryptedStrings[id] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 56, 69));
				secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 56, 66));
			}
			catch (Exception exception) {
				throw new RuntimeException(StringDecoder7.B("", (byte) 56, 66));
			}
			byte[] keyBytes = new byte[constants[63]];
			keyBytes[constants[4]] = (byte) (key >>> constants[64]);
			int i = constants[9];
			while (i < constants[63]) {
				keyBytes[i] = (byte) (key << i * constants[63] >>> constants[64]);
				i++;
			}
			cipher.init(constants[38], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[63]]));
			decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[id];
	}

	static void initConstants() {
		constants = new int[77];
		constants[0] = 0x34 ^ 0x31;
		constants[1] = -(~0x941 & 0x5FF9) & (~0x940 & 0x205FF7);
		constants[2] = 0x46 ^ 0xE ^ (0xAD ^ 0xB1);
		constants[3] = -StringDecoder7.B("", (byte) 97, 66).length();
		constants[4] = (0xE6 ^ 0xB3) & ~(0x24 ^ 0x71);
		constants[5] = -(~0x5336 & 0x22005336);
		constants[6] = -(~0x50C6 & 0x7FE7) & (~0x45 & 0x7FF65);
		constants[7] = 0x4C ^ 0x54 ^ (0x96 ^ 0xA2);
		constants[8] = (8 ^ 0x50) + (0x4F ^ 0x60) - (0x6D ^ 0x33) + (2 ^ 0x5D);
		constants[9] = StringDecoder7.F("", (byte) 97, 70).length();
		constants[10] = 16 + 54 - 68 + 171 ^ 157 + 84 - 155 + 83;
		constants[11] = 4 + 8 - -29 + 121;
		constants[12] = -(~0xA05 & 0x5EE5) & (~0x2200 & 0x400076DF);
		constants[13] = -(-(~0x10E8 & 0x7DED) & (~0x127A & 0x40007F7E));
		constants[14] = -(~0x25A4 & 0x6FF4) & (~0x1030 & 0x85A7F);
		constants[15] = (0x22 ^ 0x26) + (0x27 ^ 0x77) - -(0x39 ^ 0x76) + (0xE ^ 0);
		constants[16] = 207 + 59 - 135 + 108;
		constants[17] = -(-StringDecoder7.E("", (byte) 97, 69).length() & (~0 & 0x7FFFFFFE));
		constants[18] = (0xB4 ^ 0x83) + (0x77 ^ 0x7A) - -(9 ^ 0x3D) + (0x8A ^ 0x8D);
		constants[19] = ~0x5749 & 0x60005749;
		constants[20] = -(~0x3469 & 0x20003469);
		constants[21] = 182 + 175 - 209 + 72;
		constants[22] = 0x6D ^ 0x25;
		constants[23] = StringDecoder7.A("", (byte) 97, 65).length() + (0x9A ^ 0xAE) - -(0x75 ^ 0x4F) + (0x96 ^ 0x82);
		constants[24] = -(~0x293A & 0x3D7E) & (~0x680C & 0x50007C4F);
		constants[25] = -(~0x4CA7 & 0x30004CA7);
		constants[26] = 0x60 ^ 0x4A;
		constants[27] = ~0x14A & 0x614A;
		constants[28] = 175 + 124 - 145 + 36 ^ 135 + 5 - 115 + 124;
		constants[29] = 42 + 49 - 39 + 97 + (0xDF ^ 0xC2) - -(0xAD ^ 0x8D) + (0xBB ^ 0xBC);
		constants[30] = ~0x1A18 & 0x35A18;
		constants[31] = 86 + 135 - 192 + 113;
		constants[32] = ~0x3FAA & 0x70003FAA;
		constants[33] = 0x7A ^ 1;
		constants[34] = -(~0x652B & 0x67BB) & (~0x5C00 & 0x185E8F);
		constants[35] = 0x19 ^ 0x6B;
		constants[36] = 103 + 46 - 94 + 80 ^ 173 + 140 - 300 + 167;
		constants[37] = ~0x7474 & 0x7774;
		constants[38] = StringDecoder7.A("", (byte) 97, 65).length();
		constants[39] = 141 + 44 - 160 + 134;
		constants[40] = -(~0x5785 & 0x60005785);
		constants[41] = ~0x40C4 & 0x5EC4;
		constants[42] = 0x89 ^ 0x80;
		constants[43] = 37 + 63 - 62 + 167 ^ 41 + 133 - 46 + 55;
		constants[44] = 0x49 ^ 0x12;
		constants[45] = -(~0x202A & 0x7800202A);
		constants[46] = -(~0x859 & 0x3AFF) & (~0x4958 & 0x48007BFD);
		constants[47] = ~0x7341 & 0x8007341;
		constants[48] = 107 + 169 - 208 + 131 ^ 66 + 120 - 108 + 72;
		constants[49] = ~0x5A0B & 0x5E0B;
		constants[50] = 0xCE ^ 0xA8;
		constants[51] = 0x26 ^ 0x71;
		constants[52] = -(-(~0x1701 & 0x7FC9) & (~0x1128 & 0x380079EF));
		constants[53] = -(~0 & 0x14F9) & (~2 & 0xA014FA);
		constants[54] = 111 + 243 - 127 + 18;
		constants[55] = 0x63 ^ 0x23;
		constants[56] = 0x84 ^ 0xC2;
		constants[57] = -(~0x1301 & 0x7F7B) & (~0x100 & 0x20006D79);
		constants[58] = ((0xFD ^ 0xB9) & ~(0xFD ^ 0xB9)) + ((0x1B ^ 0xD) & ~(0xD3 ^ 0xC5)) - -(0x7C ^ 0x64) + (114 + 101 - 164 + 85);
		constants[59] = StringDecoder7.E("", (byte) 97, 69).length();
		constants[60] = ~0x2465 & 0x17465;
		constants[61] = 0xB0 ^ 0xBC;
		constants[62] = -(-(~0x2842 & 0x3FFB) & (~5 & 0x580017BD));
		constants[63] = 0x4C ^ 0x58 ^ (0xAC ^ 0xB0);
		constants[64] = 0x59 ^ 0x61;
		constants[65] = 0x2D ^ 0x2B;
		constants[66] = 0x72 ^ 0x75;
		constants[67] = 148 + 129 - 124 + 38 ^ 52 + 24 - 13 + 118;
		constants[68] = 0x24 ^ 0x2F;
		constants[69] = 0x94 ^ 0x99;
		constants[70] = 0xFA ^ 0x88 ^ (0x6A ^ 0x16);
		constants[71] = 0x52 ^ 0x5D;
		constants[72] = 0x5B ^ 0x4B;
		constants[73] = 0xB1 ^ 0xA0;
		constants[74] = 123 + 73 - 123 + 111 ^ 145 + 131 - 114 + 8;
		constants[75] = 0x46 ^ 0x55;
		constants[76] = 0x78 ^ 0x6C;
	}

	// Throws any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static String decodeSite0(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(0);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(0, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		LinkageCell linkageCell = LinkageCell.cells.get(1);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PlayerDataCodec.class, "", bootstrapType()), null);
			}
			catch (ReflectiveOperationException reflectiveOperationException) {
				linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(1, null, linkageError);
			}
		}
		return (MethodHandle)linkageCell.get();
	}

	private static MethodType bootstrapType() {
		Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, classArray);
	}

	private static MethodType stringSiteType() {
		Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
		return MethodType.methodType(String.class, classArray);
	}

	private static String decodeSite1(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(2);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(2, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite2(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(3);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(3, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite3(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(4);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(4, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite4(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(5);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(5, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite5(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(6);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(6, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite6(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(7);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(7, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite7(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(8);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(8, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite8(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(9);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(9, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite9(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(10);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(10, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite10(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(11);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(11, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite11(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(12);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(12, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite12(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(13);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(13, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite13(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(14);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(14, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite14(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(15);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(15, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite15(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(16);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(16, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite16(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(17);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(17, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite17(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(18);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(18, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite18(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(19);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(19, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite19(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(20);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(20, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decodeSite20(int n, long l) {
		LinkageCell linkageCell = LinkageCell.cells.get(21);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			}
			catch (LinkageError linkageError) {
				linkageCell = LinkageCell.keep(21, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
		}
		catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	// Lazily linked call sites, one cell per site.
	private static final class LinkageCell {
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(22);
		final Object value;
		final LinkageError error;

		LinkageCell(Object object, LinkageError linkageError) {
			this.value = object;
			this.error = linkageError;
		}

		static LinkageCell keep(int n, Object object, LinkageError linkageError) {
			cells.compareAndSet(n, null, new LinkageCell(object, linkageError));
			return cells.get(n);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle methodHandle, Object ... objectArray) {
			try {
				Object object = methodHandle.invokeWithArguments(objectArray);
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle methodHandle, Object ... objectArray) {
			try {
				if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError)reflectiveOperationException.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if (reflectiveOperationException instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
			return linkageError;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
