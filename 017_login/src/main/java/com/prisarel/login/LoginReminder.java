package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.SecurityMessagesTask;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * All state is static and filled by the static initializer. Every method depends on that
 * initializer having completed.
 */
public final class LoginReminder {
	static boolean active;

	static {
		// Order matters: initConstants must run first, because initClassNameParts indexes
		// constants. Any exception thrown here becomes ExceptionInInitializerError, and every
		// later use of the class then fails with NoClassDefFoundError.
		initConstants();
		initClassNameParts();
		fillStrings();
	}

	public static void setActive(boolean active) {
		LoginReminder.active = active;
	}

	/**
	 * The reminder runs three seconds later, wrapped in a SecurityMessagesTask. The flag passed
	 * first is derived from constants[1], so it is fixed once the class is initialized.
	 */
	public static void scheduleLoginReminder(nLoginBukkit bukkit, AccountData accountData) {
		bukkit.runTaskLater(constants[1] != 0, new SecurityMessagesTask(() -> sendLoginReminders(accountData)),
				3L, TimeUnit.SECONDS);
		"".length();
	}

	/**
	 * Several entries come from the lengths of decoded strings. This means the decoder classes are
	 * loaded and run during this class's static initialization.
	 */
	static void initConstants() {
		// The size must exceed the highest index written, 142. Every caller indexes this array
		// directly.
		constants = new int[143];
        constants[0] = (175 ^ 163) & ~(187 ^ 183);
        constants[1] = CharShiftCipher.decode("\u009f", (byte)58, 67).length();
        constants[2] = ByteStringDecoderH.decode("\u04dc\u04dd", (byte)58, 71).length();
        constants[3] = StringDecrypter2.decode("\u04dc\u04dd\u04de", (byte)58, 70).length();
        constants[4] = -StringDecoder.decode("\u03d5", (byte)58, 69).length();
        constants[5] = 243 ^ 151;
        constants[6] = 24 ^ 91 ^ (124 ^ 25);
        constants[7] = 85 ^ 81;
        constants[8] = 66 ^ 31 ^ (32 ^ 120);
        constants[9] = 71 ^ 123 ^ (40 ^ 18);
        constants[10] = 105 ^ 25 ^ (125 ^ 10);
        constants[11] = 115 ^ 123;
        constants[12] = 180 ^ 130 ^ (21 ^ 42);
        constants[13] = 130 + 83 - 199 + 123 ^ 65 + 100 - 142 + 108;
        constants[14] = 77 ^ 87 ^ (64 ^ 81);
        constants[15] = 7 ^ 11;
        constants[16] = 103 ^ 121 ^ (162 ^ 177);
        constants[17] = 31 + 1 - 18 + 113 ^ (230 ^ 151);
        constants[18] = 45 ^ 15 ^ (125 ^ 80);
        constants[19] = 152 ^ 136;
        constants[20] = 3 ^ 18;
        constants[21] = 210 ^ 141 ^ (53 ^ 120);
        constants[22] = 150 ^ 133;
        constants[23] = 64 ^ 84;
        constants[24] = 93 ^ 72;
        constants[25] = 120 ^ 110;
        constants[26] = 56 ^ 47;
        constants[27] = 142 ^ 150;
        constants[28] = 75 ^ 82;
        constants[29] = 64 ^ 90;
        constants[30] = 1 ^ 26;
        constants[31] = 160 ^ 188;
        constants[32] = 17 ^ 57 ^ (145 ^ 164);
        constants[33] = 186 ^ 164;
        constants[34] = -(~0x200 & 0x2e5e) & (~0x80 & 0x2ffd);
        constants[35] = 49 ^ 46;
        constants[36] = 174 ^ 189 ^ (188 ^ 143);
        constants[37] = 151 ^ 182;
        constants[38] = 9 ^ 101 ^ (55 ^ 121);
        constants[39] = 152 ^ 182 ^ (53 ^ 56);
        constants[40] = 114 + 13 - 109 + 212 ^ 165 + 50 - 106 + 85;
        constants[41] = 46 ^ 11;
        constants[42] = 35 + 157 - 171 + 146 ^ 1 + 102 - 53 + 78;
        constants[43] = 14 ^ 38;
        constants[44] = 39 ^ 14;
        constants[45] = 7 ^ 53 ^ (123 ^ 99);
        constants[46] = 102 ^ 77;
        constants[47] = 64 ^ 96 ^ (81 ^ 93);
        constants[48] = 155 ^ 186 ^ (162 ^ 174);
        constants[49] = 56 ^ 22;
        constants[50] = 188 ^ 181 ^ (108 ^ 74);
        constants[51] = 64 + 48 - 36 + 92 ^ 115 + 9 - -4 + 24;
        constants[52] = 58 ^ 11;
        constants[53] = 121 ^ 75;
        constants[54] = 183 ^ 173 ^ (160 ^ 137);
        constants[55] = 106 ^ 94;
        constants[56] = 141 ^ 184;
        constants[57] = 182 ^ 128;
        constants[58] = 75 ^ 41 ^ (243 ^ 166);
        constants[59] = 123 ^ 67;
        constants[60] = 95 ^ 102;
        constants[61] = 79 ^ 117;
        constants[62] = 49 ^ 42 ^ (121 ^ 89);
        constants[63] = 107 ^ 87;
        constants[64] = 12 ^ 69 ^ (16 ^ 100);
        constants[65] = 154 ^ 164;
        constants[66] = 112 ^ 97 ^ (83 ^ 125);
        constants[67] = 2 + 190 - 23 + 57 ^ 62 + 128 - 103 + 75;
        constants[68] = 36 + 10 - -38 + 115 ^ 46 + 73 - 55 + 70;
        constants[69] = 232 ^ 158 ^ (121 ^ 77);
        constants[70] = 63 ^ 25 ^ (33 ^ 68);
        constants[71] = 66 ^ 6;
        constants[72] = 102 + 155 - 152 + 144 ^ 143 + 37 - 39 + 47;
        constants[73] = 69 ^ 3;
        constants[74] = 222 ^ 153;
        constants[75] = 204 ^ 132;
        constants[76] = 49 ^ 120;
        constants[77] = 95 + 47 - 117 + 113 ^ 126 + 187 - 233 + 112;
        constants[78] = 5 ^ 78;
        constants[79] = 126 ^ 50;
        constants[80] = 88 ^ 107 ^ (195 ^ 189);
        constants[81] = 201 ^ 135;
        constants[82] = 47 + 20 - -5 + 69 ^ 159 + 78 - 150 + 107;
        constants[83] = 158 ^ 199 ^ (24 ^ 17);
        constants[84] = 105 + 19 - 116 + 137 ^ 168 + 43 - 95 + 76;
        constants[85] = 49 ^ 3 ^ (242 ^ 146);
        constants[86] = 7 + 134 - 41 + 102 ^ 2 + 152 - 30 + 29;
        constants[87] = 5 ^ 24 ^ (109 ^ 36);
        constants[88] = 29 ^ 72;
        constants[89] = 1 ^ 87;
        constants[90] = 210 ^ 133;
        constants[91] = 45 ^ 117;
        constants[92] = 157 ^ 196;
        constants[93] = 42 ^ 121 ^ (95 ^ 86);
        constants[94] = 0 + 91 - -44 + 118 ^ 97 + 95 - 55 + 29;
        constants[95] = 174 ^ 136 ^ (224 ^ 154);
        constants[96] = 43 ^ 118;
        constants[97] = 60 ^ 113 ^ (60 ^ 47);
        constants[98] = 118 ^ 34 ^ (175 ^ 164);
        constants[99] = ByteProbeJ.decode("\u04dc", (byte)58, 71).length() ^ (77 ^ 44);
        constants[100] = 31 ^ 126;
        constants[101] = 105 + 78 - 174 + 236 ^ 104 + 29 - 115 + 133;
        constants[102] = 196 ^ 143 ^ (19 ^ 59);
        constants[103] = 205 + 135 - 209 + 83 ^ 146 + 21 - 164 + 176;
        constants[104] = 77 + 38 - 88 + 204 ^ 125 + 5 - 101 + 100;
        constants[105] = 39 ^ 0 ^ (227 ^ 163);
        constants[106] = 183 + 102 - 242 + 211 ^ 31 + 128 - 126 + 117;
        constants[107] = 56 ^ 121 ^ (8 ^ 32);
        constants[108] = 195 + 140 - 228 + 124 ^ 106 + 123 - 153 + 65;
        constants[109] = 254 ^ 149;
        constants[110] = 241 ^ 157;
        constants[111] = 244 ^ 141 ^ (16 ^ 4);
        constants[112] = 63 ^ 81;
        constants[113] = 111 ^ 33 ^ (159 ^ 190);
        constants[114] = 35 ^ 9 ^ (68 ^ 30);
        constants[115] = 144 ^ 182 ^ (36 ^ 115);
        constants[116] = 52 ^ 62 ^ (126 ^ 6);
        constants[117] = 237 ^ 197 ^ (83 ^ 8);
        constants[118] = 125 ^ 9;
        constants[119] = 176 + 116 - 186 + 128 ^ 39 + 78 - 82 + 124;
        constants[120] = 230 + 192 - 249 + 72 ^ 129 + 29 - 128 + 101;
        constants[121] = 189 ^ 144 ^ (88 ^ 2);
        constants[122] = 51 ^ 75;
        constants[123] = 233 ^ 144;
        constants[124] = 19 ^ 105;
        constants[125] = 248 ^ 131;
        constants[126] = 0 + 63 - 44 + 222 ^ 122 + 117 - 123 + 25;
        constants[127] = 75 ^ 54;
        constants[128] = 35 + 10 - 44 + 196 ^ 121 + 156 - 156 + 66;
        constants[129] = (43 ^ 24) + (114 ^ 16) - (62 + 6 - -23 + 56) + (39 ^ 90);
        constants[130] = 95 + 68 - 108 + 73;
        constants[131] = (67 ^ 110) + (134 ^ 147) - LookupStringDecoder.decode("\u04dc", (byte)58, 71).length() + (62 ^ 126);
        constants[132] = (79 ^ 40) + (13 ^ 73) - (64 ^ 30) + (10 ^ 63);
        constants[133] = (89 ^ 51) + (58 ^ 48) - (158 ^ 197) + (214 ^ 188);
        constants[134] = 44 + 9 - -60 + 19;
        constants[135] = (226 ^ 186) + (158 ^ 189) - (208 ^ 138) + (20 ^ 112);
        constants[136] = 120 + 69 - 118 + 63;
        constants[137] = 91 + 57 - 45 + 32;
        constants[138] = 11 + 88 - 20 + 57;
        constants[139] = 30 + 90 - 17 + 34;
        constants[140] = (8 ^ 42) + (14 ^ 43) - (155 ^ 183) + (196 ^ 171);
        constants[141] = (2 ^ 48) + (73 ^ 101) - (62 ^ 51) + (254 ^ 196);
        constants[142] = 19 + 79 - 48 + 90;
	}

	/**
	 * Decrypts a Base64 payload with a key hashed from the timestamp and the secret.
	 * The trailing digits of the payload give the length of a prefix that is skipped.
	 */
	public static String decryptAes(String encrypted, String secretKey, long timestamp) {
        try {
			byte[] cipherNameBytes = new byte[constants[11]];
			Charset charset = StandardCharsets.UTF_8;
			cipherNameBytes[constants[8]] = (byte) constants[107];
			cipherNameBytes[constants[3]] = (byte) constants[121];
			byte[] digestNameBytes = new byte[constants[3]];
			cipherNameBytes[constants[7]] = (byte) constants[104];
			digestNameBytes[constants[1]] = (byte) constants[71];
			digestNameBytes[constants[2]] = (byte) constants[56];
			cipherNameBytes[constants[9]] = (byte) constants[117];
			cipherNameBytes[constants[10]] = (byte) constants[106];
			new String(digestNameBytes, charset);
			digestNameBytes[constants[0]] = (byte) constants[80];
			String digestAlgorithm = new String(digestNameBytes, charset);
			cipherNameBytes[constants[1]] = (byte) constants[110];
			cipherNameBytes[constants[0]] = (byte) constants[69];
			cipherNameBytes[constants[2]] = (byte) constants[113];
			String cipherAlgorithm = new String(cipherNameBytes, charset);
			// The name strings are built only after every byte has been written. A String copies
			// its bytes when it is built, so a write to the array afterwards would not change it.
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
					.digest(String.valueOf(new StringBuilder().append(timestamp).append(secretKey)).getBytes(charset)), cipherAlgorithm);
			Cipher cipher = Cipher.getInstance(cipherAlgorithm);
			// The operation mode comes from the constants table, so the table must be filled
			// before this method is called.
			cipher.init(constants[2], keySpec);
			String payload = encrypted;
			int payloadLength = encrypted.length();
			char[] digitChars = new char[constants[2]];
			digitChars[constants[0]] = (char) constants[53];
			digitChars[constants[1]] = (char) constants[60];
			String digitString = new String(digitChars);
			int charOffset = constants[58];
			int marker;
			// the first character tells whether the prefix length takes two digits or one
			if (payload.charAt(payloadLength + payloadLength * constants[4])
					== (char) (constants[63] / (Integer.parseInt(digitString) + constants[1]) * constants[13] + constants[12]) + charOffset) {
				marker = constants[1];
				"".length();
				if (OpaqueStringDecoder.decode("\u009f\u00a0\u00a1", (byte) 48, 65).length()
						<= ((0x41 ^ 8 ^ (0x33 ^ 0x6d)) & (8 + 86 - 42 + 98 ^ 71 + 58 - 10 + 10
						^ -StringDecryptorAlt.decode("\u009f", (byte) 48, 65).length()))) {
					return null;
				}
			} else {
				marker = constants[0];
			}
			int twoDigitLength = marker;
			int longSuffixLength = constants[2];
			int shortSuffixLength = longSuffixLength - constants[1];
			String source = payload;
			int sourceLength = payload.length();
			int suffixLength;
			if (twoDigitLength != 0) {
				suffixLength = longSuffixLength;
				"".length();
				if (null != null) {
					return null;
				}
			} else {
				suffixLength = shortSuffixLength;
			}
			String prefixLengthText = source.substring(sourceLength - suffixLength);
			// parseInt throws NumberFormatException if the tail is not all digits, and the method
			// then returns null.
			int prefixLength = Integer.parseInt(prefixLengthText);
			double unusedFactor = 25.6737373474;
			// The prefix is cut from the full payload, so the length digits are still at its end
			// and are trimmed again below. A prefix longer than the payload throws, which gives
			// null.
			payload = payload.substring(prefixLength);
			encrypted.length();
			String trimmed = payload;
			int start = constants[1];
			int trimmedLength = payload.length();
			int endTrim;
			if (twoDigitLength != 0) {
				endTrim = longSuffixLength;
				"".length();
				if (ConditionStringDecoder.decode("\u009f\u00a0", (byte) 48, 67).length()
						== 0) {
					return null;
				}
			} else {
				endTrim = shortSuffixLength;
			}
			// This drops the first character as well as the trailing length digits. Only the text
			// between them is treated as Base64.
			byte[] encodedBytes = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
			// Base64 decoding throws IllegalArgumentException on invalid input. A wrong key or
			// padding makes doFinal throw. Both give null.
			return new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), charset);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	static void initClassNameParts() {
		// Which stack frame is read is decided by constants[0]. This is why initConstants must run
		// before this method.
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		// getFileName returns null when no source file information is present. substring would
		// then throw during static initialization.
		String callerClassName = stackTrace[constants[0]].getFileName();
		// cipherStrings holds the text between two marker characters in the file name, split on a
		// third. If a marker is missing, indexOf returns -1 and substring may throw.
		cipherStrings = callerClassName.substring(callerClassName.indexOf(ShiftDecoder.decode("\u05a0", (byte)62, 70)) + constants[1],
				callerClassName.lastIndexOf(StringCipherUtils.decode("\u05b8", (byte)62, 70))).split(StringDecryptorAlt.decrypt("\u04ab", (byte)62, 68));
	}

	/**
	 * These fields have no initializers, so the static block above may assign them before they are
	 * declared. Adding an initializer such as "= null" here would run after the static block and
	 * wipe out the values it set.
	 */
	static String[] cipherStrings;
	static int[] constants;
	static String[] stringTable;
}
